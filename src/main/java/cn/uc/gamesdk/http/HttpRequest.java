/*
 * Sends one HTTP request over HttpURLConnection and returns the status code and body wrapped in an
 * HttpResponse, turning a missing URL, no network or an IOException into error responses. The
 * setters fill in the URL, method, timeout and User-Agent; the constructor defaults to a 10-second
 * timeout and POST. request() checks the network first. doRequest then opens the connection,
 * through the system default proxy when one is set, and send writes the body and reads the reply.
 * The current connection and the cancelled flag are shared with cancel(), which may run on another
 * thread to abort a blocked call. cancel() is also called after every finished or failed request
 * to clear the connection.
 */
package cn.uc.gamesdk.http;

import android.text.TextUtils;

import cn.gundam.sdk.shell.util.IoUtils;
import cn.gundam.sdk.shell.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class HttpRequest {

    private static final int DEFAULT_TIMEOUT_SECONDS = 10; // 默认10秒

    private final static String TAG = "UC";

    /**
     * Applied to both the connect and the read timeout; stored as seconds times 1000, so the
     * default 10 becomes 10000.
     */
    private int timeoutMillis; // 连接超时时间

    private String url; // 请求的URL

    /**
     * Volatile because cancel() can set it from another thread while request() is blocked;
     * request() reads it to report a cancel.
     */
    private volatile boolean cancelled = false;

    private HttpMethod method;

    private volatile HttpURLConnection connection;

    private String userAgent; // USer-Agent

    public HttpRequest() {
        super();
        this.setTimeoutSeconds(DEFAULT_TIMEOUT_SECONDS);
        this.setMethod(HttpMethod.POST);
    }

    // 读取输入数据
    private byte[] readAll(InputStream is) throws IOException {
        // Reads 1024-byte chunks until read returns -1, so the call blocks until the server ends
        // the body. Only the local buffer is closed here, not the given stream.
        byte[] data = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = is.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, count);
        }
        data = bos.toByteArray();
        IoUtils.closeQuietly(bos); // 关闭新建的流
        return data;
    }

    // 执行HTTP请求
    private HttpResponse doRequest(byte[] content) throws IOException {
        HttpResponse rsp;
        // When setUrl was never given a non-empty value, url is still null, and the request ends
        // here without opening a connection.
        if (!TextUtils.isEmpty(this.url)) {
            URL u = new URL(this.url);
            Proxy proxy = this.getProxy();
            HttpURLConnection conn;
            if (proxy != null) {
                conn = (HttpURLConnection) u.openConnection(proxy); // 使用http代理,如无代理则不需要此项设置
            } else {
                conn = (HttpURLConnection) u.openConnection(); // 无代理
            }
            conn.setRequestMethod(this.method.name());
            conn.setConnectTimeout(this.timeoutMillis);
            conn.setReadTimeout(this.timeoutMillis);
            conn.setDoOutput(HttpMethod.POST == this.method); // 仅POST使用URL连接进行输出
            conn.setUseCaches(false);// 忽略缓冲区
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", this.userAgent);
            // Cleared before the connection is published so that isConnected() is true during send
            // and a concurrent cancel() will disconnect it.
            this.cancelled = false; // 清除上次请求完成时留下的取消标记
            this.connection = conn;
            // Once send returns, cancel() also runs on success, so the cancelled flag is left set
            // until the next request.
            rsp = this.send(content);
            // 所有工作完成后，断开并置空连接。
            this.cancel();
        } else {
            rsp = HttpResponse.withError(HttpResponse.ERR_EMPTY_URL, "请求地址为空"); // 空的URL地址
        }
        return rsp;
    }

    private final boolean isConnected() {
        return !cancelled && null != this.connection;
    }

    private HttpResponse send(byte[] content) throws IOException {
        HttpURLConnection conn = this.connection;
        if (conn.getDoOutput()) { // GET不写请求体
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(content);
            out.flush();
            out.close();
        }
        // For a GET with no body written, this call is what opens the connection and sends the
        // request.
        int code = conn.getResponseCode();
        // 错误状态的应答体在错误流中，无应答体时为null
        InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
        // An error status with no body makes getErrorStream return null, so a bare 404 gives an
        // empty array rather than an exception.
        byte[] data = null != in ? this.readAll(in) : new byte[0];
        return HttpResponse.withBody(code, data);
    }

    /**
     * 如果APN代理打开，则会返回相应的代理HOST和端口，否则返回null。
     */
    private Proxy getProxy() {
        Proxy p = null;
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        // A proxy is used only when both host and port are set; otherwise the connection goes
        // direct.
        if (null != host && -1 != port) {
            InetSocketAddress addr = new InetSocketAddress(host, port);
            p = new Proxy(Proxy.Type.HTTP, addr);
        }
        return p;
    }

    public HttpRequest setTimeoutSeconds(int seconds) {
        // Zero or negative values are ignored, so the previous timeout stays in force.
        if (seconds <= 0) {
            return this;
        }
        this.timeoutMillis = seconds * 1000;
        return this;
    }

    public HttpRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public HttpRequest setUrl(String url) {
        // An empty or null URL is ignored and the earlier one is kept.
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        this.url = url;
        return this;
    }

    public HttpRequest setUserAgent(String agent) {
        if (TextUtils.isEmpty(agent)) {
            return this;
        }
        this.userAgent = agent;
        return this;
    }

    public HttpResponse request(byte[] content) {
        HttpResponse rsp;
        if (NetworkUtils.isNetworkAvailable()) { // 网络正常
            try {
                rsp = this.doRequest(content);
            } catch (IOException e) {
                // cancel() sets this flag and disconnects, which makes the blocked read throw, so
                // the same IOException is reported as a cancel instead of a network error.
                if (this.cancelled) {
                    rsp = HttpResponse.withError(HttpResponse.ERR_CANCELLED, "取消请求");
                } else {
                    rsp = HttpResponse.withError(HttpResponse.ERR_NETWORK, "网络异常");
                }
                this.cancel(); // 出错时同样断开并置空连接
            }
        } else { // 无网络
            rsp = HttpResponse.withError(HttpResponse.ERR_NO_NETWORK, "没有网络");
        }
        return rsp;
    }

    /**
     * Synchronized so two cancels cannot race on the connection. The connected state must be read
     * before the flag is set, because setting it makes isConnected() false and the disconnect
     * would be skipped.
     */
    public synchronized void cancel() {
        // 须在置取消标记前判断连接是否仍在进行
        boolean connected = this.isConnected();
        this.cancelled = true;
        if (connected) {
            this.connection.disconnect();
        }
        this.connection = null;
    }

    /**
     * HTTP请求方式
     */
    public enum HttpMethod {
        GET, // GET方式
        POST // POST方式
    }
}
