/*
 * Checks that SdkLoader loads the SDK core into the app's ucgamesdk folder and routes the core's
 * logging into the shell. It also checks that a failed load returns null and is reported. setUp
 * clears any loaded core, starts the log collector and initialises LogFacade, so each test begins
 * unloaded with uploads going to the local collector.
 */
package cn.uc.gamesdk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.gundam.sdk.shell.ISdk;
import cn.uc.gamesdk.ShellTestSupport;
import cn.uc.gamesdk.log.LogFacade;
import cn.uc.gamesdk.upload.LogCollectServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LogCollectServer server;

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.resetSdk();
        server = ShellTestSupport.startLogServer();
        LogFacade.init(app, "");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void getSdkLoadsTheCoreAndForwardsItsLogs() throws Exception {
        ISdk sdk = SdkLoader.getInstance().getSdk(app);

        assertNotNull(sdk);
        // A successful load leaves a lib directory under ucgamesdk, next to the files directory.
        assertTrue(new File(app.getFilesDir().getParent(), "ucgamesdk/lib").isDirectory());
        sdk.logout(null, null);
        // the core's ILogRecorder: d() to LogFacade's log, statEv() to LogUploader
        assertTrue(ShadowLog.getLogsForTag("sdk-shell").stream().anyMatch(l -> "logout".equals(l.msg)));
        JSONObject upload = ShellTestSupport.awaitUpload(server, "logout");
        assertEquals("log.collect.sdklog", upload.getString("service"));
        // The upload's data field is a JSON string inside the JSON record, so it is parsed a
        // second time to read category.
        assertEquals("sdk_core", new JSONObject(upload.getString("data")).getString("category"));
    }

    @Test
    public void failedLoadIsReported() throws Exception {
        // A plain file named ucgamesdk prevents the folder from being created, so the load fails.
        assertTrue(new File(app.getFilesDir().getParent(), "ucgamesdk").createNewFile());

        assertNull(SdkLoader.getInstance().getSdk(app));
        ShellTestSupport.awaitUpload(server, "api_load_pre_fail_release");
    }
}
