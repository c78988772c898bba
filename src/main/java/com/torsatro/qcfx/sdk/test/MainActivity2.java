/*
 * Hosts a game page in a WebView and bridges it to a game SDK reached through
 * GameSdkFrameEntrance. onCreate builds the SDK callback listener, sets up the WebView and loads
 * the game URL. From then on the page drives the SDK through callJavaFunc, exposed to scripts as
 * "js2java", which dispatches named commands such as init, login, role reporting and payment, and
 * forwards any other name back to the page's java2js.callJsFunc. SDK results return through the
 * listener, which keeps the login token and uid for later signatures and notifies the page by
 * calling callJavaFunc itself. Requests on AppData.interceptUrlDomain are served from bundled
 * assets when a matching file exists, and activity results, permission results, new intents and
 * the lifecycle callbacks from onStart to onDestroy are passed to the SDK after the superclass
 * call.
 */
package com.torsatro.qcfx.sdk.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends AppCompatActivity {
    private static final String TAG=MainActivity2.class.getSimpleName();

    WebView webView;
    ImageView bgImg;
    /**
     * Used by the WebView and bridge logs, while TAG holds the simple class name and is used by
     * the listener and the SDK wrapper methods.
     */
    String LOG_TAG="MainActivity";


    /**
     * appId starts both signature strings and is sent to the page on login; serverKey ends the
     * role-report signature and paymentKey ends the payment signature.
     */
    private String appId = "YOUR_APP_ID";
    private String serverKey = "YOUR_SERVER_KEY";
    private String paymentKey = "YOUR_PAYMENT_KEY";
    /**
     * Both stay null until a successful login sets them, and StringBuffer.append writes a null
     * String as the text "null", so signatures built before login contain that text.
     */
    private String token;
    private String uid;

    /**
     * Created in onCreate before any page script can ask for "initAndroidSdk", because init passes
     * this field to sdkInit.
     */
    private SdkCallbackListener sdkCallbackListener;

    private WebResourceResponse checkLocalWebResourceResponse(Uri url)
    {
        String internalPath = url.toString();
        if(!TextUtils.isEmpty(AppData.interceptUrlDomain))
        {
            if(internalPath.contains(AppData.interceptUrlDomain) == false)
            {
                return null;
            }
        }
        else
        {
            return null;
        }

        String needPath = url.getPath();
        if(!TextUtils.isEmpty(needPath))
        {
            needPath = needPath.substring(1);
        }

        // A path that cannot be opened as an asset is caught and leaves the stream null, which
        // falls through to the network.
        InputStream in = null;
        try {
            in = getAssets().open(needPath);
        } catch (Exception e) {
            in = null;
        }

        if (in != null) {
            // Takes the text after the last dot, e.g. "js/main.js" gives "js"; with no dot
            // lastIndexOf returns -1, so the whole name is used, and an unknown extension gives a
            // null MIME type.
            String suffix = needPath.substring(needPath.lastIndexOf(".") + 1);
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            Map<String, String> corsHeaders = new HashMap<>();
            // These CORS headers allow any origin, so page scripts reading the asset from another
            // origin are not blocked; the open stream is handed to the response for the WebView to
            // read.
            corsHeaders.put("Access-Control-Allow-Origin", "*");
            corsHeaders.put("Access-Control-Allow-Headers", "Content-Type");
            return new WebResourceResponse(mimeTypeFromExtension, "", 200, "ok", corsHeaders, in);
        }

        return null;
    }

    private void initSdkCallbackListener()
    {
        sdkCallbackListener = new SdkCallbackListener()
        {
            //初始化结果
            @Override
            public void onInitResult(boolean succ, String errmsg)
            {
                if (succ)
                {
                    // "sdkInitFinish" matches no case in callJavaFunc, so it reaches the default
                    // branch and becomes java2js.callJsFunc('sdkInitFinish') in the page.
                    callJavaFunc("sdkInitFinish");
                }
                else //初始化失败
                {
                    Toast.makeText(MainActivity2.this,"初始化失败:"+errmsg,Toast.LENGTH_SHORT).show();
                }
            }

            //登录
            @Override
            public void onLoginResult(LoginResult result) {

                // On success the token and uid are kept for signing, then the page gets
                // "loginSuccess" with a JSON of userId, token, the fixed gameId "7210" and appId,
                // followed by "setDwonTop" with the notch height as text, e.g. "0" below Android
                // P; a JSONException skips both page calls.
                if(result.getType() == LoginResult.Type.SUCCESS)
                {
                    token = result.getToken();
                    uid = result.getUid();

                    JSONObject tmpObj = new JSONObject();
                    try {
                        tmpObj.put("userId",uid);
                        tmpObj.put("token",token);

                        tmpObj.put("gameId","7210");
                        tmpObj.put("appId",appId);

                        callJavaFunc("loginSuccess", tmpObj.toString());

                        int top = getNotchHeight();

                        Log.d(TAG,"setDwonTop top="+top);

                        callJavaFunc("setDwonTop",""+top);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(MainActivity2.this,"登录失败:"+result.getErrMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            //上报角色信息
            @Override
            public void onReportRoleInfoResult(boolean succ, String errmsg)
            {
            }


            //支付结果
            @Override
            public void onPayResult(PayResult result)
            {
                // Only failures are shown; a successful payment produces nothing here.
                if(result.getType() != PayResult.Type.SUCCESS)
                {
                    Toast.makeText(MainActivity2.this,"支付失败："+result.getErrMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            // A logout immediately starts a fresh SDK login and then tells the page through
            // "logOutFunc".
            @Override
            public void onLogout()
            {
                GameSdkFrameEntrance.getInstance().sdkLogin(MainActivity2.this);

                callJavaFunc("logOutFunc");
            }

                // Shows the SDK exit dialog; the back key reaches the SDK through onKeyDown.
                @Override
                public void onExit()
                {
                    GameSdkFrameEntrance.getInstance().showExitDialog(MainActivity2.this);
                }

            };
        }

    //初始化WebView
    private void initWebView()
    {
        // Only the @JavascriptInterface methods, the two callJavaFunc overloads, become callable
        // as js2java from the page; the interface is visible to pages loaded after this call, so
        // it must precede startGame.
        webView.addJavascriptInterface(this,"js2java");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(LOG_TAG,"onPageFinished:");
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(LOG_TAG,"onPageStarted:");
                super.onPageStarted(view, url, favicon);
            }

            // Both overloads route to the same asset lookup: this one takes a WebResourceRequest
            // and the String form is the older, deprecated variant, so whichever the WebView calls
            // is covered.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                WebResourceResponse res = checkLocalWebResourceResponse(url);
                if(res == null)
                {
                    return super.shouldInterceptRequest(view,request);
                }
                return res;
            }

            @Override
            public  WebResourceResponse shouldInterceptRequest(WebView view,String url)
            {
                Uri urlInstance = Uri.parse(url);
                WebResourceResponse res = checkLocalWebResourceResponse(urlInstance);
                if(res == null)
                {
                    return super.shouldInterceptRequest(view,url);
                }
                return res;
            }

            //http/https链接仍在webview中打开，其他协议的链接交给系统处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                WebView.HitTestResult result = view.getHitTestResult();
                if (TextUtils.isEmpty(result.getExtra()) == false) {
                    result.getType();
                }
                // Any scheme beginning with "http" is loaded in this WebView, returning false;
                // other schemes go to the system as an ACTION_VIEW intent, where a failure such as
                // no app handling the scheme is only printed, and true stops the WebView loading
                // it.
                if(request.getUrl().getScheme().startsWith("http://")
                        || request.getUrl().getScheme().startsWith("https://")
                        || request.getUrl().getScheme().startsWith("http")
                        || request.getUrl().getScheme().startsWith("https"))
                {
                    view.loadUrl(request.getUrl().toString());
                    return false;
                }
                else
                {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
        });
        // JavaScript must be on for the page and the js2java bridge to work; DOM storage lets the
        // page use localStorage.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置App缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // 开启本地DOM存储,默认关闭
        webSettings.setDomStorageEnabled(true);
        // 配置软键盘不遮挡页面输入框
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Only logs the number: 1 is sent from onCreate and 2 before login.
     */
    private void logEvent(int type)
    {
        Log.d(LOG_TAG,"logEvent:"+type);
    }
    /**
     * The query carries t, the current time in milliseconds, so each launch URL differs, plus
     * AppData values and the fixed flags isNewApk=1 and isWebApk=1; values are concatenated
     * without URL encoding.
     */
    private void startGame()
    {
        Long t = new Date().getTime();
        String packageName = this.getPackageName();
        final String url = AppData.gameUrl + "?t=" + t + "&gameId=" + String.valueOf(AppData.gameId) + "&platform=" + String.valueOf(AppData.platform) + "&channel=" + AppData.channel + "&imei=" + AppData.imei + "&isNewApk=" + String.valueOf(1) + "&isWebApk=" + 1 + "&packageName=" + packageName ;

        Log.d(LOG_TAG, "gameUrl:" + url);

        // WebView methods must run on the main thread, so a call from another thread posts the
        // load to the main looper instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Each key the page leaves out keeps the default shown; the page's keys roleLv, roleVip and
     * rolePower fill roleLevel, vip and power, and getString turns a number such as 5 into "5";
     * JSON that fails to parse ends the method without a report.
     */
    private void submitPlayerInfo(String jsonObjStr)
    {
        try {
            JSONObject jsonObj = new JSONObject(jsonObjStr);
            String typeStr = "0";
            String serverId = "1";
            String serverName = "区服1";
            String roleId = "1";
            String roleName = "角色A";
            String roleLevel = "1";
            String vip = "1";
            String partyName = "1";
            String power = "1";

            if(jsonObj.has("type"))
            {
                typeStr = jsonObj.getString("type");
            }
            if(jsonObj.has("serverId"))
            {
                serverId = jsonObj.getString("serverId");
            }
            if(jsonObj.has("serverName"))
            {
                serverName = jsonObj.getString("serverName");
            }
            if(jsonObj.has("roleId"))
            {
                roleId = jsonObj.getString("roleId");
            }
            if(jsonObj.has("roleName"))
            {
                roleName = jsonObj.getString("roleName");
            }
            if(jsonObj.has("roleLv"))
            {
                roleLevel = jsonObj.getString("roleLv");
            }
            if(jsonObj.has("roleVip"))
            {
                vip = jsonObj.getString("roleVip");
            }
            if(jsonObj.has("partyName"))
            {
                partyName = jsonObj.getString("partyName");
            }
            if(jsonObj.has("rolePower"))
            {
                power = jsonObj.getString("rolePower");
            }

            // "1" maps to JOIN_SERVER and "3" to UPGRADE; "2", the default "0" and any other text
            // all map to CREATE_ROLE.
            RoleInfoBean.UploadType type = RoleInfoBean.UploadType.CREATE_ROLE;
            if(typeStr.equals("2"))
            {
                type = RoleInfoBean.UploadType.CREATE_ROLE;
            }
            else if(typeStr.equals("1"))
            {
                type = RoleInfoBean.UploadType.JOIN_SERVER;
            }
            else if(typeStr.equals("3"))
            {
                type = RoleInfoBean.UploadType.UPGRADE;
            }



            // Taken once so the signature and the RoleInfoBean carry the same value.
            String timestamp = String.valueOf(System.currentTimeMillis());


            // 签名串，字段顺序需与服务端一致
            StringBuffer sb = new StringBuffer();
            // Fields are concatenated with no separators, the fixed "1" values matching the
            // literals passed to RoleInfoBean; type is appended through its toString and serverKey
            // comes last, and Util.md5 of the whole string becomes the signature.
            sb.append(appId);
            sb.append(power);
            sb.append("1");
            sb.append("1");
            sb.append("1");
            sb.append(roleId);
            sb.append(roleLevel);
            sb.append(roleName);
            sb.append(partyName);
            sb.append(vip);
            sb.append(serverId);
            sb.append(serverName);
            sb.append("1");
            sb.append(timestamp);
            sb.append(token);
            sb.append(type);
            sb.append(uid);
            sb.append(serverKey);

            String md5str = Util.md5(sb.toString());

            Log.d(LOG_TAG,"use submit2");
            // Argument order follows the RoleInfoBean constructor, with fixed "1" values filling
            // the slots the page does not supply.
            RoleInfoBean roleInfo = new RoleInfoBean(appId, serverId, serverName,
                    roleId, roleName, roleLevel, "1", vip, partyName, "1", power,
                    "1","1", timestamp, type, md5str);

            GameSdkFrameEntrance.getInstance().reportRoleInfo(roleInfo);
        }
        catch (JSONException e)
        {

        }
    }
    /**
     * Passes a null parameter, so a forwarded name reaches the page without a second argument.
     */
    @JavascriptInterface
    public void callJavaFunc(final String funcName)
    {
        callJavaFunc(funcName,null);
    }

    // 转义后放入单引号包围的JS字符串
    private static String escapeJs(String value)
    {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Entry point for page scripts and for the SDK listener alike; an empty name is ignored, and
     * the work runs through runOnUiThread because bridge calls arrive on a WebView background
     * thread while views must be touched on the main thread.
     */
    @JavascriptInterface
    public void callJavaFunc(final String funcName,final String funcParam)
    {
        if(TextUtils.isEmpty(funcName))
        {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(funcName)
                {
                    case "logEvent":
                    {
                        Log.d(LOG_TAG," logEvent");
                        if(!TextUtils.isEmpty(funcParam))
                        {
                            // The parameter must be integer text for Integer.parseInt; an empty
                            // parameter logs nothing beyond the marker line.
                            logEvent(Integer.parseInt(funcParam));
                        }
                    }
                    break;
                    case "initAndroidSdk":
                    {
                        Log.d(LOG_TAG,"initAndroidSdk");
                        init();
                    }
                    break;
                    case "login":
                    {
                        Log.d(LOG_TAG,"use login");
                        // Event 2 is logged before the SDK login starts; the result comes back
                        // through onLoginResult.
                        logEvent(2);    //登录事件
                        callLogin();
                    }
                    break;
                    case "submit":
                    {
                        Log.d(LOG_TAG,"use submit");
                        submitPlayerInfo(funcParam);
                    }
                    break;
                    case "pay":
                    {
                        Log.d(LOG_TAG,"pay submit");
                        callPay(funcParam);
                    }
                    break;
                    // Accepted and ignored, so this name is not forwarded back to the page.
                    case "getDiscount":
                        break;
                    case "openLink":
                    {
                        Log.d(LOG_TAG,"openLink:"+funcParam);
                        //只打开http/https链接，其他协议的链接不交给系统处理
                        if(funcParam != null && (funcParam.startsWith("http://") || funcParam.startsWith("https://")))
                        {
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(funcParam));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    case "loginOut":
                    {
                        Log.d(LOG_TAG,"use loginOut");
                        GameSdkFrameEntrance.getInstance().logout();
                    }
                    break;
                    case "closeCoverImg":
                    {
                        // The page asks for this once it is ready to replace the cover image shown
                        // over the WebView.
                        bgImg.setVisibility(View.GONE);
                    }
                    break;
                    case "rewardedVideoShow":
                    {
                        Log.d(LOG_TAG,"rewardedVideoShow");
                        callShowAd();
                    }
                    break;
                    // Any other name is handed back to the page: for example "loginSuccess" with a
                    // JSON parameter becomes
                    // javascript:java2js.callJsFunc('loginSuccess','{...}'), and a null or empty
                    // parameter sends the name alone.
                    default:
                    {
                        if(TextUtils.isEmpty(funcParam))
                        {
                            webView.loadUrl("javascript:java2js.callJsFunc('"+escapeJs(funcName)+"')");
                        }
                        else
                        {
                            webView.loadUrl("javascript:java2js.callJsFunc('"+escapeJs(funcName)+"','"+escapeJs(funcParam)+"')");
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the SDK login; the result arrives in onLoginResult.
     */
    public void callLogin()
    {
        Log.d(TAG,"callLogin");
        GameSdkFrameEntrance.getInstance().sdkLogin(MainActivity2.this);
    }

    /**
     * A page price is read as text, converted with Integer.valueOf and multiplied by 100, so "6"
     * becomes 600; with no price the default 100 is used as is, without multiplying. JSON that
     * fails to parse ends the method without a payment.
     */
    public void callPay(String param)
    {
        Log.d(TAG,"callPay");
        try {
            JSONObject jsonObj = new JSONObject(param);
            int price = 100;
            if(jsonObj.has("price"))
            {
                price = Integer.valueOf(jsonObj.getString("price"));
                price *= 100;
            }

            String timestamp = String.valueOf(System.currentTimeMillis());
            String serverId = "1";
            String serverName = "1";
            String roleId = "1";
            String roleName = "角色A";
            String productId = "1";
            String productName = "游戏币";
            String productDesc = "游戏中使用的货币";
            // An absent orderId stays empty and adds nothing to the signature string.
            String orderId = "";

            if(jsonObj.has("serverId"))
            {
                serverId = jsonObj.getString("serverId");
            }
            if(jsonObj.has("serverName"))
            {
                serverName = jsonObj.getString("serverName");
            }
            if(jsonObj.has("roleId"))
            {
                roleId = jsonObj.getString("roleId");
            }
            if(jsonObj.has("roleName"))
            {
                roleName = jsonObj.getString("roleName");
            }
            if(jsonObj.has("productId"))
            {
                productId = jsonObj.getString("productId");
            }
            if(jsonObj.has("productName"))
            {
                productName = jsonObj.getString("productName");
            }
            if(jsonObj.has("orderId"))
            {
                orderId = jsonObj.getString("orderId");
            }
            if(jsonObj.has("productDesc"))
            {
                productDesc = jsonObj.getString("productDesc");
            }
            // The same price text goes into both the signature and the order so they agree.
            String priceStr = Integer.toString(price);

            String extension = "1";

            // Fields are concatenated with no separators in this fixed order, ending with
            // paymentKey, and Util.md5 of the result is the order's signature.
            StringBuffer sb = new StringBuffer();
            sb.append(appId);
            sb.append(extension);
            sb.append(productDesc);
            sb.append(productId);
            sb.append(productName);
            sb.append(orderId);
            sb.append(roleId);
            sb.append(roleName);
            sb.append(serverId);
            sb.append(serverName);
            sb.append(priceStr);
            sb.append(timestamp);
            sb.append(token);
            sb.append(uid);
            sb.append(paymentKey);

            String md5str = Util.md5(sb.toString());

            // Argument order follows the PayOrderInfoBean constructor; the outcome is reported
            // later through onPayResult.
            PayOrderInfoBean order = new PayOrderInfoBean(appId, serverId,
                    serverName, roleId, roleName, productName, productId,
                    productDesc, orderId, extension, timestamp, priceStr,
                    md5str);

            GameSdkFrameEntrance.getInstance().payment(this, order);
        }
        catch (JSONException e)
        {

        }
    }

    /**
     * Only logs; the "rewardedVideoShow" command ends here.
     */
    public void callShowAd()
    {
        Log.d(TAG,"callShowAd");
    }

    /**
     * On Android P and later returns the top safe inset of the display cutout in pixels; it is 0
     * when the root insets are null, as before the view is attached, when there is no cutout, or
     * on older versions.
     */
    public int getNotchHeight()
    {
        int screenVersion = Build.VERSION.SDK_INT;
        int notchHeight = 0;
        if (screenVersion >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    notchHeight = displayCutout.getSafeInsetTop();
                }
            }
        } else
        {
            notchHeight = 0;
        }
        return notchHeight;
    }

    /**
     * Must run after onCreate so the listener it passes exists; the outcome comes back in
     * onInitResult.
     */
    public void init()
    {
        GameSdkFrameEntrance.getInstance().sdkInit(this,sdkCallbackListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSdkFrameEntrance.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The listener is built first, the WebView is set up before startGame so its client and
     * js2java exist for the first load, and the views are found by resource name through
     * getIdentifier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        initSdkCallbackListener();
        setContentView(R.layout.activity_main2);

        logEvent(1);

        webView = findViewById(getResources().getIdentifier("webView","id",getPackageName()));
        bgImg=findViewById(getResources().getIdentifier("bgImg","id",getPackageName()));

        initWebView();
        startGame();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        GameSdkFrameEntrance.getInstance().onDestroy(this);
    }

    /**
     * The back key is handed to the SDK's exit handling and consumed, so the activity does not
     * finish by default; other keys get the normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                GameSdkFrameEntrance.getInstance().exit(this, keyCode, event);
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        GameSdkFrameEntrance.getInstance().onNewIntent(this,intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSdkFrameEntrance.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSdkFrameEntrance.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSdkFrameEntrance.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        GameSdkFrameEntrance.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSdkFrameEntrance.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSdkFrameEntrance.getInstance().onStop(this);
    }


}
