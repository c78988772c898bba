/*
 * Builds a JSON string with SDK version, platform, game id, a device id and phone model. When
 * device info is enabled in SdkCore, the id is the upper-case SHA-1 hex of ANDROID_ID, serial and
 * a UUID built from Build fields, joined by '|'. Otherwise brand, model and id stay '_'. Any
 * exception or empty result falls back to a random dashless UUID, which differs on every call.
 */
package com.torsatro.qcfx.sdk.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.torsatro.qcfx.sdk.game.SdkCore;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    public volatile static DeviceInfo instance;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public String buildDeviceInfo() {
        // When device info is off, these placeholders remain, so phone_model becomes '___'.
        String phoneBrand = "_";
        String phoneModel = "_";
        String deviceID = "_";
        if (SdkCore.getInstance().deviceInfoEnabled) {
            phoneBrand = Build.MANUFACTURER;			//手机品牌
            phoneModel = Build.MODEL;				//手机型号
            if (phoneModel != null) {
                // 去除换行等脏数据
                phoneModel = phoneModel.trim().replaceAll("\\s*", "");
            } else {
                phoneModel = "";
            }
            Context context = SdkCore.getInstance().appContext;

            StringBuilder deviceId = new StringBuilder();

            //ANDROID_ID
            String androidId = "";
            try {
                // getString can return null; the null check before appending covers that.
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //序列号（sn）
            String sn = "";
            try {
                sn = Build.SERIAL;
            } catch (Exception e) {
                e.printStackTrace();
            }
            //硬件序列号
            String uuid = "";
            try {
                // The UUID's high 64 bits are the hashCode of a digit string, made of the literal
                // prefix followed by each Build field's length mod 10. The low bits are the
                // serial's hashCode, and the dashes are removed afterwards.
                uuid = new UUID(("3883756" +
                        Build.BOARD.length()%10+ Build.BRAND.length()%10 +
                        Build.DEVICE.length()%10 + Build.HARDWARE.length()%10 +
                        Build.ID.length()%10 + Build.MODEL.length()%10 +
                        Build.PRODUCT.length()%10 + Build.SERIAL.length()%10).hashCode(),
                        Build.SERIAL.hashCode()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uuid = uuid.replace("-","");
            // Parts are appended only when non-empty. For example, id a1, serial S9 and uuid u
            // give "a1|S9|u", and an empty serial gives "a1|u".
            if (androidId != null && androidId.length() > 0) {
                deviceId.append(androidId);
                deviceId.append("|");
            }
            if (sn != null && sn.length() > 0) {
                deviceId.append(sn);
                deviceId.append("|");
            }
            if (uuid != null && uuid.length() > 0) {
                deviceId.append(uuid);
            }

            String id = "";

            if (deviceId.length() > 0) {
                try {
                    // c获取所有可以唯一代表设备的ID按照指定格式生成代表设备的唯一字符串
                    String tempDeviceInfo = deviceId.toString();
                    byte[] hash = null;
                    try {
                        // SHA-1 yields 20 bytes, so a successful hash gives 40 hex characters.
                        MessageDigest md = MessageDigest.getInstance("SHA1");
                        md.reset();
                        byte[] buffer = tempDeviceInfo.getBytes("UTF-8");
                        md.update(buffer);
                        hash = md.digest();
                    } catch (Exception e) {
                        hash = "".getBytes();
                    }

                    StringBuilder hs = new StringBuilder();
                    for (int i = 0; i < hash.length; i++) {
                        // Masking with 0xFF maps negative bytes to 0..255, and single-digit values
                        // get a leading 0, so byte 0x0A becomes "0a" and later "0A".
                        String as = Integer.toHexString(0xFF & hash[i]);
                        if (as.length() == 1) {
                            hs.append("0");
                        }

                        hs.append(as);
                    }
                    id = hs.toString();
                    // The locale only affects casing, and the hex letters a-f upper-case the same
                    // way here.
                    id = id.toUpperCase(Locale.CHINA);
                    if (id != null && id.length() > 0) {

                        deviceID = id;
                    }else{
                        deviceID = UUID.randomUUID().toString().replace("-", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deviceID = UUID.randomUUID().toString().replace("-", "");
                }
            }else{
                deviceID = UUID.randomUUID().toString().replace("-", "");
            }

        }

        JsonObject jsonObject = new JsonObject();
        String sdkVersion =  "";
        String gameId = "";
        // Without configInfo, sdk_version and game_id are empty strings.
        if (SdkCore.getInstance().configInfo != null) {
            sdkVersion = SdkCore.getInstance().configInfo.sdkVersion;
            gameId = SdkCore.getInstance().configInfo.gameId;
        }
        jsonObject.addProperty("sdk_version", sdkVersion);
        jsonObject.addProperty("rom_platform", "android");
        jsonObject.addProperty("sdk_platform", SdkCore.getInstance().sdkPlatform);
        jsonObject.addProperty("device_id", deviceID);
        jsonObject.addProperty("game_id", gameId);
        // Brand and model are joined by '_', so brand Acme with model X1 gives "Acme_X1".
        jsonObject.addProperty("phone_model", phoneBrand + "_" + phoneModel);
        return jsonObject.toString();
    }
}
