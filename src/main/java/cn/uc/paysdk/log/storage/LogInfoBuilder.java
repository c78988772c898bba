/*
 * Builds the JSON payload describing device and network state for log uploads. collectReport puts
 * a protocol version string, a device object from collectDeviceInfo and a network object from
 * collectNetworkInfo, and adds an operation trace when the shared TraceRecord.SEND flag is set.
 * Each collector catches exceptions and returns whatever keys it put before the failure.
 */
package cn.uc.paysdk.log.storage;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.OpInfo;
import cn.uc.paysdk.common.utils.RuntimeSystemUtils;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.common.utils.TraceRecord;

import org.json.JSONObject;

/**
 * 收集日志的基本信息
 */
public class LogInfoBuilder {

    /**
     * Sent as the string "1" under "ver".
     */
    public static final int PROTOCOL_VERSION = 1;

    protected JSONObject collectDeviceInfo() {
        JSONObject deviceJSONObj = new JSONObject();
        try {
            deviceJSONObj.put("cpu_rate", RuntimeSystemUtils.readCpuUsageRate());
            deviceJSONObj.put("ram_free",
                    RuntimeSystemUtils.getSysRamFreeMemSize(CommonVars.context));

            deviceJSONObj.put("inmem", StorageUtil
                    .formatSize(StorageUtil.getInternalStorageAvaliableSize(CommonVars.context)));
            // Always the literal string "false", whatever the storage state.
            deviceJSONObj.put("sdcard", "false");
            deviceJSONObj.put("exmem", StorageUtil
                    .formatSize(StorageUtil.getExternalStorageAvaliableSize(CommonVars.context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceJSONObj;
    }

    /**
     * 收集上传的信息中的基本信息
     *
     * @return
     */
    public JSONObject collectReport(Context context) {
        JSONObject dataJSON = new JSONObject();
        try {
            dataJSON.put("ver", PROTOCOL_VERSION + "");
            dataJSON.put("device", collectDeviceInfo());
            dataJSON.put("net", collectNetworkInfo(context));
            // Clearing SEND after the dump means later reports omit the trace until the flag is
            // set again.
            if (TraceRecord.SEND) {
                dataJSON.put("trace", OpInfo.dumpTrace());
                TraceRecord.SEND = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataJSON;
    }

    protected JSONObject collectNetworkInfo(Context context) {
        JSONObject deviceJSONObj = new JSONObject();
        try {
            // Connectivity uses CommonVars.context while apn uses the passed context;
            // concatenating with "" stores "true" or "false" as a string.
            deviceJSONObj.put("connected",
                    "" + NetWorkInfoUtil.isNetworkAvailableAndConnected(CommonVars.context));
            deviceJSONObj.put("apn", APNUtil.getApnName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceJSONObj;
    }
}
