/*
 * Runs a game SDK's startup and account flow through one shared instance. It reads asset
 * configuration, picks an API domain, sends an init request, waits for privacy consent and an
 * optional splash, and then allows login and role reporting. loadDomains and init can run in
 * either order: while domainReady is false, init records the request and returns, and the domain
 * callback calls init again once the URL suffix is set. Results go back to the host game through
 * SdkCallbackListener. When a Channel is loaded and the server reports login mode 1, init and role
 * reporting go through that channel instead. SDK dialogs are tracked as a current fragment plus a
 * stack of hidden ones.
 */
package com.torsatro.qcfx.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.Gson;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.channel.ChannelManager;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.common.utils.FileUtil;
import com.torsatro.qcfx.common.utils.FileUtils;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.callback.Callback;
import com.torsatro.qcfx.sdk.config.ConfigInfo;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.data.entity.InitEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog.FloatingOpenListener;
import com.torsatro.qcfx.sdk.dialog.FloatingWindow;
import com.torsatro.qcfx.sdk.dialog.LoadingManager;
import com.torsatro.qcfx.sdk.dialog.SplashDialog;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.util.ToastUtils;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseView so it can pass itself as the view to every BaseObserver it creates;
 * showLoading, hideLoading and showError are its side of that contract.
 */
public class SdkCore implements BaseView {
    /**
     * volatile is required for the double-checked locking below, so that a thread reading a
     * non-null value sees a fully constructed object.
     */
    public static volatile SdkCore instance;

    /**
     * The first null check skips the lock on the common path. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the device identifiers on an IO thread and delivers the response on the main thread to
     * an UpdateCheckCallback, which gets the same core both as its owner and as its view.
     */
    public static void reportDeviceData(SdkCore core, Context context, String imei, String oaid, String androidId) {
        NetworkHelper.getApiService()
                .reportDeviceData(imei, oaid, androidId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateCheckCallback(core, core, false, context));
    }

    /**
     * These static setters write one flag on the given core and return the value written, so other
     * classes can set a flag and use the result in the same expression.
     */
    public static boolean setLoginIdle(SdkCore core, boolean loginIdle) {
        core.loginIdle = loginIdle;
        return loginIdle;
    }

    public static boolean setInitRequested(SdkCore core, boolean initRequested) {
        core.initRequested = initRequested;
        return initRequested;
    }

    public static boolean setDomainReady(SdkCore core, boolean domainReady) {
        core.domainReady = domainReady;
        return domainReady;
    }

    public static boolean setInitSuccess(SdkCore core, boolean initSuccess) {
        core.initSuccess = initSuccess;
        return initSuccess;
    }

    /**
     * Set to null when qcfx_config.json cannot be parsed; handleInit then reports init failure
     * instead of sending a request.
     */
    public ConfigInfo configInfo;
    /**
     * Decoded from the init response's oc_params param_info JSON text; it stays null when that
     * text is empty or absent. Its float_middle_image field sets the floating icon.
     */
    public InitEntity.ParamInfo paramInfo;
    public ChannelCallBackListener channelListener;
    /**
     * Null when ChannelManager finds no channel; every null check on it falls back to the SDK's
     * own login, init and role handling.
     */
    public Channel channel;
    public LoginEntity loginEntity;
    public RoleInfoBean pendingRoleInfo;
    public InitEntity initEntity;
    /**
     * The dialog on screen most recently passed to showFragment. It is replaced on each show and
     * restored from fragmentStack by popFragment.
     */
    public DialogFragment currentFragment;
    /**
     * Holds earlier dialogs that were hidden rather than dismissed, because they were replaced
     * with stack set to true; the last one pushed is the first one restored.
     */
    public final Stack<DialogFragment> fragmentStack = new Stack<>();
    /**
     * Set by init. showLoading, logout, showFragment and popFragment use it without a null check,
     * so init must have run first.
     */
    public Activity activity;
    /**
     * Nothing in this class assigns it, so it must be set on the instance before loadChannel,
     * loadDomains or loadConfigs run.
     */
    public Context appContext;
    public SdkCallbackListener callback;
    /**
     * Bound to the main looper so the delayed hide or dismiss in showFragment runs on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Default platform tag, replaced by the channel's own value in loadChannel when a channel
     * exists.
     */
    public String sdkPlatform = "qc";
    public long lastPayTime;
    //是否空闲可发起登录,false:登录处理中
    public boolean loginIdle = true;
    //初始化成功标记
    public boolean initSuccess;
    //已登录标记
    public boolean loggedIn;
    public Long lastRoleReportTime;

    public RoleInfoBean lastRoleInfo;

    /**
     * Set once init gets past the domainReady gate; it stops a late domain callback from starting
     * a second init.
     */
    public boolean initStarted;
    /**
     * Set by every init call and cleared by the domain callback when it replays a deferred init.
     */
    public boolean initRequested;
    /**
     * Becomes true after the domain list request finishes, whether it succeeds or fails.
     */
    public boolean domainReady;
    //已同意隐私协议，可采集设备信息
    public boolean deviceInfoEnabled;
    //悬浮窗已创建
    public boolean floatingEnabled;

    /**
     * Callback handed to FloatingOpenListener in init; it carries the core reference into the
     * floating window's click handling.
     */
    public static class FloatingHost implements FloatingWindow.FloatingCallback {
        public final SdkCore sdkCore;

        public FloatingHost(SdkCore sdkCore) {
            this.sdkCore = sdkCore;
        }
    }

    /**
     * Login is allowed only when not logged in, not already in progress and after init succeeded.
     * In any other state the call is just logged and ignored. With login mode 2 the SDK shows its
     * own screens: a stored TOKEN leads to AutoLoginFragment, and no token leads to the
     * LoginFragment form. Any other mode hands off to the channel.
     */
    public void login() {
        Log.d("GameSdkLogic", "sdkLogin: ");
        if (loggedIn) {
            Log.d("GameSdkLogic", "sdkLogin: " + "上游在SDK已登录的状态下再次调用login");
            return;
        }
        if (!loginIdle) {
            Log.d("GameSdkLogic", "sdkLogin: " + "上游在SDK登录过程中再次调用login");
            return;
        }
        if (initSuccess) {
            // Cleared before any UI is shown, so a second login call during the flow returns
            // early; finishLogin and logout set it back to true.
            loginIdle = false;
            // initEntity is read without a null check, so the init response must have been stored
            // before initSuccess becomes true.
            if (initEntity.getLogin_mode() == 2) {
                if (PrefsStorage.instance.getString("TOKEN") == null) {
                    showFragment(new LoginFragment(), false, false);
                } else {
                    showFragment(new AutoLoginFragment(), false, false);
                }
            } else {
                if (channel != null) {
                    channel.login(activity, null, channelListener);
                }
            }
            return;
        }
        Log.d("GameSdkLogic", "sdkLogin: " + "请先初始化!");
    }

    /**
     * loginIdle is reset on every call, even when not logged in. With a channel, the channel's
     * logout handles the rest through channelListener. Without one, the stored TOKEN is removed,
     * so the next login shows the full LoginFragment form instead of auto-login. The floating icon
     * is then hidden, and the host is told only if sendOutListener is true.
     */
    public void logout(boolean sendOutListener) {
        Log.d("GameSdkLogic", "logout: ");
        loginIdle = true;
        if (loggedIn) {
            if (channel != null) {
                channel.logout(activity, channelListener);
            } else {
                PrefsStorage.instance.remove("TOKEN");
                getInstance().loggedIn = false;
                // Posting to the decor view runs the hide on the activity's UI thread, whatever
                // thread called logout.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        FloatingWindow.getInstance().hide();
                    }
                });
                if (sendOutListener) {
                    Log.d("GameSdkLogic", "onChannelLogout: 通知上游退出登录");
                    callback.onLogout();
                }
            }
        }
    }

    /**
     * ChannelManager is set up with the application context. When it yields no channel,
     * sdkPlatform keeps its default.
     */
    public void loadChannel(Context context) {
        ChannelManager.init(instance.appContext).loadChannel(context);
        channel = ChannelManager.getInstance().getChannel();
        if (channel != null) {
            sdkPlatform = channel.getSdkPlatform(instance.appContext);
        }
    }

    /**
     * Reads a fallback domain list from assets, then asks the server for the live list. The first
     * server entry wins; if the server returns nothing or fails, the first asset entry is used.
     * For example, if the server list is empty and the asset lists A then B, the suffix becomes A.
     */
    public void loadDomains() {
        String jsonString = FileUtil.readAssetsFile(instance.appContext, "qcfx_domain.json");
        List<String> domains = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The domain value is read as text and parsed again as a JSONArray of strings.
            String data = jsonObject.getString("domain");
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                domains.add(jsonArray.getString(i));
            }
        } catch (JSONException exception) {
            configInfo = null;
            LogUtils.e("无法解析 assets/qcfx_domain.json文件");
        }
        NetworkHelper.getApiService()
                .fetchApiList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<String>>(this, false) {
                    @Override
                    public void onSuccess(BaseHttpResult<List<String>> data) {
                        // Checks each level for null or empty before reading index 0. If neither
                        // source has an entry, the suffix is left unchanged.
                        if (data != null && data.getData() != null && !data.getData().isEmpty()) {
                            UrlConfig.getInstance().setEnvironmentSuffix(data.getData().get(0));
                        } else if (!domains.isEmpty()) {
                            UrlConfig.getInstance().setEnvironmentSuffix(domains.get(0));
                        }
                        // Marked ready even when no suffix was set, so a deferred init is not left
                        // waiting forever.
                        domainReady = true;
                        // 如果 init 曾经调用过，现在补发
                        if (initRequested && !initStarted) {
                            initRequested = false;
                            init(activity, callback);
                        }
                    }

                    @Override
                    public void onFailure(String des, boolean isNetWorkError) {
                        // On failure only the asset list can provide a suffix; the rest matches
                        // onSuccess so both outcomes unblock init the same way.
                        if (!domains.isEmpty()) {
                            UrlConfig.getInstance().setEnvironmentSuffix(domains.get(0));
                        }
                        domainReady = true;
                        // 如果 init 曾经调用过，现在补发
                        if (initRequested && !initStarted) {
                            initRequested = false;
                            init(activity, callback);
                        }
                    }
                });
    }

    /**
     * qcfx_config.json is required: if gameId or appId is missing, configInfo becomes null and
     * nothing else is read. The internal config is optional. Its three keys share one try block,
     * so a missing show_agreement also leaves sdkVersion and handleExitEvent at the ConfigInfo
     * defaults.
     */
    public void loadConfigs() {
        configInfo = new ConfigInfo();

        String jsonString = FileUtil.readAssetsFile(appContext, "qcfx_config.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            configInfo.gameId = jsonObject.getString("gameId");
            configInfo.appId = jsonObject.getString("appId");
        } catch (JSONException exception) {
            configInfo = null;
            LogUtils.e("无法解析 assets/qcfx_config.json文件");
            return;
        }

        String jsonInternalString = FileUtil.readAssetsFile(appContext, "qcfx_internal_config.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonInternalString);
            configInfo.showAgreement = jsonObject.getBoolean("show_agreement");
            configInfo.sdkVersion = jsonObject.getString("sdkVersion");
            configInfo.sdkExitEnabled = jsonObject.getBoolean("handleExitEvent");
        } catch (JSONException exception) {
            LogUtils.e("无法解析 assets/qcfx_internal_config.json文件");
        }

        // isShowExitDialog is parsed in its own block so it can default to true when missing,
        // without affecting the keys above.
        try {
            JSONObject jsonObject = new JSONObject(jsonInternalString);
            configInfo.exitDialogEnabled = jsonObject.getBoolean("isShowExitDialog");
        } catch (JSONException exception) {
            configInfo.exitDialogEnabled = true;
            LogUtils.e("无法解析 assets/qcfx_internal_config.json文件");
        }

        try {
            configInfo.privacyPolicyText = FileUtils.readAssetAsString(appContext, "qc_custom_policy_privacy.txt");
            configInfo.userAgreementText = FileUtils.readAssetAsString(appContext, "qc_custom_policy_user.txt");
        } catch (Exception e) {
            LogUtils.e("无法解析 assets/qc_custom_policy_user.txt");
            LogUtils.e("无法解析 assets/qc_custom_policy_privacy.txt");
        }
    }

    /**
     * Stores the activity and callback, then builds the floating window views on every call, even
     * one that is then deferred. After the domain gate, the privacy asset flag decides whether a
     * consent screen comes before handleSplash.
     */
    public void init(final Activity activity, final SdkCallbackListener callback) {
        Log.d("GameSdkLogic", "sdkInit: " + domainReady);
        this.activity = activity;
        this.callback = callback;
        this.initRequested = true;
        // 初始化悬浮窗
        FloatingWindow floatingWindow = FloatingWindow.getInstance();
        FloatingWindow.FloatingCallback floatingCallback = new FloatingHost(this);
        floatingWindow.activity = this.activity;
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including system bars, which sets the bounds
        // of the floating window's layout.
        floatingWindow.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        floatingWindow.screenWidth = metrics.widthPixels;
        floatingWindow.screenHeight = metrics.heightPixels;
        floatingWindow.windowManager = (WindowManager) floatingWindow.activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        floatingWindow.layoutParams = params;
        params.format = PixelFormat.RGBA_8888;
        // With TOP and START gravity, the layout x and y are offsets from the top-left corner, so
        // y set to half the screen height places the icon at the left edge, centred vertically.
        // For example, a screen 2400 pixels tall gives y = 1200.
        params.gravity = Gravity.TOP | Gravity.START;
        // NOT_FOCUSABLE keeps key input with the game, and NOT_TOUCH_MODAL lets touches outside
        // the icon reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = floatingWindow.screenHeight / 2;
        floatingWindow.rootView = LayoutInflater.from(floatingWindow.activity)
                .inflate(NetworkHelper.getLayoutResId(floatingWindow.activity, "qcfx_floating_view"), null);
        floatingWindow.edgeIcon = floatingWindow.rootView
                .findViewById(NetworkHelper.getIdResId(floatingWindow.activity, "iv_half_icon"));
        floatingWindow.dragIcon = floatingWindow.rootView
                .findViewById(NetworkHelper.getIdResId(floatingWindow.activity, "iv_icon"));
        // paramInfo comes from the init response, which is why handleInit repeats this image load
        // after that response arrives.
        if (getInstance().paramInfo != null && !TextUtils.isEmpty(getInstance().paramInfo.getFloat_middle_image())) {
            Glide.with(floatingWindow.activity).load(getInstance().paramInfo.getFloat_middle_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(floatingWindow.dragIcon);
        }
        floatingWindow.rootView.setOnTouchListener(floatingWindow.new FloatingTouchHandler());
        floatingWindow.rootView.setOnClickListener(new FloatingOpenListener(floatingWindow, floatingCallback));
        floatingEnabled = true;
        //如果此时网络预检接口还没返回，不要直接发 initSdk
        if (!domainReady) {
            // 延迟：等预检完成后再调用这里
            Log.d("GameSdkLogic", "sdkInit: return");
            return;
        }
        // Set before any request is sent, so a late domain callback cannot start a second init.
        initStarted = true;
        channelListener = new ChannelListener(this);
        // If configInfo is null, the agreement step is skipped; handleSplash then reaches
        // handleInit, which reports the config failure.
        if (configInfo != null && configInfo.showAgreement) {
            // Privacy consent is checked before service consent. The fragment appears only after
            // initNet's request succeeds, with mode 0 when IS_AGREED_PRIVACY is unset and mode 1
            // when only IS_AGREED_SERVICES is unset. Accepting continues to handleSplash;
            // declining finishes the activity and ends the process.
            if (!PrefsStorage.instance.getBoolean("IS_AGREED_PRIVACY")) {
                initNet(activity, new Callback() {
                    @Override
                    public void execute() {
                        final PrivacyServicesFragment fragment = PrivacyServicesFragment.newInstance(0);
                        fragment.resultCallback = new PrivacyServicesFragment.ResultCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    handleSplash();
                                } else {
                                    activity.finish();
                                    System.exit(0);
                                }
                            }
                        };
                        showFragment(fragment, false, false);
                    }
                });
            } else if (!PrefsStorage.instance.getBoolean("IS_AGREED_SERVICES")) {
                initNet(activity, new Callback() {
                    @Override
                    public void execute() {
                        final PrivacyServicesFragment fragment = PrivacyServicesFragment.newInstance(1);
                        fragment.resultCallback = new PrivacyServicesFragment.ResultCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    handleSplash();
                                } else {
                                    activity.finish();
                                    System.exit(0);
                                }
                            }
                        };
                        showFragment(fragment, false, false);
                    }
                });
            } else {
                handleSplash();
            }
        } else {
            handleSplash();
        }
    }

    /**
     * Sends the same init request as handleInit: appId, the getMD5Sing value of the activity, and
     * an MD5 of the package name. It stores initEntity and paramInfo and then runs the callback.
     * It does not set initSuccess, so handleInit later sends the request again. When the response
     * body is null, the callback is not run.
     */
    public final void initNet(final Activity activity, Callback callback) {
        NetworkHelper.getApiService()
                .init(
                        configInfo.appId,
                        EncodeUtils.getMD5Sing(this.activity),
                        EncodeUtils.md5(this.activity.getPackageName())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InitEntity>(this) {
                    @Override
                    public void onSuccess(BaseHttpResult<InitEntity> data) {
                        if (null != data) {
                            initEntity = data.getData();
                            try {
                                if (initEntity != null && initEntity.getOc_params() != null && !TextUtils.isEmpty(initEntity.getOc_params().getParam_info())) {
                                    paramInfo = new Gson().fromJson(initEntity.getOc_params().getParam_info(), InitEntity.ParamInfo.class);
                                }
                                // Runs inside the try block, so an exception thrown by the
                                // callback is printed instead of reaching the observer.
                                callback.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String des, boolean isNetWorkError) {
                        Log.d("GameSdkLogic", "initNet error : " + des);
                        // Prefixing an empty string turns a null message into the text null, so
                        // contains cannot throw. A message with this fixed marker gets a blocking
                        // dialog instead of a failure callback.
                        if (("" + des).contains("禁止分包")) {
                            showForbiddenDialog(activity, des);
                        } else {
                            // Qualified with SdkCore.this because the callback parameter of
                            // initNet hides the field.
                            SdkCore.this.callback.onInitResult(false, des);
                        }

                    }
                });
    }

    /**
     * The dialog cannot be cancelled, and its only button ends the process, so the app cannot
     * continue past it.
     */
    public void showForbiddenDialog(final Activity activity, String des) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("" + des);
        builder.setCancelable(false);
        builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showLoading() {
        // Uses the stored activity's fragment manager, so it requires init to have stored an
        // activity.
        LoadingManager.LoadingManagerHolder.instance.show(activity.getFragmentManager());
    }

    @Override
    public void hideLoading() {
        LoadingManager.LoadingManagerHolder.instance.dismiss();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 关闭游戏
     */
    public void exit() {
        activity.finish();
        System.exit(0);
    }

    /**
     * Fails at once when the config asset was not read. On a response with data, it decodes
     * paramInfo; a decoding error is printed and ignored. With a channel and login mode 1, the
     * channel is initialised with cert_mode, and this method neither sets initSuccess nor calls
     * onInitResult. Otherwise it refreshes the floating icon, marks init successful, tells the
     * host and starts the device data report.
     */
    public final void handleInit() {
        Log.d("QCFX_LOG", "handleInit 123");
        if (configInfo == null) {
            Log.d("QCFX_LOG", "handleInit faile");
            callback.onInitResult(false, "qcfx_config.json读取失败！");
        } else {
            Log.d("QCFX_LOG", "handleInit net");
            NetworkHelper.getApiService()
                    .init(
                            configInfo.appId,
                            EncodeUtils.getMD5Sing(this.activity),
                            EncodeUtils.md5(this.activity.getPackageName())
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<InitEntity>(this) {
                        @Override
                        public void onSuccess(BaseHttpResult<InitEntity> data) {
                            if (null != data && null != data.getData()) {
                                initEntity = data.getData();
                                try {
                                    if (initEntity != null && initEntity.getOc_params() != null && !TextUtils.isEmpty(initEntity.getOc_params().getParam_info())) {
                                        paramInfo = new Gson().fromJson(initEntity.getOc_params().getParam_info(), InitEntity.ParamInfo.class);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // initEntity cannot be null here because the check above required
                                // non-null data.
                                if (channel != null && initEntity.getLogin_mode() == 1) {
                                    HashMap<String, Object> initParams = new HashMap<>();
                                    initParams.put("cert_mode", initEntity.getCert_mode());
                                    channel.init(activity, initParams, channelListener);
                                } else {
                                    // 刷新悬浮窗图标
                                    FloatingWindow floatingWindow = FloatingWindow.getInstance();
                                    if (SdkCore.getInstance().paramInfo != null
                                            && !TextUtils.isEmpty(SdkCore.getInstance().paramInfo.getFloat_middle_image())) {
                                        Glide.with(floatingWindow.activity).load(SdkCore.getInstance().paramInfo.getFloat_middle_image())
                                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(floatingWindow.dragIcon);
                                    }
                                    initSuccess = true;
                                    callback.onInitResult(true, "");
                                    sdkDataReport(activity);
                                }
                            } else {
                                ToastUtils.showToast("初始化结果为空！", Toast.LENGTH_LONG);
                                callback.onInitResult(false, "初始化结果为空！");
                            }
                        }

                        @Override
                        public void onFailure(String des, boolean isNetWorkError) {
                            if (("" + des).contains("禁止分包")) {
                                showForbiddenDialog(activity, des);
                            } else {
                                ToastUtils.showToast(des, Toast.LENGTH_LONG);
                                callback.onInitResult(false, des);
                            }
                        }
                    });
        }
    }

    /**
     * The OAID lookup is asynchronous; OaidCallback receives the result together with this core
     * and the activity.
     */
    private void sdkDataReport(Activity activity) {
        Log.d("GameSdkLogic", "sdkDataReport: ");
        DeviceID.getOAID(activity, new OaidCallback(this, activity));
    }

    /**
     * Not cancellable, so the back key cannot close it. Yes ends the process and No only closes
     * the dialog.
     */
    public void showExitDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定要退出游戏吗？");
        builder.setCancelable(false);
        builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reached only after consent was given or was not required, which is why device data
     * collection is enabled here. If init already succeeded, the splash is skipped and init runs
     * again. Otherwise a channel splash URL, if there is one, is shown before init.
     */
    public final void handleSplash() {
        Log.d("QCFX_LOG", "handleSplash");
        deviceInfoEnabled = true;
        if (initSuccess) {
            Log.d("QCFX_LOG", "isInitSuccess handleInit");
            handleInit();
        } else {
            Log.d("QCFX_LOG", "SplashDialog");
            String url = null;
            if (channel != null) {
                url = channel.getSplashDrawable();
            }
            Log.d("QCFX_LOG", "SplashDialog：" + url);
            if (url != null) {
                Log.d("QCFX_LOG", "SplashDialog：1");
                Log.d("QCFX_LOG", "SplashDialog：1" + activity);
                SplashDialog splashDialog = new SplashDialog(activity, 1, url);
                splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Init starts only when the splash closes, so its request and any
                        // resulting UI follow the splash.
                        handleInit();
                    }
                });
                splashDialog.show();
                Log.d("QCFX_LOG", "SplashDialog：2");
            } else {
                Log.d("QCFX_LOG", "SplashDialog：3");
                handleInit();
            }
        }
    }

    /**
     * The new dialog is shown at once, and the previous one is handled after a delay: 500 ms when
     * showWindows is true, otherwise 0. With stack set to true, the previous dialog is pushed and
     * hidden for popFragment to restore; otherwise it is dismissed. For example, with A current,
     * showFragment(B, true, true) shows B, pushes A and hides A 500 ms later.
     */
    public void showFragment(final DialogFragment fragment, boolean showWindows, final boolean stack) {
        long delay = showWindows ? 500 : 0;
        final DialogFragment previous = currentFragment;
        currentFragment = fragment;
        fragment.show(activity.getFragmentManager(), null);
        if (previous != null) {
            if (stack) {
                fragmentStack.add(previous);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If popFragment made the previous dialog current again during the delay,
                        // it has already been shown again, so it must not be hidden.
                        if (previous != currentFragment) {
                            activity.getFragmentManager().beginTransaction().hide(previous).commitAllowingStateLoss();
                        }
                    }
                }, delay);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previous.dismissAllowingStateLoss();
                    }
                }, delay);
            }
        }
    }

    /**
     * Dismisses the current dialog and shows the one most recently pushed. On an empty stack,
     * currentFragment becomes null.
     */
    public void popFragment() {
        if (currentFragment != null) {
            currentFragment.dismissAllowingStateLoss();
        }
        currentFragment = fragmentStack.empty() ? null : fragmentStack.pop();
        if (currentFragment != null) {
            activity.getFragmentManager().beginTransaction().show(currentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Dismisses the current dialog and every stacked one, leaving no SDK dialog tracked.
     */
    public void dismissAllFragments() {
        if (currentFragment != null) {
            currentFragment.dismissAllowingStateLoss();
        }
        while (!fragmentStack.empty()) {
            fragmentStack.pop().dismissAllowingStateLoss();
        }
        currentFragment = null;
    }

    /**
     * 登录完成，关闭SDK页面
     */
    public void finishLogin() {
        // loggedIn is not changed here; only loginIdle is reset, so later login calls are accepted
        // again.
        dismissAllFragments();
        loginIdle = true;
    }

    /**
     * 上报角色信息
     */
    public final void reportRoleInfo(RoleInfoBean roleInfoBean) {
        // Every value is passed as a string. getUploadType must be non-null for toString, and
        // loginEntity must already hold the login token.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("app_id", roleInfoBean.getAppId());
        data.put("cp_role_balance", roleInfoBean.getCpRoleBalance());
        data.put("cp_role_id", roleInfoBean.getCpRoleId());
        data.put("cp_role_level", roleInfoBean.getCpRoleLevel());
        data.put("cp_role_name", roleInfoBean.getCpRoleName());
        data.put("cp_role_party", roleInfoBean.getCpRoleParty());
        data.put("cp_role_vip", roleInfoBean.getCpRoleVip());
        data.put("cp_server_id", roleInfoBean.getCpServerId());
        data.put("cp_server_name", roleInfoBean.getCpServerName());
        data.put("cp_fighting_capacity", roleInfoBean.getCpFightingCapacity());
        data.put("cp_profession", roleInfoBean.getCpProfession());
        data.put("cp_reincarnation", roleInfoBean.getCpReincarnation());
        data.put("cp_sex", roleInfoBean.getCpSex());
        data.put("token", loginEntity.getToken());
        data.put("upload_type", roleInfoBean.getUploadType().toString());
        data.put("user_id", PrefsStorage.instance.getString("USER_ID"));
        data.put("request_time", roleInfoBean.getRequestTime());
        data.put("qcfx_sign", roleInfoBean.getCpSign());
        // Without a channel this sends an empty string instead of channel-specific parameters.
        data.put("other_params", channel != null ? channel.getRoleAdditionalParameters() : "");

        NetworkHelper.getApiService()
                .uploadRole(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, false) {
                    @Override
                    public void onSuccess(BaseHttpResult<Object> data) {
                        // With a channel in login mode 1, the server's response data is re-encoded
                        // as JSON and passed to the channel, which reports through
                        // channelListener. Otherwise the host is told of success directly.
                        if (channel != null && initEntity.getLogin_mode() == 1) {
                            String roleJson = new Gson().toJson(data.getData());
                            channel.reportRoleInfo(activity, roleJson, channelListener);
                        } else {
                            callback.onReportRoleInfoResult(true, "");
                        }
                    }

                    @Override
                    public void onFailure(String des, boolean isNetWorkError) {
                        callback.onReportRoleInfoResult(false, des);
                    }
                });
    }

    /**
     * 返回渠道的 sdkIsLogOff 结果，无渠道时返回 true
     */
    public boolean isLogOff(Activity activity) {
        boolean logOff = true;
        Log.d("GameSdkLogic", "sdkIsLogOff: ");
        if (channel != null) {
            logOff = channel.sdkIsLogOff(activity);
            Log.d("GameSdkLogic", "sdkIsLogOff: " + logOff);
        } else {
            Log.d("GameSdkLogic", "sdkIsLogOff: 倾程官方 true");
        }
        return logOff;
    }
}
