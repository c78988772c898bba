/*
 * Shows the saved user name and a spinning progress image while it logs in again with the token
 * and user id kept in PrefsStorage. onViewCreated starts the request on an IO thread and handles
 * its result on the main thread through a LoginCallback built from the presenter. The outcome then
 * arrives through the LoginView methods onLoginSuccess and onLoginFailed. A success is applied
 * only after a 3-second delay on the activity's decor view, and a tap on switch account during
 * that wait stops it. onDestroyView stops the animator and removes the pending task.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.login.AutoLoginExitHandler;
import com.torsatro.qcfx.sdk.login.LoginCallback;
import com.torsatro.qcfx.sdk.login.LoginPresenter;
import com.torsatro.qcfx.sdk.login.LoginView;
import com.torsatro.qcfx.sdk.login.RotationAnimatorListener;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog.FloatingWindow;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.view.NetworkHelper;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AutoLoginFragment extends BaseDialogFragment implements LoginView {

  public TextView userNameView;
  public ImageView progressImage;
  public ImageView switchAccountButton;
  /**
   * Set only by the switch-account button and read by the delayed login task, so a tap during the
   * 3-second wait stops the stored session from being completed.
   */
  public boolean switchingAccount;
  public ValueAnimator progressAnimator;
  /**
   * Holds the delayed runnable posted by completeLoginLater so that onDestroyView can remove it
   * from the same decor view.
   */
  public Runnable loginTask;

  @Override
  public BasePresenter createPresenter() {
    return new LoginPresenter();
  }

  @Override
  public BaseView getMvpView() {
    return this;
  }

  @Override
  public String getLayoutId() {
    return "qcfx_auto_login";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    progressImage = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(),"iv_progress"));
    switchAccountButton = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(),"iv_switch_account"));
    userNameView = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(),"tv_user_name"));
    userNameView.setText(PrefsStorage.instance.getString("USER_NAME"));
    switchAccountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag makes an already posted login task return early, and removing TOKEN clears the
        // saved session before the manual login screen opens.
        switchingAccount = true;
        PrefsStorage.instance.remove("TOKEN");
        SdkCore.getInstance().showFragment(new LoginFragment(),false,false);
      }
    });
    progressImage.post(new Runnable() {
      public void run() {
        final int segmentCount = 8;
        // The animator counts from 0 to 8 once a second, so each step lasts about 125 ms; the null
        // interpolator makes it linear, and the listener receives the segment count and the image
        // it drives.
        ValueAnimator valueAnimator = progressAnimator = ValueAnimator.ofInt(0, segmentCount);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(null);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new RotationAnimatorListener(AutoLoginFragment.this, segmentCount, progressImage));
        valueAnimator.start();
      }
    });
    // The cast holds because createPresenter returns a LoginPresenter.
    LoginPresenter loginPresenter = (LoginPresenter) this.presenter;
    String token = PrefsStorage.instance.getString("TOKEN");
    String userId = PrefsStorage.instance.getString("USER_ID");
    // The model request runs on an IO thread and its result is delivered on the main thread, where
    // the fragment's views can be touched.
    loginPresenter.mModel.autoLogin(token, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoginCallback(loginPresenter, loginPresenter.mView, false));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (progressAnimator != null) {
      progressAnimator.cancel();
    }
    getActivity().getWindow().getDecorView().removeCallbacks(loginTask);
  }

  @Override
  public void onCodeSent() {

  }

  /**
   * Waits 3000 ms and then stores the token, user id and entity and sets loggedIn before choosing
   * a branch. A verified user who passes the age check gets a SUCCESS result through the SdkCore
   * callback. A verified user who fails the age check has these changes undone and sees a
   * non-cancelable ExitDialog. An unverified user is sent to CertificationFragment.
   */
  private void completeLoginLater(final LoginEntity loginEntity) {
    getActivity().getWindow().getDecorView().postDelayed(loginTask = new Runnable() {
      public void run() {
          if (switchingAccount){
            return;
          }
          AutoLoginFragment.this.saveTokenAndUid(loginEntity);
          SdkCore.getInstance().loginEntity = loginEntity;
          SdkCore.getInstance().loggedIn = true;
          FloatingWindow.getInstance().show();
          if (loginEntity.isIs_real()) {
            // This branch undoes the token and the loggedIn flag that were set just above.
            if (!loginEntity.isIs_age()) {
              SdkCore.getInstance().finishLogin();
              PrefsStorage.instance.remove("TOKEN");
              SdkCore.getInstance().loggedIn = false;
              ExitDialog exitDialog = new ExitDialog(AutoLoginFragment.this.getActivity());
              exitDialog.setCancelable(false);
              exitDialog.listener = new AutoLoginExitHandler(AutoLoginFragment.this,exitDialog);
              exitDialog.show();
              return;
            }
            SdkCore.getInstance().finishLogin();
            LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
            result.setToken(loginEntity.getToken());
            result.setUid(loginEntity.getUser_id());
            SdkCore.getInstance().callback.onLoginResult(result);
            return;
          }
          SdkCore.getInstance().showFragment(new CertificationFragment(),false,false);
      }
    }, 3000);
  }

  private void saveTokenAndUid(LoginEntity loginEntity) {
    PrefsStorage.instance.saveString("TOKEN", loginEntity.getToken());
    PrefsStorage.instance.saveString("USER_ID", loginEntity.getUser_id());
  }

  @Override
  public void onLoginSuccess(LoginEntity loginEntity) {
    completeLoginLater(loginEntity);
  }

  @Override
  public void onLoginFailed() {
    // Ends the current login flow and drops the rejected token before SdkCore.login starts a new
    // one.
    SdkCore.getInstance().finishLogin();
    PrefsStorage.instance.remove("TOKEN");
    SdkCore.getInstance().login();
  }
}
