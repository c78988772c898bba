/*
 * OkHttp interceptor that rewrites and signs every POST request and passes other methods through
 * unchanged. For a POST, the url_name header picks a configured base URL, whose scheme, host and
 * port replace those of the request while the path and query stay. The body's parameters get
 * request_time if it is missing and ext_info from DeviceInfo. buildSign then computes a sign over
 * all of them, and the sign is added as a further field before the request proceeds. buildSign
 * sorts and joins the parameters, URL-encodes the result, RSA-encrypts it in chunks with an
 * embedded public key, and returns it base64-encoded.
 */
package com.torsatro.qcfx.sdk.sign;

import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.info.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {

    /**
     * Returns null if any key or cipher step throws, since base64Str is only set at the end of the
     * try block.
     */
    public final String buildSign(Map<String, String> paramsMap) {
        StringBuffer sb = new StringBuffer();
        TreeMap sortedParams;
        if (paramsMap.isEmpty()) {
            sortedParams = null;
        } else {
            // Concatenation order comes from KeyOrderComparator, not from the map passed in.
            TreeMap<String, String> sorted = new TreeMap<String, String>(new KeyOrderComparator(this));
            sorted.putAll(paramsMap);
            sortedParams = sorted;
        }
        // 按key排序拼接非空参数
        Iterator localIterator = sortedParams.entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) localIterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if ((value != null)) {
                // Entries with a null value are skipped, e.g. sorted a=1, b=2 build "a=1&b=2&".
                sb.append(key).append("=").append(value.toString()).append("&");
            }
        }
        // 去掉末尾的&
        String preStr = sb.toString().substring(0, sb.toString().length() - 1);
        // 生成加密串
        String sign = "";
        if (!(preStr == null || preStr.equals(""))) {
            // 进行UTF-8转码
            try {
                // URLEncoder escapes '=' as %3D, '&' as %26 and spaces as '+', e.g. "a=1&b=2"
                // becomes "a%3D1%26b%3D2".
                sign = URLEncoder.encode(new String(preStr.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                // On failure sign is empty, so the loop below never runs and the result is the
                // base64 of an empty array.
                sign = "";
            }
        }
        // RSA公钥分段加密后进行base64编码
        String base64Str = null;
        try {
            // Base64 of an X.509 SubjectPublicKeyInfo encoding, which X509EncodedKeySpec expects.
            byte[] keyBytes = EncodeUtils.base64Decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJoSTxp3DN2fMKRZrPaUro4pFCkCoQpUv0fKqc0/dyn3tkZLA53g8hdyi7DSwhoeq53SAeD2sNbgfTtuFrjdsRsCAwEAAQ==");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // PKCS#1 v1.5 padding limits each block's plaintext, so the input is cut into 53-byte
            // pieces, each encrypted on its own; 120 bytes give pieces of 53, 53 and 14.
            int entryLen = 53; //最大块
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] entry = sign.getBytes("UTF-8");
            int inputLen = entry.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > entryLen) {
                    cache = cipher.doFinal(entry, offSet, entryLen);
                } else {
                    cache = cipher.doFinal(entry, offSet, inputLen - offSet);
                }
                // The ciphertext blocks are concatenated in input order before encoding.
                out.write(cache, 0, cache.length);
                i++;
                // The offset is derived from the block count: after block 2 it is 2*53 = 106.
                offSet = i * entryLen;
            }
            byte[] encrypt = out.toByteArray();
            out.close();
            base64Str = new String(EncodeUtils.base64Encode(encrypt), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Str;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        // Taken once per call and used only when the caller did not supply request_time.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Request request = chain.request();
        if (request.method().equals("POST")) {
            HttpUrl httpUrl = request.url();
            Request.Builder requestBuilder = request.newBuilder();
            HttpUrl newURL;
            // Every POST must carry a url_name header; its first value picks the base URL, and the
            // header is stripped from the outgoing request.
            List<String> urlNameList = request.headers("url_name");
            requestBuilder.removeHeader("url_name");
            String baseUrl = "";
            // Each constant is compared by its part after the colon, e.g. "issue_game_url".
            if (urlNameList.get(0).equals("url_name:issue_game_url".split(":")[1])) {
                baseUrl = UrlConfig.getInstance().issueUrl;
            } else if (urlNameList.get(0).equals("url_name:sdk_game_url".split(":")[1])) {
                baseUrl = UrlConfig.getInstance().sdkGameUrl;
            } else if (urlNameList.get(0).equals("url_name:sdk_game_temp_url".split(":")[1])) {
                baseUrl = UrlConfig.getInstance().sdkGameHost;
            } else if (urlNameList.get(0).equals("url_name:sdk_user_url".split(":")[1])) {
                baseUrl = UrlConfig.getInstance().sdkUserUrl;
            } else if (urlNameList.get(0).equals("url_name:api_list_url".split(":")[1])) {
                UrlConfig.getInstance();
                baseUrl = "https://api-list.example";
            }
            // Only the scheme, host and port of the base URL are used; the original request's path
            // and query are kept.
            newURL = HttpUrl.parse(baseUrl);
            HttpUrl.Builder builder = httpUrl.newBuilder();//修改后的httpUrl
            builder.scheme(newURL.scheme());//替换scheme
            builder.host(newURL.host()); //替换host
            // HttpUrl.port() gives the scheme's default port when none is written, e.g. 443 for
            // https.
            builder.port(newURL.port());
            //构造新的request
            if (request.body() instanceof FormBody) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();
                HashMap<String, String> tempParamsMap = new HashMap<>();
                // Fields go both into a new form builder and into a map used only for signing;
                // with repeated names the map keeps the last value.
                for (int i = 0; i < formBody.size(); i++) {
                    formBuilder.add(formBody.name(i), formBody.value(i));
                    tempParamsMap.put(formBody.name(i), formBody.value(i));
                }
                if (!tempParamsMap.containsKey("request_time")) {
                    formBuilder.add("request_time", timeStamp);
                    tempParamsMap.put("request_time", timeStamp);
                }
                formBuilder.add("ext_info", DeviceInfo.getInstance().buildDeviceInfo());
                tempParamsMap.put("ext_info", DeviceInfo.getInstance().buildDeviceInfo());
                // sign is computed over all fields, including request_time and ext_info, and is
                // added last, so it is not part of the signed set.
                formBuilder.add("sign", buildSign(tempParamsMap));
                formBody = formBuilder.build();
                // The log masks the values of password, phone_code and token, e.g. "a=1&token=xyz"
                // is logged as "a=1&token=***".
                Log.d("QCFX_LOG", "requestParams：" + bodyToString(formBody).replaceAll("(^|&)(password|phone_code|token)=[^&]*", "$1$2=***"));
                SdkCore.getInstance();
                // This branch returns here, so the shared URL rewrite and proceed below are only
                // used by the other branch.
                return chain.proceed(requestBuilder.url(builder.build()).post(formBody).build());
            } else {
                // A non-form body is read as URL-encoded text and split on '&'.
                String[] tempParams = bodyToString(request.body()).split("&");
                Map<String, String> tempParamsMap = new LinkedHashMap<>();
                for (String param : tempParams) {
                    if (!TextUtils.isEmpty(param)) {
                        // A limit of 2 keeps any '=' inside a value, e.g. "k=a=b" gives key "k"
                        // and value "a=b".
                        String[] keyValue = param.split("=", 2);
                        try {
                            // Values are decoded here because FormBody.Builder.add encodes them
                            // again when rebuilding.
                            tempParamsMap.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.d("url解码异常");
                        }
                    }
                }
                if (!tempParamsMap.containsKey("request_time")) {
                    tempParamsMap.put("request_time", timeStamp);
                }
                tempParamsMap.put("ext_info", DeviceInfo.getInstance().buildDeviceInfo());
                // The sign is put in only after being computed, so it is excluded from its own
                // input.
                tempParamsMap.put("sign", buildSign(tempParamsMap));
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> item : tempParamsMap.entrySet()) {
                    formBuilder.add(item.getKey(), item.getValue());
                }
                RequestBody formBody = formBuilder.build();
                Log.d("QCFX_LOG", "requestParams：" + bodyToString(formBody));
                SdkCore.getInstance();
                // Only the body is set here; the rewritten URL is applied below.
                requestBuilder.post(formBody);
            }
            request = requestBuilder
                    .url(builder.build())
                    .build();
            response = chain.proceed(request);
        } else {
            // Non-POST requests go out untouched, including any url_name header.
            response = chain.proceed(request);
        }
        return response;
    }


    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. A null body gives "" and an
     * IOException gives the literal text "did not work".
     */
    public final String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
