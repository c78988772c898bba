/*
 * Runs a consent dialog that can show both pages in turn without closing. The title and text come
 * from SdkCore's configInfo. Each agreement saves its flag in PrefsStorage and may switch the same
 * dialog to step 1. Once the player is finished, or on refusal, the fragment is popped from
 * SdkCore and resultCallback hears the outcome, so resultCallback must be set before either button
 * can be tapped.
 */
package com.torsatro.qcfx.sdk.ui.agreement;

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
 * 隐私政策（step 0）与用户协议（step 1）的同意弹窗，同意结果记入 IS_AGREED_PRIVACY / IS_AGREED_SERVICES
 */
public class PrivacyServicesFragment extends BaseDialogFragment<Model, BaseView, BasePresenter<Model, BaseView>> {
    public ResultCallback resultCallback;
    public int step;
    public TextView titleView;
    public TextView contentView;

    /**
     * The step is passed in the arguments Bundle, and onViewCreated reads it back from there.
     */
    public static PrivacyServicesFragment newInstance(int step) {
        PrivacyServicesFragment fragment = new PrivacyServicesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("step", step);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This dialog has no presenter and no MVP view of its own.
     */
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
        return "qcfx_privacy_services";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(NetworkHelper.getIdResId(view.getContext(), "tv_title"));
        contentView = view.findViewById(NetworkHelper.getIdResId(view.getContext(), "tv_content"));
        view.findViewById(NetworkHelper.getIdResId(view.getContext(), "tv_agree")).setOnClickListener(v -> agree());
        view.findViewById(NetworkHelper.getIdResId(view.getContext(), "tv_refuse")).setOnClickListener(v -> {
            SdkCore.getInstance().popFragment();
            resultCallback.onResult(false);
        });
        // showStep writes to titleView and contentView, so it can only run after both have been
        // looked up above.
        showStep(getArguments().getInt("step"));
    }

    public void showStep(int step) {
        this.step = step;
        // Any step other than 0 is shown as the user agreement.
        titleView.setText(step == 0 ? "隐私政策" : "用户协议");
        contentView.setText(step == 0 ? SdkCore.getInstance().configInfo.privacyPolicyText : SdkCore.getInstance().configInfo.userAgreementText);
    }

    public void agree() {
        if (step == 0) {
            PrefsStorage.instance.saveBoolean("IS_AGREED_PRIVACY", true);
            // After the privacy policy, the dialog moves on to the agreement page only if that
            // page was never accepted. On a first run the flow goes from step 0 to step 1 and the
            // dialog stays open. For a player who accepted the agreement earlier, the flow
            // finishes here.
            if (!PrefsStorage.instance.getBoolean("IS_AGREED_SERVICES")) {
                showStep(1);
                return;
            }
        } else {
            PrefsStorage.instance.saveBoolean("IS_AGREED_SERVICES", true);
        }
        // Both the final agree and the refuse button pop the fragment and then report. Refusal
        // saves no flag.
        SdkCore.getInstance().popFragment();
        resultCallback.onResult(true);
    }

    public interface ResultCallback {
        void onResult(boolean agreed);
    }
}
