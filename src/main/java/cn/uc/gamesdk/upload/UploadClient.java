/*
 * Builds a JSON body of service, type and data from a LogRequest and encrypts it with a one-off
 * key spec from HttpSecurity. It sends the body to the upload URL from LogConfig. The send counts
 * as successful only when the HTTP response succeeds and its body decrypts under that same spec.
 * Call it as create(service).with(request).send(); any exception is logged as a warning and
 * returned as false.
 */
package cn.uc.gamesdk.upload;

import cn.uc.gamesdk.http.HttpRequest;
import cn.uc.gamesdk.http.HttpResponse;
import cn.uc.gamesdk.log.LogConfig;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.log.model.LogRequest;
import cn.uc.gamesdk.net.security.spec.AesKeySpec;
import cn.uc.gamesdk.security.HttpSecurity;

import org.json.JSONObject;

/**
 * 日志上传：请求经 HttpSecurity 加密后 POST 到 LogConfig 的上传地址，应答能用本次密钥解开即为成功
 */
public class UploadClient {

    private static final String TAG = "UploadClient";

    private final String service;

    private LogRequest request;

    private UploadClient(String service) {
        this.service = service;
    }

    public static UploadClient create(String service) {
        return new UploadClient(service);
    }

    public UploadClient with(LogRequest request) {
        // with must be called before send; without it, send reads a null request, and the catch
        // turns that into false.
        this.request = request;
        return this;
    }

    public boolean send() {
        try {
            JSONObject body = new JSONObject().put("service", this.service).put("type", this.request.getType())
                    .put("data", this.request.getContent());
            HttpSecurity security = HttpSecurity.getInstance();
            // A new spec is created for each send, and it is needed again to read this send's
            // reply.
            AesKeySpec spec = security.createKeySpec();
            HttpResponse rsp = new HttpRequest().setUrl(LogConfig.getUploadUrl())
                    .request(security.encrypt(body.toString().getBytes("UTF-8"), spec));
            // Decrypting with this request's own spec checks that the server answered under the
            // same key; a null result counts as failure.
            return rsp.isSuccess() && null != security.decrypt(rsp.getBody(), spec);
        } catch (Exception e) {
            SdkLog.logWarn(TAG, "send", "", e);
            return false;
        }
    }
}
