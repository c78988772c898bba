/*
 * Reads an asset fully into memory in 4 KB chunks, then decodes it as UTF-8.
 */
package com.torsatro.qcfx.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 读取 assets 文件的全部文本（UTF-8），文件不存在时抛出 IOException
     */
    public static String readAssetAsString(Context context, String fileName) throws IOException {
        // try-with-resources closes the asset stream even when a read throws.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are collected keeps a multi-byte character from being
            // split across a chunk boundary.
            return out.toString("UTF-8");
        }
    }
}
