// Stand-in for the qcfx backend (sign-in, real-name, orders, role and device reports, update info: every endpoint of
// com.torsatro.qcfx.sdk.api.SdkApi). The product's server can't be had: this is a plain HTTPS server on localhost,
// in memory, answering each request from its input. The asset qcfx_domain.json ("@localhost:18443") points the SDK at it.
package qcfx.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class QcfxBackend extends Dispatcher {
    public static final int PORT = 18443;
    private static QcfxBackend instance;

    public static class User {
        public String id, account, password, token, sessionId;
        public boolean real, adult;
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** last parameters received per path, e.g. "v1/issue/uploadRole" */
    public final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    public final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    /** the signing-certificate MD5 registered for the app; null accepts any package */
    public volatile String registeredSign;
    /** the published package: version code and whether the update is forced ("2") */
    public volatile String latestVersion = "1";
    public volatile String strongUpdate = "1";
    private final AtomicInteger ids = new AtomicInteger(10000);

    public static synchronized QcfxBackend start() throws Exception {
        if (instance == null) {
            QcfxBackend backend = new QcfxBackend();
            MockWebServer server = new MockWebServer();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            String path = System.getProperty("test.server.keystore", "target/test-tls/server.p12");
            try (FileInputStream in = new FileInputStream(path)) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server.useHttps(ssl.getSocketFactory(), false);
            server.setDispatcher(backend);
            server.start(InetAddress.getByName("localhost"), PORT);
            instance = backend;
        }
        return instance;
    }

    public int count(String path) {
        AtomicInteger n = counts.get(path);
        return n == null ? 0 : n.get();
    }

    /** an account that signs in with a password */
    public User addAccount(String account, String password) {
        User user = newUser();
        user.account = account;
        user.password = password;
        return user;
    }

    private User newUser() {
        User user = new User();
        user.id = String.valueOf(ids.incrementAndGet());
        users.put(user.id, user);
        return user;
    }

    private User byToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) return user;
        }
        return null;
    }

    private User byAccount(String account) {
        for (User user : users.values()) {
            if (account != null && account.equals(user.account)) return user;
        }
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().replaceFirst("^/", "").replaceFirst("\\?.*", "");
        Map<String, String> params = new HashMap<>();
        try {
            for (String pair : request.getBody().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            return fail(400, "参数错误");
        }
        last.put(path, params);
        counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        // every request carries its time, the device info and an RSA sign (64-byte blocks of the 512-bit key)
        try {
            if (params.get("request_time") == null || params.get("ext_info") == null || Base64.getDecoder().decode(params.get("sign")).length % 64 != 0) {
                return fail(401, "签名错误");
            }
        } catch (Exception e) {
            return fail(401, "签名错误");
        }
        String platform = JsonParser.parseString(params.get("ext_info")).getAsJsonObject().get("sdk_platform").getAsString();
        JsonObject data = new JsonObject();
        User user;
        switch (path) {
            case "v3/issue/init":
                if (empty(params.get("app_id"))) return fail(400, "app_id不能为空");
                if (registeredSign != null && !registeredSign.equals(params.get("repackage_sign"))) return fail(403, "禁止分包");
                data.addProperty("cert_mode", 1);
                data.addProperty("login_mode", "qc".equals(platform) ? 2 : 1);
                JsonObject oc = new JsonObject();
                oc.addProperty("param_info", "{\"company_abbreviation\":\"倾程\",\"company_name\":\"倾程游戏\"}");
                data.add("oc_params", oc);
                return ok(data);
            case "v3/issue/dataReport":
            case "v3/issue/getPackageInfo":
                if (path.endsWith("getPackageInfo")) {
                    data.addProperty("external_version", "1.0." + latestVersion);
                    data.addProperty("internal_version", latestVersion);
                    data.addProperty("is_strong_update", strongUpdate);
                }
                return ok(data);
            case "v1/sdk/sendSms":
                if (empty(params.get("phone")) || !params.get("phone").matches("1\\d{10}")) return fail(400, "手机号错误");
                smsCodes.put(params.get("phone"), String.format("%06d", (int) (Math.random() * 1000000)));
                return ok(data);
            case "v1/sdk/sdkQuickLogin":
                if (empty(params.get("phone_code")) || !params.get("phone_code").equals(smsCodes.remove(params.get("phone")))) return fail(400, "验证码错误");
                user = byAccount(params.get("phone"));
                if (user == null) {
                    user = newUser();
                    user.account = params.get("phone");
                }
                return login(user);
            case "v1/sdk/sdkAccountLogin":
                user = byAccount(params.get("account"));
                if (user == null || user.password == null || !user.password.equals(params.get("password"))) return fail(400, "账号或密码错误");
                return login(user);
            case "v1/sdk/autoLogin":
                user = byToken(params.get("token"));
                if (user == null || !user.id.equals(params.get("user_id"))) return fail(400, "登录已失效，请重新登录");
                return login(user);
            case "v1/issue/platformSdkLogin":
                String sid;
                try {
                    sid = JsonParser.parseString(params.get("platform_data")).getAsJsonObject().get("sid").getAsString();
                } catch (Exception e) {
                    return fail(400, "渠道登录参数错误");
                }
                user = null;
                for (User u : users.values()) if (sid.equals(u.sessionId)) user = u;
                if (user == null) {
                    user = newUser();
                    user.sessionId = sid;
                }
                user.token = UUID.randomUUID().toString();
                data.addProperty("token", user.token);
                data.addProperty("user_id", user.id);
                data.addProperty("is_real", user.real);
                data.addProperty("channel_extend_params", "");
                return ok(data);
            case "v1/sdk/userRealName":
                user = byToken(params.get("token"));
                if (user == null) return fail(400, "登录已失效，请重新登录");
                LocalDate birth = birthDate(params.get("identify"));
                if (empty(params.get("real_name")) || birth == null) return fail(400, "身份证号码错误");
                user.real = true;
                user.adult = !birth.plusYears(18).isAfter(LocalDate.now());
                data.addProperty("user_id", user.id);
                data.addProperty("is_age", user.adult);
                return ok(data);
            case "v1/issue/userUploadRealName":
                user = byToken(params.get("token"));
                if (user == null) return fail(400, "登录已失效，请重新登录");
                user.real = true;
                user.adult = true;
                data.addProperty("is_real_name", true);
                return ok(data);
            case "v1/issue/platformSdkCancel":
                user = byToken(params.get("token"));
                if (user == null) return fail(400, "登录已失效，请重新登录");
                users.remove(user.id);
                return ok(new Gson().toJsonTree("注销成功"));
            case "v1/issue/uploadRole":
                if (byToken(params.get("token")) == null) return fail(400, "登录已失效，请重新登录");
                if (empty(params.get("cp_role_id")) || empty(params.get("cp_server_id")) || empty(params.get("upload_type"))) return fail(400, "角色信息不完整");
                data.addProperty("role_id", params.get("cp_role_id"));
                return ok(data);
            case "v2/issue/createOrder":
                user = byToken(params.get("token"));
                if (user == null) return fail(400, "登录已失效，请重新登录");
                if (empty(params.get("cp_order_number")) || empty(params.get("order_money"))) return fail(400, "订单信息不完整");
                String orderId = "QC" + ids.incrementAndGet();
                data.addProperty("order_id", orderId);
                data.addProperty("order_number", params.get("cp_order_number"));
                data.addProperty("order_money", params.get("order_money"));
                data.addProperty("cp_goods_name", params.get("cp_goods_name"));
                data.addProperty("recharge_type", "qc".equals(platform) ? 2 : 1);
                data.addProperty("cpOrderId", orderId);
                data.addProperty("amount", params.get("order_money"));
                data.addProperty("accountId", user.sessionId);
                data.addProperty("callbackInfo", params.get("cp_ext_info"));
                data.addProperty("notifyUrl", "https://issue-game@localhost:" + PORT + "/v1/issue/notify");
                data.addProperty("signType", "MD5");
                data.addProperty("sign", Integer.toHexString((orderId + params.get("order_money")).hashCode()));
                return ok(data);
            default:
                return fail(404, "接口不存在：" + path);
        }
    }

    private MockResponse login(User user) {
        user.token = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        data.addProperty("token", user.token);
        data.addProperty("is_real", user.real);
        data.addProperty("is_age", user.adult);
        return ok(data);
    }

    /** birth date of an 18-digit resident ID number with a valid check digit, else null */
    static LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return null;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return null;
        try {
            return LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static MockResponse ok(com.google.gson.JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("msg", "success");
        body.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse fail(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
