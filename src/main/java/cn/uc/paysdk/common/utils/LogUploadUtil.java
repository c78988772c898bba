/*
 * Uploads batches of log JSON. postLogToRemoteServerByBatch encrypts the JSON with a fresh random
 * key through DataEncryptor and POSTs it with a host header built by getHostNameAndPort from
 * CommonVars.LOG_SERVER. The upload counts as successful only if the reply body, decrypted with
 * the same key, equals "OK" ignoring case.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.net.http.HttpRequest;
import cn.uc.paysdk.common.net.http.HttpResponse;
import cn.uc.paysdk.common.security.CryptoUtil;
import cn.uc.paysdk.common.security.DataEncryptor;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LogUploadUtil {
    //获取主机名和端口
    public static String getHostNameAndPort(String urlStr) {
        String result = "";
        URL url;
        try {
            url = new URL(urlStr);

            if (url.getPort() != -1) {
                result = url.getHost() + ":" + url.getPort();
            } else {
                result = url.getHost();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean postLogToRemoteServerByBatch(String urlStr, String jsonStr) throws Throwable {
        // With no connected network this returns false; an empty string returns true without
        // sending, while null goes on to encryption.
        if (!APNUtil.isNetworkAvailable(CommonVars.context)) {
            return false;
        }

        if(jsonStr != null && jsonStr.length() == 0) {
            return true;
        }

        HttpRequest req = null;
        try {
            req = new HttpRequest(CommonVars.context);
            req.setMethod(HttpRequest.HttpMethod.POST);
            // The key is also needed afterwards to decrypt the server's reply.
            String key = CryptoUtil.generateKey(16);
            //加密日志内容，使用随机生成的密钥
            String content = DataEncryptor.encrypt(jsonStr, key, "shell");
            HttpResponse response = req.setUrl(urlStr)
                    .addHeader("host", getHostNameAndPort(CommonVars.LOG_SERVER))
                    .send(content.getBytes("UTF-8"), "binary/octet-stream");
            // A non-200 status returns false; a 200 whose decrypted body is not "OK" falls through
            // to the final false.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                byte[] buff = response.getBody();
                if ("OK".equalsIgnoreCase(CryptoUtil.decrypt(new String(buff), key))) {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            // The request is released whether the call succeeds, fails, or rethrows.
            if (req != null) {
                req.release();
            }
        }

        return false;
    }
}
