/*
 * Adapts the UC game SDK to the shared Channel contract. init reads gameId and orientation from an
 * asset JSON, registers an event receiver whose annotated methods forward SDK results to the
 * stored listener, then starts the SDK. login, logout, pay and exit hand requests to the SDK
 * singleton, and their outcomes arrive later through that receiver. init must run first, because
 * it is the only place that stores the listener used by every callback and catch block. Failures
 * thrown synchronously are reported directly through that same listener.
 */
package com.torsatro.gamesdk.channel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.FileUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiuYouImpl extends Channel {
    private final String TAG = "JiuYouImpl";
    /**
     * Set only in init; the listener arguments passed to login, pay and the other methods are
     * ignored, and all results go to this one.
     */
    private ChannelCallBackListener mChannelCallBackListener;

    private int gameId;         //游戏编号，从 qcfx_jiuyou_cfg.json 读取
    /**
     * Stays portrait unless init overwrites it from the config file.
     */
    private int orientation = 1; //横竖屏配置，1 为竖屏，其它为横屏

    public JiuYouImpl(Context context) {
        super(context);
    }

    @Override
    public void initChannel(String callbackUrl) {

    }

    @Override
    public void init(final Activity context, HashMap<String, Object> cpInfo, ChannelCallBackListener listener) {
        Log.d("JiuYouImpl", "init：");
        mChannelCallBackListener = listener;
        // The config must hold integer keys gameId and orientation. A missing key or malformed
        // JSON throws JSONException, which reports failure and stops init before the receiver is
        // registered or the SDK is started.
        String json = FileUtil.readAssetsFile(context, "qcfx_jiuyou_cfg.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            gameId = jsonObject.getInt("gameId");
            orientation = jsonObject.getInt("orientation");
        } catch (JSONException e) {
            e.printStackTrace();
            mChannelCallBackListener.onInitResult(false, "初始化失败！"+ e.getMessage());
            return;
        }

        // Registered before initSdk is called, so the subscribers for the init events are already
        // in place when the SDK starts.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            //初始化成功后，SDK 会通过本接口告知游戏结果。
            @Subscribe(event = 1)
            private void onInitSucc() {
                mChannelCallBackListener.onInitResult(true, "");
            }

            //初始化失败后，SDK 会通过本接口告知游戏结果。
            @Subscribe(event = 2)
            private void onInitFailed() {
                mChannelCallBackListener.onInitResult(false, "初始化失败！");
            }

            //登陆成功通知
            @Subscribe(event = 4)
            private void onLoginSucc(final String sid) {
                // The session id is wrapped as JSON, so sid "abc" becomes {"sid":"abc"}, and that
                // string is the login token.
                Map<String, String> token=new HashMap<>();
                token.put("sid", sid);

                // Fixed extra params passed along unchanged with every successful login.
                Map<String, String> params  = new HashMap<>();
                params.put("type", "1");
                params.put("value", "18");

                mChannelCallBackListener.onLoginResult(new LoginResult(new Gson().toJson(token), params));
            }

            //登陆失败通知
            @Subscribe(event = 5)
            private void onLoginFailed(String desc) {
                mChannelCallBackListener.onLoginResult(new LoginResult(desc));
            }

            //切换账号通知
            @Subscribe(event = 23)
            private void onAccountSwitchRequest() {
                // Reported to the listener the same way as a successful logout.
                mChannelCallBackListener.onLogout();
            }

            //注销成功通知
            @Subscribe(event = 13)
            private void onLogoutSucc() {
                mChannelCallBackListener.onLogout();
            }

            //注销失败通知
            @Subscribe(event = 14)
            private void onLogoutFailed() {
                Log.d("JiuYouImpl", "退出账号失败");
            }

            //创建订单成功通知
            @Subscribe(event = 7)
            private void onCreateOrderSucc(OrderInfo result) {

            }

            //用户退出充值界面
            @Subscribe(event = 8)
            private void onPayUserExit(OrderInfo orderInfo) {

            }

            //SDK退出通知
            @Subscribe(event = 15)
            private void onExitSucc() {
                //在该接口实现整个游戏退出
                context.finish();
                // Finishes the activity, then ends the whole process.
                System.exit(0);
            }
        });

        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(gameId);
        // Any value other than 1, such as 0 or 2, selects landscape.
        if (orientation == 1)
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        else
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);


        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);

        sdkParams.put("game_had_request_permission", true);
        try {
            // Init success or failure is reported later through events 1 and 2. Only a
            // missing-activity exception thrown here is reported directly.
            UCGameSdk.defaultSdk().initSdk(context, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            mChannelCallBackListener.onInitResult(false, "初始化失败！"+ e.getMessage());
        }
    }


    @Override
    public void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener) {
        Log.d("JiuYouImpl", "login：");
        try {
            SDKParams sdkParams = new SDKParams();
            // An empty SDKParams is passed; the login outcome comes back through the event 4 and 5
            // handlers registered in init.
            UCGameSdk.defaultSdk().login(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            mChannelCallBackListener.onLoginResult(new LoginResult("登录失败：" + e.getMessage()));
        }
    }

    @Override
    public void logout(Activity activity, ChannelCallBackListener listener) {
        Log.d("JiuYouImpl", "logout：");
        try {
            // Exceptions here are only logged, so the listener hears nothing about a synchronous
            // failure. Logout success and failure arrive through events 13 and 14.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportRoleInfo(Activity context, String info, ChannelCallBackListener listener) {
        Log.d("JiuYouImpl", "reportRoleInfo：");

    }

    @Override
    public void pay(Activity activity, String payInfo, ChannelCallBackListener listener) {
        Log.d("JiuYouImpl", "pay：");
        try {
            //  获取到支付所需要的支付信息
            JSONObject jsonObject = new JSONObject(payInfo);
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("callbackInfo", jsonObject.getString("callbackInfo"));
            sdkParams.put("notifyUrl", jsonObject.getString("notifyUrl"));
            sdkParams.put("amount", jsonObject.getString("amount"));
            sdkParams.put("cpOrderId", jsonObject.getString("cpOrderId"));
            sdkParams.put("accountId", jsonObject.getString("accountId"));
            sdkParams.put("signType", jsonObject.getString("signType"));
            sdkParams.put("sign", jsonObject.getString("sign"));

            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.FAILED, "支付失败：" + e.getMessage()));
        }
    }

    @Override
    public void exit(Activity activity, int keyCode, KeyEvent event, ChannelCallBackListener listener) {
        Log.d("JiuYouImpl", "exit：");
        try {
            // The SDK's exit confirmation comes back through the event 15 handler, which closes
            // the activity and the process.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNeedUploadRealNameInfo() {
        return false;
    }


    @Override
    public String getSdkPlatform(Context context) {
        // Fixed platform identifier; the context argument is not used.
        return "jiuyoudefault";
    }

}
