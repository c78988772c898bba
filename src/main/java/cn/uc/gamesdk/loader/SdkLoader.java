/*
 * Builds the SDK interface lazily from a dex file released out of the app's assets; getSdk calls
 * loadSdk and caches the result in the singleton. loadSdk loads the config through the inherited
 * loader and releases the asset library into the app data directory. It then opens that library
 * with a DexClassLoader, constructs the delegate class from it as an InvocationHandler, and wraps
 * the handler in a dynamic proxy over SdkDelegate's interfaces. The ILogRecorder built here is
 * handed to the loaded code, so its logging and stats go through LogUploader and LogFacade.
 */
package cn.uc.gamesdk.loader;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import cn.gundam.sdk.shell.ILogRecorder;
import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.base.BaseSdkLoader;
import cn.gundam.sdk.shell.util.ShellUtil;
import cn.uc.gamesdk.SdkDelegate;
import cn.uc.gamesdk.log.ApiReporter;
import cn.uc.gamesdk.log.LogFacade;
import cn.uc.gamesdk.log.LogUploader;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

public class SdkLoader extends BaseSdkLoader {

    private final static String logTag = "";
    /**
     * 委托类名
     */
    private static final String DELEGATE_CLASS_NAME = "cn.gundam.sdk.shell.GameSdkDelegate";
    protected final static String emptyKey = "";

    /**
     * 实例化
     */
    protected SdkLoader() {
    }

    /**
     * 获取单例实例
     *
     * @return 返回实例
     */
    public static final BaseSdkLoader getInstance() {
        // Initialization-on-demand holder: INSTANCE is created the first time SdkHolder is
        // touched, and class initialization runs only once, so no lock is needed.
        return SdkHolder.INSTANCE;
    }

    private static final class SdkHolder {
        public static final BaseSdkLoader INSTANCE = new SdkLoader();
    }

    /**
     * sdk对象
     */
    private ISdk sdk = null;

    /**
     * 获取sdk调用统计记录的对象
     *
     * @return 接口
     */
    private ILogRecorder createRecorder() {
        // Each call returns a new adapter. statEv catches exceptions from LogUploader, while the
        // other methods let any exception from LogFacade reach the calling code.
        return new ILogRecorder() {

            @Override
            public void statEv(final String tag, final String key, final long duration) {
                try {
                    LogUploader.recordEvent(tag, key, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void reportStatus(int status) {
                LogFacade.reportStatus(status);
            }

            @Override
            public void reportCost(int status, long cost) {
                LogFacade.reportCost(status, cost);
            }

            @Override
            public void reportAnalysis(int status, Map<String, String> params) {
                LogFacade.reportAnalysis(status, params);
            }

            @Override
            public void e(String tag, String key, String errorMsg, Exception ex, int errorType) {
                LogFacade.logError(tag, key, errorMsg, ex, errorType);
            }

            @Override
            public void d(String tag, String key, String logMsg) {
                LogFacade.logDebug(tag, key, logMsg);
            }

            @Override
            public void w(String tag, String key, String logMsg, Exception ex) {
                LogFacade.logWarn(tag, key, logMsg, ex);
            }

            @Override
            public void i(String tag, String key, String logMsg) {
                LogFacade.logInfo(tag, key, logMsg);
            }
        };
    }

    /**
     * sdk路径配置文件名
     */
    private static final String sdkInfoPath = emptyKey + File.separator
            + "config" + File.separator + "sdk_info.txt";

    /**
     * 安装到数据目录下面的相对目录,用于存放sdk动态库
     */
    private static final String libDirName = emptyKey + File.separator + "lib";

    /**
     * 加载sdk
     *
     * @param context 上下文参数
     * @return sdk接口
     */
    @TargetApi(14)
    private final ISdk loadSdk(Application context) {
        ILogRecorder logRecorder = this.createRecorder();
        loadConfig(context, sdkInfoPath, logRecorder);
        // 指定释放到应用目录
        String dirPath = context.getFilesDir().getParent() + File.separator + sdkDirName + File.separator + "lib";
        String filename = "";
        String dexPath = dirPath + File.separator + filename;
        boolean result = releaseAssets(context.getAssets(), libDirName, dirPath, filename, false);
        ISdk sdk = null;
        // A failed release skips loading entirely, reports a preload failure with reason release
        // and returns null.
        if (result) {
            // indicate where to cache the optimized dex file
            String optimizedDirectory = context.getCacheDir() + File.separator + sdkDirName + File.separator + "odex";
            File dir = new File(optimizedDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File sdk_src = new File(dexPath);
            if (sdk_src.exists()) {
                String LIB = context.getFilesDir().getParent() + File.separator + "lib";
                // The app's class loader is the parent, so ISdk, ILogRecorder and Context resolve
                // to the same classes on both sides. The constructor lookup and the ISdk cast
                // depend on that.
                DexClassLoader cl = new DexClassLoader(dexPath, optimizedDirectory, LIB,
                        context.getClassLoader());
                // delegate 接口
                Class<?> libProviderClazz = null;
                try {
                    libProviderClazz = cl.loadClass(DELEGATE_CLASS_NAME);
                    // The delegate class must declare a public constructor taking (Object,
                    // Context, ILogRecorder); the SdkDelegate instance is passed as the Object.
                    Constructor<?> constructor = libProviderClazz.getConstructor(Object.class, Context.class, ILogRecorder.class);

                    SdkDelegate shellSdk = new SdkDelegate();
                    InvocationHandler handler = (InvocationHandler) constructor.newInstance(shellSdk, context,
                            logRecorder);
                    // The proxy implements every interface of SdkDelegate and routes each call to
                    // the loaded handler. If ISdk is not among those interfaces, the cast throws
                    // and the catch below reports it.
                    sdk = (ISdk) Proxy.newProxyInstance(cl, shellSdk.getClass().getInterfaces(), handler);
                    LogFacade.logDebug(logTag, "loadJava", "");
                    LogFacade.reportStatus(101);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any reflection or cast failure is described with a ShellUtil snapshot, then
                    // reported both as a preload failure with reason proxy and as an error log
                    // with type 2.
                    String errorMsg = "" + ShellUtil.describe(ShellUtil.snapshot());
                    ApiReporter.reportPreLoadFail("proxy");
                    LogFacade.logError(logTag, "loadJava", errorMsg, e, 2);
                }
            }
        } else {
            ApiReporter.reportPreLoadFail("release");
        }
        return sdk;
    }

    @Override
    public ISdk getSdk(Application app) {
        // loadSdk runs only while the cache is null, so a successful proxy is reused and a null
        // result leads to another attempt on the next call.
        if (sdk == null) {
            // 加载sdk
            sdk = loadSdk(app);
        }
        return sdk;
    }
}
