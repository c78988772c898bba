/*
 * Wraps readAssetAsString so that a read failure is logged with the asset path and becomes an
 * empty string instead of an IOException.
 */
package com.torsatro.qcfx.common.utils;

import android.content.Context;

import java.io.IOException;

public class FileUtil {

    /**
     * 读取 assets 文件的文本，读不到时返回 ""，由调用方的 JSON 解析报告错误
     */
    public static String readAssetsFile(Context context, String fileName) {
        try {
            return FileUtils.readAssetAsString(context, fileName);
        } catch (IOException e) {
            LogUtils.e("读取 assets/" + fileName + " 失败：" + e);
            return "";
        }
    }
}
