/*
 * Starts up the payment SDK and passes later calls to dispatchers obtained from DispatcherManager.
 * initSDK and jsPay check their arguments and build a Bundle from the Intent extras, adding a
 * default "ci" when none is given. They load the native library, fill CommonVars, and then start a
 * background thread that runs the upgrade check. That path goes from the CheckAndDownload
 * dispatcher, through UpgradeCallback, to loadCore. loadCore invokes InitSdk or JsPay and starts
 * SDKService on success; a missing or failing upgrade step still ends in loadCore, while a missing
 * core module is reported to the listener. pay and exitSDK look up their dispatchers directly, and
 * the static sUpgradeCtrl is shared by both init paths.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.dispatch.DispatcherManager;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.startup.EventReporter;
import cn.uc.paysdk.startup.NativeHelper;
import cn.uc.paysdk.startup.SdkLogger;
import cn.uc.paysdk.startup.StartupUtils;
import cn.uc.paysdk.upgrade.UpgradeChecker;

/**
 *  SDK入口
 *   
 */

public class SDKCore{

    private static final String TAG = "ugpsdk";
    /**
     * 升级检查控制器
     */
    private static UpgradeChecker sUpgradeCtrl;



    /**
     * No instances are made from outside; the entry points are used as static methods.
     */
    private SDKCore()
    {
    }

    /**
     * 初始化SDK
     *
     * @param activity
     * @param intent
     * @param listener
     * @throws SDKError
     */
    public static void initSDK(final Activity activity,final Intent intent, final SDKCallbackListener listener) throws SDKError
    {
        Log.d(TAG, TAG + " 7.0.3.0 init");
        // errCode and infoDes are overwritten by each problem found, and the finally block reads
        // them. So only the last one is logged: 1 null listener, 2 null activity, 3 no extras, 5
        // native load failure, 9 caught exception.
        int errCode = 0;
		String infoDes = "";
		try{
	        if(null==activity)
	        {
	            errCode=2;infoDes="context is null";
	            Log.w(TAG, infoDes);
	            throw new SDKError(
	                    "context为空!");
	        }
	        // exitSDK returns early while CommonVars.context is null, so it has no effect until
	        // this line has run.
	        CommonVars.setContext(activity);
	        // When the extra is absent, GAME_ID keeps whatever value it held before.
	        if(null!=intent&&intent.hasExtra("game_id"))
	        {
	        	CommonVars.GAME_ID = intent.getStringExtra("game_id");
	        }
	        StartupUtils.updateSdkVersion(activity);
	        Log.d(TAG, "plugin ver:"+CommonVars.SDK_VERSION);
            
            
            // The logger and InitLog.start run before the listener check, so a call with a null
            // listener still records a start.
            Logger.init("shell_logs");
            InitLog.start(SharePreferenceCustom.getUserdata(activity,
                    CommonVars.SDK_VERSION), intent);
            StartupUtils.cleanupOldSdk(activity.getApplicationContext());
	        // The SDKError thrown here reaches the catch block, which rethrows it because the
	        // listener is null.
	        if (null == listener) {
	            errCode = 1;infoDes = "listen is null";
	            Log.w(TAG, infoDes);
	            throw new SDKError("初始化回调监听为空!");
	        }
	        final Bundle bundle;
	        // 帮助获取Intent参数
	        bundle = null == intent ? null : intent.getExtras();
	        // Missing extras do not stop initialisation: errCode becomes 3, and the upgrade thread
	        // still runs with a null bundle.
	        if (null != bundle) {
	            //加载native so库
	            int n = NativeHelper.loadAndInitNative(activity.getApplicationContext(), bundle);
	            // A non-zero native result only records errCode 5; unlike jsPay, initialisation
	            // carries on.
	            if(0 != n){
	            	errCode = 5;infoDes = "Native So 加载失败";
	            	Log.w(TAG, infoDes+":"+n);
	            }
	            // The default "ci" is added only when the caller did not supply one, and before
	            // initVars reads the bundle.
	            if(!bundle.containsKey("ci")){
	            	bundle.putString("ci", CommonVars.GAME_SDK_CI);
	            }
	            CommonVars.initVars(activity, bundle);
	        } else {
	            errCode = 3;infoDes = "Intent is null";
	            Log.w(TAG, infoDes);
	        }
	        // The upgrade check and core loading run off the calling thread, so initSDK returns
	        // before the listener receives any result.
	        Thread initThread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	                checkUpgrade(activity, bundle, false, listener);
	            }
	        });
	        initThread.setName("InitSdkThread");
	        initThread.start();
        }catch(Exception e){
        	// An SDKError is rethrown only when there is no listener to report it to. Other
        	// exceptions are reported to the listener as a -258 error and recorded with errCode 9.
        	if (e instanceof SDKError && null == listener) {
        		throw (SDKError) e;
        	}
        	errCode = 9;
        	infoDes = TextUtils.isEmpty(e.getMessage())?"初始化准备参数过程出错:":"初始化准备参数过程出错:"+e.getMessage();
        	Log.w(TAG, infoDes+":"+e.getMessage());
        	listener.onErrorResponse(new SDKError(infoDes, -258));
        }finally{
        	// On a clean run errCode stays 0 and nothing is logged here; success is logged later
        	// by loadCore through InitLog.suc.
        	if(errCode>0&&!TextUtils.isEmpty(infoDes)&&null!=activity){
        		InitLog.fail(SharePreferenceCustom.getUserdata(activity,
	                    CommonVars.SDK_VERSION), errCode, infoDes);
        	}
        }
    }

    /**
     * 以支付信息初始化SDK
     *
     * @param activity
     * @param pay_info
     * @param intent
     * @param listener
     * @throws Exception
     */
	public static void jsPay(final Activity activity, String pay_info, final Intent intent, final SDKCallbackListener listener)
	        throws Exception {
	    // Old SDK files are cleaned up before any argument check, whenever an activity is given.
	    if (null != activity) {
	        StartupUtils.cleanupOldSdk(activity.getApplicationContext());
	    }
	    // A null listener is the only case that throws. Every other bad argument is reported
	    // through the listener, and the method returns.
	    if (null == listener) {
	        throw new SDKError("初始化回调监听为空!");
	    }
	    if (null == activity) {
            Log.w(TAG, "初始化上下文对象为空!");
            listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
            return;
        }
	    if (null == intent) {
            Log.w(TAG, "初始化Intent对象为空!");
            listener.onErrorResponse(new SDKError("初始化Intent对象为空!", 4096));
            return;
        }
        if (TextUtils.isEmpty(pay_info)) {
            Log.w(TAG, "PayInfo数据为空!");
            listener.onErrorResponse(new SDKError("PayInfo数据为空!", 4096));
            return;
        }
        // pay_info is applied to the intent before its extras are read, so anything that call adds
        // ends up in the bundle.
        StartupUtils.applyQueryParams(pay_info, intent);
        final Bundle bundle = intent.getExtras();
        if(!bundle.containsKey("ci")){
        	bundle.putString("ci", CommonVars.GAME_SDK_CI);
        }
        // The raw pay_info is also kept in the bundle for the JsPay command.
        bundle.putString("pay_info", pay_info);
        //加载native so库
        int n = NativeHelper.loadAndInitNative(activity, bundle);
        // Unlike initSDK, a native load failure stops here and reports code 4114.
        if(0 != n){
        	Log.w(TAG, "so 初始化失败! code="+n);
        	listener.onErrorResponse(new SDKError("so 初始化失败! code="+n, 4114 ));
        	return;
        }
        CommonVars.initVars(activity, bundle);
        Logger.init("shell_logs");
        // Runs the same steps as checkUpgrade with fromJsPay set to true. It differs only in the
        // "jspay" event label and in calling InitLog.fail before the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The checker is created once and reused by later calls to jsPay and checkUpgrade.
                if (sUpgradeCtrl == null) {
                    sUpgradeCtrl = new UpgradeChecker(activity);
                }
                sUpgradeCtrl.checkUpgrade();

                if (DispatcherManager.getInstance().getCoreModule() != null) {

                    IDispatcher dispatcher = DispatcherManager.getInstance().getDispatcher(
                            Commands.CheckAndDownload);
                    if (null == dispatcher) {
                        SdkLogger.warn(TAG, 5007,
                                "获取检查升级模块失败");
                        EventReporter.report("upgrade", "upgrade.load_module_error", "jspay", "", CommonVars.SDK_VERSION, CommonVars.SDK_SHELL_VERSION, CommonVars.GAME_SDK_CI);
                        loadCore(activity, bundle, true, listener);
                    } else {
                        SdkLogger.debug(TAG, "开始调用检查升级接口：CheckAndDownload");
                        dispatcher.invoke(Commands.CheckAndDownload, bundle,
                                activity, new UpgradeCallback(activity,
                                        bundle, true, listener));
                    }
                } else {
                    SdkLogger.warn(TAG, 5008,
                            "加载模块失败!");
                    InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION),6, "jspay 加载核心模块失败1!");
                    failCallback(listener, new SDKError("加载模块失败!"));
                }
            }
        }).start();
    }

    /**
     * Errors thrown by the listener are caught and only logged, so a listener that fails does not
     * break pay's early-return paths; a null listener is skipped.
     */
    private static void notifyError(SDKError e, SDKCallbackListener listener){
    	if(null != listener){
	    	try{
	        	listener.onErrorResponse(e);
	        }catch(Throwable e2){
	        	SdkLogger.debug(TAG, e2.getMessage());
	        }
        }
    }
    
    /**
     * The finally block calls PayLog.start on every path, including the throw for a null listener
     * and after the dispatcher has been invoked.
     */
    public static void pay(Activity activity, Intent intent, final SDKCallbackListener listener) throws Exception{
    	try{
    	Log.d(TAG, TAG + " pay");
    	// Only a null listener throws (4100); a null activity, intent or extras is reported as
    	// 4101, 4102 or 4103.
    	if(null == listener){
    		PayLog.openFail(1, "callBack is null");
    		throw new SDKError("callBack is null", 4100);
    	}
        if(null==activity){
        	PayLog.openFail(2, "context is null");
        	notifyError(new SDKError("context is null", 4101), listener);
        	return;
        }
    	if (null == intent) {
    		PayLog.openFail(3, "intent is null");
    		notifyError(new SDKError("intent is null", 4102), listener);
    		return;
    	}
    	Bundle bundle = intent.getExtras();
    	if (null == intent.getExtras()) {
    		PayLog.openFail(4, "params is null");
    		notifyError(new SDKError("params is null", 4103), listener);
    		return;
    	}
    	// Here initVars reads the bundle before the default "ci" is added.
    	CommonVars.initVars(activity, bundle);
    	if(!bundle.containsKey("ci")){
        	bundle.putString("ci", CommonVars.GAME_SDK_CI);
        }
    	IDispatcher dispatcher = DispatcherManager.getInstance().getDispatcher(
    			Commands.Pay);
    	// Without a Pay dispatcher the SDK is treated as not initialised, and 4097 is reported.
    	if(null == dispatcher){
    		PayLog.openFail(6, "plugin load error");
    		SdkLogger.error(TAG, 5011,
    				"SDK未初始化成功，请重新初始化!");
    		notifyError(new SDKError("SDK未初始化成功，请重新初始化!", 4097), listener);
    		return;
    	}
    	// The wrapper filters results. Success type 4111 is only recorded with PayLog.openSuc, and
    	// error code 4112 only with PayLog.openFail; neither reaches the caller's listener.
    	dispatcher.invoke(Commands.Pay, bundle, activity, new SDKCallbackListener() {
			
			@Override
			public void onSuccessful(int type, Response response) {
				if(type == 4111){
					PayLog.openSuc();
				}else{
					PayLog.paySuc(response);
					listener.onSuccessful(type, response);
				}
			}
			
			@Override
			public void onErrorResponse(SDKError error) {
				// A null error falls into the else branch and is passed to PayLog.payFail and to
				// the listener unchanged.
				if(null != error && error.getCode() == 4112){
					PayLog.openFail(error.getCode(), error.getMessage());
				}else{
					PayLog.payFail(error);
					listener.onErrorResponse(error);
				}
				
			}
		});
    	} finally{
    		PayLog.start(intent);
    	}
    }

    
    /**
     * Reads the shared CommonVars value, not any state of this instance.
     */
    public String getSdkVersion()
    {
        return CommonVars.SDK_VERSION;
    }

    public String getShellVersion()
    {
        return CommonVars.SDK_SHELL_VERSION;
    }

    public static void registerEnvironment(Application app)
    {
    }



    /**
     * 监听升级接口返回
     */
    static class UpgradeCallback implements SDKCallbackListener {
        /**
         * Keeps the arguments of the init call, so every outcome of the upgrade check can go on to
         * loadCore with them.
         */
        private final Activity activity;
        private final SDKCallbackListener listener;
        private final Bundle bundle;
        /**
         * Makes loadCore invoke JsPay instead of InitSdk.
         */
        private final boolean fromJsPay;

        public UpgradeCallback(Activity activity, Bundle bundle,boolean fromJsPay,
                SDKCallbackListener listener) {
            this.activity = activity;
            this.bundle = bundle;
            this.listener = listener;
            this.fromJsPay = fromJsPay;
        }

        @Override
        public void onErrorResponse(SDKError error) {
            Log.w(TAG, "升级模块失败!" + error.getMessage());
            loadCore(activity, bundle, fromJsPay, listener);
        }

        @Override
        public void onSuccessful(int type, Response respones) {
            SdkLogger.debug(TAG, "检查升级成功!");
            EventReporter.report("upgrade", "upgrade.successful", "", "", CommonVars.SDK_VERSION, CommonVars.SDK_SHELL_VERSION, CommonVars.GAME_SDK_CI);
            // Type 1 is the case that is not "no update needed". The checker runs again and
            // DispatcherManager reloads, and loadCore runs only if a core module is present after
            // the reload; otherwise error 6 is logged.
            if (type == 1) {
                // sUpgradeCtrl was assigned by checkUpgrade or jsPay before this callback was
                // created.
                sUpgradeCtrl.checkUpgrade();
                DispatcherManager.reload();

                if (DispatcherManager.getInstance().isCoreLoaded()
                        && null != DispatcherManager.getInstance().getCoreModule()) {
                    loadCore(activity, bundle, fromJsPay, listener);
                } else {
                    Log.w(TAG, "升级后，加载Core模块失败!");
                    InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION),6, "升级后加载核心模块失败!");
                    failCallback(listener, new SDKError("加载核心模块失败!"));
                    
                }
            } else {
                // 不需要更新
                loadCore(activity, bundle, fromJsPay, listener);
            }

        }

    }

    /**
     * 检查升级后加载Core模块
     *
     * @param activity
     * @param bundle
     * @param fromJsPay
     * @param listener
     */
    static void checkUpgrade(Activity activity, Bundle bundle, boolean fromJsPay,
            SDKCallbackListener listener) {
        // This is the body of initSDK's background thread; its result reaches the listener only
        // through loadCore or failCallback.
        if (sUpgradeCtrl == null) {
            sUpgradeCtrl = new UpgradeChecker(activity);
        }
        sUpgradeCtrl.checkUpgrade();
        // Without a core module neither the upgrade check nor loadCore can run, so the listener
        // gets an error at once.
        if (DispatcherManager.getInstance().getCoreModule() != null) {
            IDispatcher dispatcher = DispatcherManager.getInstance().getDispatcher(
                    Commands.CheckAndDownload);
            if (null == dispatcher) {
                SdkLogger.warn(TAG, 5007,
                        "获取检查升级模块失败");
                EventReporter.report("upgrade", "upgrade.load_module_error", "", "", CommonVars.SDK_VERSION, CommonVars.SDK_SHELL_VERSION, CommonVars.GAME_SDK_CI);
                loadCore(activity, bundle, fromJsPay, listener);
            } else {
                SdkLogger.debug(TAG, "开始调用检查升级接口：CheckAndDownload");
                dispatcher.invoke(Commands.CheckAndDownload, bundle,
                        activity, new UpgradeCallback(activity,
                                bundle, fromJsPay, listener));
            }
        } else {
            SdkLogger.warn(TAG, 5008,
                    "加载模块失败!");
            failCallback(listener, new SDKError("加载模块失败!"));
            InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION),6, "核心插件加载失败");
        }
    }

    /**
     * 加载Core模块
     * 
     * @param activity
     * @param bundle
     * @param fromJsPay
     * @param listener
     */
    private static void loadCore(final Activity activity, Bundle bundle,boolean fromJsPay,
            final SDKCallbackListener listener) {
    	try{
    		// The Application is handed to SdkListener so that it can later start SDKActivity.
    		SdkListener.getSdkListener().init(activity.getApplication());
	        Commands commond = Commands.InitSdk;
	        if(fromJsPay){
	        	commond = Commands.JsPay;
	        }
            IDispatcher dispatcher = DispatcherManager.getInstance().getDispatcher(commond);
            if (null == dispatcher) {
                SdkLogger.error(TAG, 5012, "获取不到初始化函数!");
                InitLog.fail(SharePreferenceCustom.getUserdata(activity.getApplicationContext(), CommonVars.SDK_VERSION),6, "dispatcher is null");
                listener.onErrorResponse(new SDKError("获取不到初始化函数!"));
            } else {
                dispatcher.invoke(commond, bundle,
                        activity, new SDKCallbackListener() {

                            @Override
                            public void onSuccessful(int type, Response respones) {
                            	// For type 4113 the service is not started and the listener is not
                            	// called. The success is still logged, and the stored user data is
                            	// cleared.
                            	if (type != 4113) {
	                                SdkLogger.debug(TAG, "初始化成功，启动SDKService!");
	                                
	                                Intent bindIntent = new Intent(activity,
	                                        SDKService.class);
	                                activity.startService(bindIntent);
	                                listener.onSuccessful(type, respones);
	                                    
                                }
                            	InitLog.suc(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION));
                                // Saves an empty user-data value for the current SDK version once
                                // success has been logged.
                                SharePreferenceCustom.saveUserdata(activity, CommonVars.SDK_VERSION, "");
                            }

                            @Override
                            public void onErrorResponse(SDKError error) {
                                SdkLogger
                                        .error(
                                                TAG,
                                                5013,
                                                "初始化SDK过程失败!");
                                listener.onErrorResponse(error);
                                // The listener is notified before the failure is logged, with code
                                // 8.
                                InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION),8, "plugin run error");
                            }
                        });

            }
    	}catch(Exception e){
    		SdkLogger.error(TAG, 5013,
                    e.getMessage());
    		InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION),9, e.getMessage());
            listener.onErrorResponse(new SDKError(e.getMessage()));
    	}
    }

    /**
     * 回调错误
     * @param listener
     * @param error
     */
    private static void failCallback(SDKCallbackListener listener,
            SDKError error) {
        // Unlike notifyError, this neither checks for null nor catches exceptions thrown by the
        // listener.
        listener.onErrorResponse(error);
    }

    public static void exitSDK(final Activity activity){
    	// Until initSDK has set the context there is nothing to stop, so the call returns without
    	// effect.
    	if(null == CommonVars.context){
    		return;
    	}
    	IDispatcher dispatcher = DispatcherManager.getInstance().getDispatcher(
    			Commands.ExitSdk);
    	try{
	    	if(null != dispatcher){
	    		// ExitSdk is invoked with no bundle, activity or listener. The service is stopped
	    		// even when no dispatcher is found.
	    		dispatcher.invoke(Commands.ExitSdk, null, null, null);
	    	}
	    	Intent bindIntent = new Intent(CommonVars.context, SDKService.class);
	    	CommonVars.context.stopService(bindIntent);
    	}catch(Exception e){
    		// Failures are only printed; exitSDK never reports them to the caller.
    		e.printStackTrace();
    	}
    }
    
    /**
     * 设置sdk日志开关
     * @param isDebug
     */
    public static void setDebugMode(boolean isDebug){
        // Sets a static flag, so it affects every later call in the process.
        CommonVars.debugMode = isDebug;
    }
}
