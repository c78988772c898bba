/*
 * Real-name verification screen. On submit it checks the name and the ID number, then sends
 * certify on the IO scheduler with the stored token and user id, and the result comes back on the
 * main thread to a CertificationObserver. showCertification then finishes login in SdkCore. When
 * isIs_age is true, the user is marked logged in and the callback receives the token and uid. When
 * it is false, the token is removed, login is cleared and a non-cancelable exit dialog appears.
 */
package com.torsatro.qcfx.sdk.ui.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.certification.CertificationApi;
import com.torsatro.qcfx.sdk.certification.CertificationExitHandler;
import com.torsatro.qcfx.sdk.certification.CertificationObserver;
import com.torsatro.qcfx.sdk.certification.CertificationPresenter;
import com.torsatro.qcfx.sdk.certification.CertificationView;
import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.util.ToastUtils;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 实名认证页：提交姓名与身份证号，成年完成登录，未成年提示退出游戏
 */
public class CertificationFragment extends BaseDialogFragment<CertificationApi, CertificationView, CertificationPresenter> implements CertificationView {
    public EditText realNameEdit;
    public EditText idNumberEdit;

    @Override
    public CertificationPresenter createPresenter() {
        return new CertificationPresenter();
    }

    @Override
    public CertificationView getMvpView() {
        return this;
    }

    @Override
    public String getLayoutId() {
        return "qcfx_certification";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        realNameEdit = view.findViewById(NetworkHelper.getIdResId(view.getContext(), "et_real_name"));
        idNumberEdit = view.findViewById(NetworkHelper.getIdResId(view.getContext(), "et_id_number"));
        view.findViewById(NetworkHelper.getIdResId(view.getContext(), "tv_submit")).setOnClickListener(v -> {
            String realName = realNameEdit.getText().toString().trim();
            String idNumber = idNumberEdit.getText().toString().trim();
            // Both fields are checked after trimming. For the ID number only the length is
            // checked, so any 18 characters are sent to the server.
            if (realName.length() == 0) {
                ToastUtils.showToast("请输入真实姓名", Toast.LENGTH_SHORT);
            } else if (idNumber.length() != 18) {
                ToastUtils.showToast("请输入正确的身份证号", Toast.LENGTH_SHORT);
            } else {
                // subscribeOn moves the request off the main thread, and observeOn brings the
                // result back to it so the observer can update views.
                presenter.mModel.certify(PrefsStorage.instance.getString("TOKEN"), PrefsStorage.instance.getString("USER_ID"), realName, idNumber)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CertificationObserver(presenter, this));
            }
        });
    }

    @Override
    public void showCertification(CertificationEntity entity) {
        SdkCore sdkCore = SdkCore.getInstance();
        // Runs for both outcomes, before the age flag is read.
        sdkCore.finishLogin();
        // Read before the branch. The false path deletes it from storage and returns, so only the
        // true path uses this value.
        String token = PrefsStorage.instance.getString("TOKEN");
        if (!entity.isIs_age()) {
            PrefsStorage.instance.remove("TOKEN");
            sdkCore.loggedIn = false;
            // Back and outside touches cannot dismiss the dialog, so it closes only through its
            // listener.
            ExitDialog exitDialog = new ExitDialog(sdkCore.activity);
            exitDialog.setCancelable(false);
            exitDialog.listener = new CertificationExitHandler(this, exitDialog);
            exitDialog.show();
            return;
        }
        // Uses the user id returned by certification, not the stored one sent with the request.
        sdkCore.loginEntity = new LoginEntity(token, true, entity.getUser_id(), true);
        sdkCore.loggedIn = true;
        LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
        result.setToken(token);
        result.setUid(entity.getUser_id());
        // Only this path reports a login result to the game; the false path sends none.
        sdkCore.callback.onLoginResult(result);
    }
}
