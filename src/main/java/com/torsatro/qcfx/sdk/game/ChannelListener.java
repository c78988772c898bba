/*
 * Receives the channel layer's callbacks and passes them on to the game callback held by SdkCore,
 * doing SDK-side work along the way. After a successful init, it marks the SDK as initialized and
 * starts an OAID lookup, which leads to a device-data report. After a successful channel login, it
 * posts the channel's login JSON to the platform server. It then branches on the real-name flag
 * and cert_mode: it finishes login at once, uploads real-name data first, or shows a certification
 * screen. Login state is kept in SdkCore's loggedIn, loginIdle and loginEntity fields and in the
 * USER_ID and TOKEN preferences, and onLogout clears part of it.
 */
package com.torsatro.qcfx.sdk.game;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.data.entity.ChannelLoginEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.data.entity.UploadChannelRealNameEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.util.ToastUtils;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 渠道层监听器（onInit/onLogin/onLogout/onExit/onPayResult/onReportRoleInfo），
 * 处理渠道回调并通知游戏。
 */
public class ChannelListener implements ChannelCallBackListener {
    /**
     * Provides the activity, channel, game callback, init config and login flags that these
     * handlers read and update.
     */
    public final SdkCore sdk;

    public ChannelListener(final SdkCore sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onExit() {
        sdk.callback.onExit();
    }

    @Override
    public void onInitResult(boolean isSuccess, String message) {
        Log.d("GameSdkLogic", "onChannelInitResult: " + message);
        // The OAID lookup starts only when init succeeds, and its callback reports device data
        // whether or not an OAID is obtained.
        if (isSuccess) {
            SdkCore.setInitSuccess(sdk, true);
            final Activity activity = sdk.activity;
            Log.d("GameSdkLogic", "sdkDataReport: ");
            DeviceID.getOAID(activity, new OaidCallback(sdk, activity));
        }
        // The game is told the init result in both cases, right after the OAID lookup has been
        // started on success.
        sdk.callback.onInitResult(isSuccess, message);
    }

    @Override
    public void onLoginResult(final LoginResult loginResult) {
        Log.d("GameSdkLogic", "onChannelLoginResult: ");
        if (loginResult.getType() == LoginResult.Type.SUCCESS) {
            // Only a channel SUCCESS goes to the server for verification; the request runs on an
            // IO thread and its result is handled on the main thread.
            NetworkHelper.getApiService().platformLogin(loginResult.getPlatformLoginJson())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ChannelLoginEntity>(sdk) {
                        @Override
                        public void onSuccess(final BaseHttpResult<ChannelLoginEntity> result) {
                            // When the result is null, nothing further happens: the channel and
                            // the game get no callback from this path.
                            if (result != null) {
                                final ChannelLoginEntity entity = result.getData();
                                //将渠道登录结果回传渠道
                                if (sdk.channel != null) {
                                    // Extra params from the server go back to the channel as a
                                    // JSON string, or as an empty string when absent, followed by
                                    // the channel extend params.
                                    JsonObject other = entity.getOtherParams();
                                    sdk.channel.loginVerified(true, other != null ? other.toString() : "");
                                    sdk.channel.setChannelExtendParams(entity.getChannel_extend_params());
                                }
                                // A user the server marks as real-name completes login at once:
                                // credentials are persisted, the login entity is replaced, and the
                                // game gets a SUCCESS carrying the server's token and user id.
                                if (result.getData().isIs_real()) {
                                    PrefsStorage.instance.saveString("USER_ID", result.getData().getUser_id());
                                    PrefsStorage.instance.saveString("TOKEN", result.getData().getToken());
                                    SdkCore.getInstance().loginEntity = new LoginEntity(entity.getToken(),
                                            entity.isIs_real(), entity.getUser_id(), true);
                                    LoginResult loginResultSdkRaw;
                                    loginResultSdkRaw = new LoginResult(LoginResult.Type.SUCCESS);
                                    loginResultSdkRaw.setToken(result.getData().getToken());
                                    loginResultSdkRaw.setUid(result.getData().getUser_id());
                                    sdk.callback.onLoginResult(loginResultSdkRaw);
                                    // loggedIn is set only after the game has been notified;
                                    // onLogout checks it to decide whether to tell the game.
                                    sdk.loggedIn = true;
                                } else if (!result.getData().isIs_real() && sdk.initEntity.getCert_mode() == 1) {
                                    //渠道未实名且开启了强制实名 需上传实名信息 然后登陆
                                    HashMap realNameMap = new HashMap<>(loginResult.getPlatformRealNameUploadMap());
                                    realNameMap.put("user_id", result.getData().getUser_id());
                                    realNameMap.put("token", result.getData().getToken());
                                    NetworkHelper.getApiService().uploadChannelRealName(realNameMap)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new BaseObserver<UploadChannelRealNameEntity>(sdk) {
                                                @Override
                                                public void onSuccess(BaseHttpResult<UploadChannelRealNameEntity> result) {
                                                    // The credentials come from the captured login
                                                    // entity, not from the upload response, and are
                                                    // saved only once the upload succeeds.
                                                    PrefsStorage.instance.saveString("USER_ID", entity.getUser_id());
                                                    PrefsStorage.instance.saveString("TOKEN", entity.getToken());
                                                    SdkCore.getInstance().loginEntity = new LoginEntity(entity.getToken(),
                                                            entity.isIs_real(), entity.getUser_id(), true);
                                                    LoginResult loginResultSdkRaw;
                                                    loginResultSdkRaw = new LoginResult(LoginResult.Type.SUCCESS);
                                                    loginResultSdkRaw.setToken(entity.getToken());
                                                    loginResultSdkRaw.setUid(entity.getUser_id());
                                                    sdk.callback.onLoginResult(loginResultSdkRaw);
                                                    sdk.loggedIn = true;
                                                }
                                                @Override
                                                public void onFailure(String message, boolean cancel) {
                                                    // If the upload fails, the game gets a failed login
                                                    // with the server message; no credentials are saved
                                                    // and loggedIn stays false.
                                                    sdk.callback.onLoginResult(new LoginResult(message));
                                                }
                                            });
                                } else {
                                    // This branch covers users that are not real-name with
                                    // cert_mode other than 1: credentials are saved, but neither
                                    // the game nor loggedIn is touched here, and the certification
                                    // fragment takes over.
                                    PrefsStorage.instance.saveString("USER_ID", result.getData().getUser_id());
                                    PrefsStorage.instance.saveString("TOKEN", result.getData().getToken());
                                    CertificationFragment fragment = new CertificationFragment();
                                    sdk.showFragment(fragment, false, false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String message, boolean cancel) {
                            // On server rejection, the channel is told verification failed, the
                            // login-idle flag is set back to true, the message is toasted, and the
                            // game gets it as a failed result.
                            Channel channel = sdk.channel;
                            //将渠道登录结果回传渠道
                            if (channel != null) {
                                channel.loginVerified(false, "");
                            }
                            SdkCore.setLoginIdle(sdk, true);
                            ToastUtils.showToast(message, Toast.LENGTH_LONG);
                            sdk.callback.onLoginResult(new LoginResult(message));
                        }
                    });
        } else {
            // A channel-side failure skips the server entirely, resets the login-idle flag as on
            // server failure, and reports the channel's own error message.
            SdkCore.setLoginIdle(sdk, true);
            //原始渠道登录结果
            sdk.callback.onLoginResult(new LoginResult(loginResult.getErrMsg()));
        }
    }

    @Override
    public void onLogout() {
        Log.d("GameSdkLogic", "onChannelLogout: ");
        // The idle flag is reset on every logout. TOKEN removal and the game callback happen only
        // after a completed login, so a logout that arrives before login stays silent; USER_ID is
        // kept in storage.
        sdk.loginIdle = true;
        if (sdk.loggedIn) {
            Log.d("GameSdkLogic", "onChannelLogout: 通知上游退出登录");
            // 注销后，通知上游
            PrefsStorage.instance.remove("TOKEN");
            SdkCore.getInstance().loggedIn = false;
            sdk.callback.onLogout();
        }
    }

    @Override
    public void onPayResult(PayResult payResult) {
        Log.d("GameSdkLogic", "onChannelPayResult: ");
        // Pay results are forwarded unchanged, with no server-side step.
        sdk.callback.onPayResult(payResult);
    }

    @Override
    public void onReportRoleInfo(boolean isSuccess, String message) {
        Log.d("GameSdkLogic", "onChannelReportRoleInfo: ");
        // The role-info report outcome goes to the game as-is.
        sdk.callback.onReportRoleInfoResult(isSuccess, message);
    }
}
