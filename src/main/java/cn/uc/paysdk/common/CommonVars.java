/*
 * Holds process-wide static state for the payment SDK: the application context, a weak reference
 * to the current activity, account and game identifiers, device and network details, and the log
 * server address. initVars is the entry point. It first calls initEnvironment to capture the
 * context and device data, then lets a stored log server value override the default, then copies
 * the debug flag, version, channel, integration mode and account ids out of the extras Bundle.
 * Other code reads these fields directly, so they hold real values only after initVars or
 * setContext has run.
 */
package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

import java.lang.ref.WeakReference;

/**
 * 基础变量
 */
public class CommonVars {

    /** sdk主动抛出的context **/
    public static Context context;
    /**
     * Held weakly so this static field does not keep a destroyed Activity in memory; callers must
     * expect get() to return null.
     */
    public static WeakReference<Activity> activity;

    /** 账户相关 **/
    public static String USER_ID = "";
    public static String UCID = "";
    public static String PHONE_NUMBER = "";
    public static String PHONE_IMSI = "";

    /** 游戏相关 **/
    public static final String BIZ_JY = "JY";
    public static final String BIZ_FT = "FT";
    public static final String BIZ_PP = "PP";
    public static final String BIZ_AP = "AP";
    public static final String BIZ_DAO = "DAO";
    public static final String BIZ_DAS = "DAS";
    public static final int GUI_STYLE_0 = 0;
    public static final int GUI_STYLE_1 = 1;
    /** 模式：单一集成 **/
    public static final int MODE_SINGLE_INTEGRATION = 0;
    /** 模式：组合集成 **/
    public static final int MODE_MUTIL_INTEGRATION = 1;
    /** 游戏ID **/
    public static String GAME_ID = "";
    public static String CHANNEL_ID = "";
    public static String GAME_BIZ_ID = BIZ_JY;
    public static String GAME_SDK_VER = "";
    public static boolean debugMode = false;
    public static String GAME_SDK_CI = "";

    // 单一集成（默认） : 0; 组合集成 :1
    public static int INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;

    public static String UTDID = "";
    /** 客户端日志服务器地址 **/
    public static String LOG_SERVER = "https://paycenter-log.example/psdk/logv3.htm";

    public static String UMID = "";

    /**
     * True only when biz_id equals "JY" and ucid is non-empty. For example, biz_id "FT" with a
     * ucid gives false, as does "JY" with an empty ucid. extras must not be null.
     */
    public static boolean isLoginSDKInit(Bundle extras) {
        String ucid = extras.getString("ucid");
        return BIZ_JY.equals(extras.getString("biz_id")) && !TextUtils.isEmpty(ucid);
    }

    /**
     * 初始化变量
     *
     * @param context
     * @param extras
     */
    public static SDKError initVars(Context context, Bundle extras) {
        // Runs first because it sets CommonVars.context and the device fields. It casts the given
        // context to Activity, so the context passed here must be an Activity.
        initEnvironment(context, extras);
        //设置LOGSERVER
        String logServer = SharePreferenceCustom.getUserdata(context, SharePreferenceCustom.LOG_SERVER);
        // The stored value replaces the default address only when it is non-empty.
        if (!TextUtils.isEmpty(logServer)) {
            LOG_SERVER = logServer;
        }
        // 是否为调试模式
        debugMode = extras.getBoolean("debug_mode", false);
        // SDK版本信息
        GAME_SDK_VER = extras.getString("game_sdk_ver");
        // 渠道号
        CHANNEL_ID = extras.getString("channel_id");
        // The mode arrives as a string. A missing value or a non-numeric one such as "x" falls
        // back to 0 (single integration). Any other integer, such as "5", is stored as given
        // without a range check.
        String integrationMode = extras.getString("integration_mode");
        if (!TextUtils.isEmpty(integrationMode)) {
            try {
                INTEGRATION_MODE = Integer.parseInt(integrationMode);
            } catch (NumberFormatException e) {
                INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
            }
        } else {
            INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
        }
        // Bundle.getString returns null for a missing key, so these fields can change from their
        // "" defaults to null.
        USER_ID = extras.getString("user_id");
        UCID = extras.getString("ucid");
        UTDID = extras.getString("utdid");
        GAME_BIZ_ID = extras.getString("biz_id");

        // No error path exists here, so this method always returns null.
        return null;
    }

    /**
     * 初始化环境
     *
     * @param context
     * @param extras
     */
    private static void initEnvironment(Context context, Bundle extras) {
        CommonVars.context = context.getApplicationContext();
        activity = new WeakReference<>((Activity) context);
        EQUIPMENT_MODEL = DeviceInfoUtil.getPhoneStyle(CommonVars.context);
        EQUIPMENT_OS = SystemInfoUtil.getSysVersion(CommonVars.context);
        NETWORK_TYPE = APNUtil.getApnName(CommonVars.context);

        //手机信息
        if (null != extras) {
            // The getString(key, default) overload used below exists only from API level 12. On
            // older devices these fields keep their prior values.
            if (Build.VERSION.SDK_INT >= 12) {
                EQUIPMENT_MAC = extras.getString("mac", "");
                SIM_ICCID = extras.getString("iccid", "");
                EQUIPMENT_IMEI = extras.getString("imei", "");
                PHONE_IMSI = extras.getString("imsi", "");
                SIM_OPERATOR = extras.getString("sim_operator", "");
                UMID = extras.getString("umid", "");
            }
        }
    }

    /**
     * 环境常量
     */
    // 设备ID
    public static String EQUIPMENT_IMEI = "";
    public static String EQUIPMENT_OS_NAME = "Android";
    /**
     * These fields start as null until initEnvironment fills them in. EQUIPMENT_MAC and
     * SIM_OPERATOR are also set only when extras are given.
     */
    public static String EQUIPMENT_OS;
    public static String EQUIPMENT_MODEL;
    public static String EQUIPMENT_MAC;
    // 运营商
    public static String SIM_OPERATOR;
    public static String SIM_ICCID = "";
    public static String NETWORK_TYPE;
    public static String InstallList = "";

    // SDK的版本号
    public final static String SDK_SHELL_VERSION = "7.0.3.0";
    /**
     * Starts equal to the shell version, but it is mutable, so other code may replace it.
     */
    public static String SDK_VERSION = SDK_SHELL_VERSION;

    // 是否是正式环境
    public static final boolean release = false;

    // 是否发起支付
    public static boolean isPopPay() {
        // Returns true unconditionally, whatever the state.
        return true;
    }

    /**
     * Performs the same context and activity setup as initEnvironment, but does not refresh the
     * device or network fields.
     */
    public static void setContext(Activity contextActivity) {
        CommonVars.context = contextActivity.getApplicationContext();
        CommonVars.activity = new WeakReference<>(contextActivity);
    }
}
