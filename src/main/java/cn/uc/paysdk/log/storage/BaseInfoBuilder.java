/*
 * Copies nineteen device, user, game, SDK, SIM and network fields from a provider into one JSON
 * object under short keys.
 */
package cn.uc.paysdk.log.storage;

import cn.uc.paysdk.log.LogContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报日志的基础信息：设备、用户、游戏与 SDK
 */
public class BaseInfoBuilder {
	public JSONObject build(LogContext.DeviceInfoProvider p) {
		JSONObject base = new JSONObject();
		try {
			// org.json removes a key whose value is null, so absent values are missing from the
			// object rather than stored as null.
			base.put("model", p.getModel());
			base.put("os", p.getOsName());
			base.put("osver", p.getOsVersion());
			base.put("userid", p.getUserId());
			base.put("ucid", p.getUcid());
			base.put("utdid", p.getUtdid());
			base.put("gameid", p.getGameId());
			base.put("bizid", p.getGameBizId());
			base.put("chid", p.getChannelId());
			base.put("sdkver", p.getSdkVersion());
			base.put("gsdkver", p.getGameSdkVersion());
			base.put("imei", p.getImei());
			base.put("imsi", p.getImsi());
			base.put("iccid", p.getSimIccid());
			base.put("operator", p.getSimOperator());
			base.put("mac", p.getMac());
			base.put("phone", p.getPhoneNumber());
			base.put("net", p.getNetworkType());
			base.put("ci", p.getGameSdkCi());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}
}
