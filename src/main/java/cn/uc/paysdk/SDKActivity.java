package cn.uc.paysdk;

import android.app.Activity;

/**
 * 核心模块界面（如支付页）的宿主 Activity，由 SdkListener 按核心模块给的 Intent 启动
 */
public class SDKActivity extends Activity {
}
