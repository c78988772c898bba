/*
 * Receives the OAID lookup result and reports device data with the IMEI, the OAID and the Android
 * ID. When the lookup fails it passes an empty OAID string instead, so the report is made on
 * either outcome.
 */
package com.torsatro.qcfx.sdk.game;

import android.content.Context;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * OAID 回调实现类，获取结束后（成功或失败）上报设备数据。
 */
public class OaidCallback implements IGetter {
    public final SdkCore sdk;
    /**
     * Used both to read the device identifiers and as the context given to the report.
     */
    public final Context context;

    public OaidCallback(final SdkCore sdk, final Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onOAIDGetComplete(String oaid) {
        Log.d("GameSdkLogic", "sdkDataReport: oaid == " + oaid);
        SdkCore.reportDeviceData(sdk, context, DeviceIdentifier.getIMEI(context), oaid, DeviceID.getAndroidID(context));
    }

    @Override
    public void onOAIDGetError(Exception e) {
        Log.d("GameSdkLogic", "sdkDataReport: oaid == null");
        SdkCore.reportDeviceData(sdk, context, DeviceIdentifier.getIMEI(context), "", DeviceID.getAndroidID(context));
    }
}
