// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): base of the loader that releases the SDK core from the
// assets. The config asset is a properties file (sdkDirName = folder of the core under the app's data dir).
package cn.gundam.sdk.shell.base;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import cn.gundam.sdk.shell.ILogRecorder;
import cn.gundam.sdk.shell.ISdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public abstract class BaseSdkLoader {
    protected String sdkDirName = "ucgamesdk";

    public abstract ISdk getSdk(Application app);

    // asset paths made from an empty key start with a separator, which AssetManager does not take
    private static String assetPath(String path) {
        return path.replaceAll("^/+", "");
    }

    protected boolean loadConfig(Context context, String configPath, ILogRecorder recorder) {
        try (InputStream in = context.getAssets().open(assetPath(configPath))) {
            Properties config = new Properties();
            config.load(in);
            sdkDirName = config.getProperty("sdkDirName", sdkDirName);
            return true;
        } catch (Exception e) {
            recorder.w("BaseSdkLoader", "loadConfig", configPath, e);
            return false;
        }
    }

    protected boolean releaseAssets(AssetManager assets, String assetDir, String destDir, String fileName, boolean overwrite) {
        File dest = new File(destDir);
        dest.mkdirs();
        try {
            String dir = assetPath(assetDir);
            for (String name : fileName.isEmpty() ? assets.list(dir) : new String[]{fileName}) {
                File out = new File(dest, name);
                if (out.exists() && !overwrite) {
                    continue;
                }
                try (InputStream in = assets.open(dir + "/" + name); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return dest.isDirectory();
    }
}
