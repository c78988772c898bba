/*
 * Base class for full-screen, transparent dialog fragments in an MVP setup. onCreateView hides the
 * title, routes key events to onKey, creates the presenter and hands it the view from getMvpView,
 * then inflates a layout looked up by name into a centering wrapper. onStart stretches the window
 * over the whole screen with no dim or background and hides the system bars. onDestroy clears the
 * presenter's view reference. show falls back to a state-loss-tolerant commit when the normal show
 * throws.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.dialog.LoadingManager;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.Model;
import com.torsatro.qcfx.sdk.util.ToastUtils;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

/**
 * presenter stays null until onCreateView runs, so subclasses should not use it earlier.
 */
public abstract class BaseDialogFragment<M extends Model, V extends BaseView, T extends BasePresenter<M, V>> extends DialogFragment implements DialogInterface.OnKeyListener, BaseView {
    public T presenter;//MVP中的P

    /**
     * 创建presenter，由子类实现
     *
     * @return
     */
    public abstract T createPresenter();

    @Override
    public void showLoading() {
        // The loading dialog is one shared holder instance, shown through this fragment's
        // FragmentManager.
        LoadingManager loadingManager = LoadingManager.LoadingManagerHolder.instance;
        loadingManager.show(getFragmentManager());
    }

    @Override
    public void hideLoading() {
        LoadingManager loadingManager = LoadingManager.LoadingManagerHolder.instance;
        loadingManager.dismiss();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Does nothing by default, and onKey consumes the back key, so back will not close this dialog
     * unless a subclass overrides this.
     */
    public void onBackPressed() {

    }

    /**
     * 获取在View接口中的View
     *
     * @return
     */
    public abstract V getMvpView();
    /**
     * Returns a layout resource name, not an id; it is resolved at runtime through
     * NetworkHelper.getLayoutResId.
     */
    public abstract String getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window=dialog.getWindow();
        // layoutInDisplayCutoutMode only exists from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android P 及以上的版本设置到刘海区域
            // 延伸显示区域到刘海区
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
            // 状态栏半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击返回键的处理
        dialog.setOnKeyListener(this);

        Context context = inflater.getContext();

        // The wrapper fills the window and centers the inflated layout inside it.
        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams linearLayoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParam);

        //在onCreateView里面创建P
        presenter = createPresenter();
        // A subclass may return null from createPresenter, in which case no view is attached.
        if (presenter != null) {
            presenter.mView = getMvpView();
        }
        // With attachToRoot true, inflate returns the root it attached to, so rootView is the
        // LinearLayout wrapper, not the top view of the named layout.
        View rootView = inflater.inflate(NetworkHelper.getLayoutResId(context, getLayoutId()), linearLayout, true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing mView keeps the presenter from holding the destroyed fragment if it outlives
        // it.
        if (presenter != null)
            presenter.mView = null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            // Returning true consumes the key event, so the dialog's default back handling
            // (cancel) does not run.
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();

        // Done in onStart because the dialog window is shown by then, so setLayout and flags apply
        // to the live window.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);// 设置dialog的大小
        //背景透明度
        window.setDimAmount(0f);
        //dialog背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 隐藏状态栏和导航栏
        NetworkHelper.hideSystemUi(window.getDecorView());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show commits a normal transaction, which can throw once the host's state has
            // been saved.
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // The fallback adds the fragment anyway; with state loss allowed, this dialog may not
            // be restored after the host is recreated.
            ft.commitAllowingStateLoss();
        }
    }
}
