/*
 * Runs the SDK login dialog, which holds an account/password form and a phone/SMS-code form in one
 * layout. onViewCreated binds the views by resource name and applies branding from SdkCore's
 * paramInfo. It also wires click handlers that check the input and subscribe to LoginPresenter's
 * model calls on an IO thread, with results delivered on the main thread to callbacks built from
 * the presenter and its view. onCodeSent and onLoginSuccess are the LoginView entry points where
 * those results come back. The userName field carries the entered account or phone number from the
 * click handler to onLoginSuccess, which saves it.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.util.ToastUtils;
import com.torsatro.qcfx.sdk.view.NetworkHelper;
import com.torsatro.qcfx.sdk.login.LoginView;
import com.torsatro.qcfx.sdk.login.LoginPresenter;
import com.torsatro.qcfx.sdk.login.SmsCodeCallback;
import com.torsatro.qcfx.sdk.login.SmsCountdownTask;
import com.torsatro.qcfx.sdk.login.PhoneLoginCallback;
import com.torsatro.qcfx.sdk.login.AccountLoginCallback;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog.FloatingWindow;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class LoginFragment extends BaseDialogFragment implements LoginView {
    public TextView topTipView;
    public EditText accountNumberEdit;
    public EditText accountPasswordEdit;
    public LinearLayout verificationCodeLayout;
    public EditText phoneNumberEdit;
    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public ImageView customerServiceIcon;
    public TextView switchLoginTypeView;
    public TextView loginButton;
    public CheckBox agreementCheckBox;
    public TextView sendCodeView;
    public ImageView logoImage;
    public EditText verificationCodeEdit;
    public LinearLayout bottomLayout;

    public int countdownSeconds = 60;
    /**
     * Set by the login click handler just before a request is sent, so onLoginSuccess can store
     * whichever identifier the user typed.
     */
    public String userName;
    /**
     * The active resend countdown and the Timer that runs it; onCodeSent cancels both before
     * replacing them, so a second send does not leave the earlier countdown running.
     */
    public TimerTask countdownTask;
    public Timer countdownTimer;
    // true while the account/password form is shown, false for the phone/SMS form
    public boolean passwordLoginMode;

    /**
     * The layout is given by name as a string, matching the name-based id lookups in
     * onViewCreated.
     */
    @Override
    public String getLayoutId() {
        return "qcfx_login";
    }

    @Override
    public BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public BaseView getMvpView() {
        return this;
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view is found by its string id name through NetworkHelper.getIdResId against the
        // inflated root, so a renamed id in the layout must also be renamed here.
        sendCodeView = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "tv_get_verification_code"));
        switchLoginTypeView = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "tv_switch_login_type"));
        loginButton = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "tv_login"));
        topTipView = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "tv_top_tip"));
        accountNumberEdit = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "et_account_number"));
        accountPasswordEdit = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "et_account_password"));
        verificationCodeLayout = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "ll_verification_code"));
        phoneNumberEdit = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "et_phone_number"));
        userAgreementView = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "tv_user_agreement"));
        privacyPolicyView = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "tv_privacy_policy"));
        customerServiceIcon = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "iv_customer_service"));
        verificationCodeEdit = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "et_verification_code"));
        bottomLayout = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "ll_bottom"));
        agreementCheckBox = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "checkBox"));
        logoImage = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "qcfx_ic_logo"));

        // Both branding steps need paramInfo to be non-null and the field to be non-empty;
        // otherwise the layout's default title, policy text and logo stay. With abbreviation X,
        // the title becomes X plus the "game login" suffix, and the policy prompt becomes the
        // "please agree to" prefix plus X.
        if (SdkCore.getInstance().paramInfo != null && !TextUtils.isEmpty(SdkCore.getInstance().paramInfo.getCompany_abbreviation())) {
            TextView loginTitle = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "qc_login_title"));
            loginTitle.setText(SdkCore.getInstance().paramInfo.getCompany_abbreviation() + "游戏登录");
            TextView policyTv = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "qc_policy_tv"));
            policyTv.setText("请同意" + SdkCore.getInstance().paramInfo.getCompany_abbreviation());
        }

        if (SdkCore.getInstance().paramInfo != null && !TextUtils.isEmpty(SdkCore.getInstance().paramInfo.getLogo_image())) {
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized logo on disk, so
            // reopening the dialog can load it without fetching again.
            Glide.with(getActivity())
                    .load(SdkCore.getInstance().paramInfo.getLogo_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(logoImage);
        }

        // Checks run in order: empty, length not 11, then isValidPhoneNumber; each shows a short
        // toast and stops. For example, "1380013800" has 10 characters, so it gets the
        // wrong-length message and never reaches the pattern check. The countdown does not start
        // here; it starts when onCodeSent is called.
        sendCodeView.setOnClickListener(v -> {
            String phoneNumber = phoneNumberEdit.getText().toString();
            if (phoneNumber.length() == 0) {
                ToastUtils.showToast("请输入手机号", Toast.LENGTH_SHORT);
                return;
            }
            if (phoneNumber.length() != 11) {
                ToastUtils.showToast("手机号位数错误", Toast.LENGTH_SHORT);
                return;
            }
            if (!NetworkHelper.isValidPhoneNumber(phoneNumber)) {
                ToastUtils.showToast("手机号异常", Toast.LENGTH_SHORT);
                return;
            }
            LoginPresenter loginPresenter = (LoginPresenter) presenter;
            loginPresenter.mModel.requestSmsCode(phoneNumber, "sdk_quick_login")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SmsCodeCallback(loginPresenter, loginPresenter.mView));
        });

        // Branches on the current mode and shows the other form, and the flag flips only after the
        // views change. Because the flag starts false, the first tap moves to the account form.
        switchLoginTypeView.setOnClickListener(v -> {
            if (passwordLoginMode) {
                topTipView.setText("* 未注册用户登录直接注册成账号");
                switchLoginTypeView.setText("使用账号登录");
                accountNumberEdit.setVisibility(View.GONE);
                accountPasswordEdit.setVisibility(View.GONE);
                verificationCodeLayout.setVisibility(View.VISIBLE);
                phoneNumberEdit.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                topTipView.setText("* 忘记密码请联系管理员修改");
                switchLoginTypeView.setText("使用快捷登录");
                accountNumberEdit.setVisibility(View.VISIBLE);
                accountPasswordEdit.setVisibility(View.VISIBLE);
                verificationCodeLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                phoneNumberEdit.setVisibility(View.GONE);
            }
            passwordLoginMode = !passwordLoginMode;
        });

        // siteType 0 selects the user agreement; the privacy handler below passes 1 to the same
        // PolicyFragment.
        userAgreementView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("siteType", 0);
            PolicyFragment policyFragment = new PolicyFragment();
            policyFragment.setArguments(bundle);
            SdkCore.getInstance().showFragment(policyFragment, false, true);
        });

        privacyPolicyView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("siteType", 1);
            PolicyFragment policyFragment = new PolicyFragment();
            policyFragment.setArguments(bundle);
            SdkCore.getInstance().showFragment(policyFragment, false, true);
        });

        customerServiceIcon.setOnClickListener(v -> SdkCore.getInstance().showFragment(new CustomerServiceFragment(), false, true));

        // All four inputs are read whatever the mode, but only those for the current mode are
        // checked.
        loginButton.setOnClickListener(v -> {
            String accountName = accountNumberEdit.getText().toString();
            String accountPassword = accountPasswordEdit.getText().toString();
            String phoneNumber = phoneNumberEdit.getText().toString();
            String captcha = verificationCodeEdit.getText().toString();

            if (passwordLoginMode) {
                if (accountName.length() == 0) {
                    ToastUtils.showToast("请输入账号", Toast.LENGTH_SHORT);
                    return;
                } else if (accountPassword.length() == 0) {
                    ToastUtils.showToast("请输入密码", Toast.LENGTH_SHORT);
                    return;
                } else {
                    // Set before the request so onLoginSuccess can save the account name; the
                    // return below keeps the phone checks from running in account mode.
                    userName = accountName;
                    LoginPresenter loginPresenter = (LoginPresenter) presenter;
                    loginPresenter.mModel.accountLogin(accountName, accountPassword)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AccountLoginCallback(loginPresenter, loginPresenter.mView));
                    return;
                }
            }

            // The else-if chain shows only the first failing check's toast. The agreement checkbox
            // is checked only on this phone path, after the phone number and code.
            if (phoneNumber.length() == 0) {
                ToastUtils.showToast("请输入手机号", Toast.LENGTH_SHORT);
            } else if (phoneNumber.length() != 11) {
                ToastUtils.showToast("手机号位数错误", Toast.LENGTH_SHORT);
            } else if (!NetworkHelper.isValidPhoneNumber(phoneNumber)) {
                ToastUtils.showToast("手机号异常", Toast.LENGTH_SHORT);
            } else if (captcha.length() == 0) {
                ToastUtils.showToast("请输入验证码", Toast.LENGTH_SHORT);
            } else if (!agreementCheckBox.isChecked()) {
                ToastUtils.showToast("请先同意《用户协议》与《隐私政策》", Toast.LENGTH_SHORT);
            } else {
                userName = phoneNumber;
                LoginPresenter loginPresenter = (LoginPresenter) presenter;
                // The user id saved by an earlier onLoginSuccess goes with the phone number and
                // code.
                String userId = PrefsStorage.instance.getString("USER_ID");
                loginPresenter.mModel.phoneLogin(phoneNumber, captcha, userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PhoneLoginCallback(loginPresenter, loginPresenter.mView));
            }
        });
    }

    @Override
    public void onLoginSuccess(LoginEntity entity) {
        // The token, ids and name are saved, loggedIn is set and the floating window is shown
        // before the real-name and age checks, so all of this happens even when the flow stops
        // below.
        PrefsStorage.instance.saveString("TOKEN", entity.getToken());
        PrefsStorage.instance.saveString("USER_ID", entity.getUser_id());
        PrefsStorage.instance.saveString("USER_NAME", userName);
        SdkCore.getInstance().loginEntity = entity;
        SdkCore.getInstance().loggedIn = true;
        FloatingWindow.getInstance().show();

        // Without real-name verification, the certification fragment is shown and the method
        // returns. In that case finishLogin is not called and no result goes to the game callback
        // from here.
        if (!entity.isIs_real()) {
            SdkCore.getInstance().showFragment(new CertificationFragment(), false, false);
            return;
        }

        // If the age check fails, login is finished, the token is removed and loggedIn is cleared,
        // while USER_ID and USER_NAME stay stored. The dialog cannot be cancelled, so confirming
        // it, which calls exit, is the only way out.
        if (!entity.isIs_age()) {
            SdkCore.getInstance().finishLogin();
            PrefsStorage.instance.remove("TOKEN");
            SdkCore.getInstance().loggedIn = false;

            ExitDialog exitDialog = new ExitDialog(getActivity());
            exitDialog.setCancelable(false);
            exitDialog.listener = new ExitDialog.Listener() {
                @Override
                public void onConfirm() {
                    exitDialog.dismiss();
                    SdkCore.getInstance().exit();
                }
            };
            exitDialog.show();
            return;
        }

        // The only path that reports SUCCESS, passing the entity's token and user id to the game
        // through SdkCore's callback.
        SdkCore.getInstance().finishLogin();
        LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
        result.setToken(entity.getToken());
        result.setUid(entity.getUser_id());
        SdkCore.getInstance().callback.onLoginResult(result);
    }

    @Override
    public void onCodeSent() {
        // The task and the timer are always assigned together below, so a non-null task means
        // there is also a timer to cancel. A cancelled Timer cannot schedule again, so a new one
        // is made every time.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTimer.cancel();
        }
        countdownTask = new SmsCountdownTask(this);
        countdownTimer = new Timer();
        // The first tick comes after 100 ms and then every 1000 ms, on the Timer's own background
        // thread rather than the main thread.
        countdownTimer.schedule(countdownTask, 100L, 1000L);
    }
}
