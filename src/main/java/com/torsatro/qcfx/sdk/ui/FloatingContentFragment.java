/*
 * Dialog fragment with no presenter or MVP view. It inflates the layout named by getLayoutId and
 * shows the user name stored in preferences. It closes through SdkCore.popFragment, either from
 * the back action or from the close view.
 */
package com.torsatro.qcfx.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.Model;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

/**
 * 悬浮窗点击后打开的用户中心页
 */
public class FloatingContentFragment extends BaseDialogFragment<Model, BaseView, BasePresenter<Model, BaseView>> {

    @Override
    public BasePresenter<Model, BaseView> createPresenter() {
        return null;
    }

    @Override
    public BaseView getMvpView() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "qcfx_floating_content";
    }

    @Override
    public void onBackPressed() {
        SdkCore.getInstance().popFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View ids are resolved by name through NetworkHelper at run time, so the layout must
        // contain views with these exact names.
        TextView userNameView = view.findViewById(NetworkHelper.getIdResId(view.getContext(), "tv_user_name"));
        userNameView.setText(PrefsStorage.instance.getString("USER_NAME"));
        // The close view reuses the back path, so both ways of closing pop the fragment the same
        // way.
        view.findViewById(NetworkHelper.getIdResId(view.getContext(), "tv_close")).setOnClickListener(v -> onBackPressed());
    }
}
