/*
 * Checks several parts of the shell's logging. LogFacade writes errors to the sdk-shell tag and
 * uploads them, and ApiReporter uploads an api_succ event. An upload fails when no server answers,
 * and logging reports disabled once the preferences are cleared. TextUtil's helpers are checked on
 * their own. setUp points uploads at a fresh local collector for each test.
 */
package cn.uc.gamesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.uc.gamesdk.ShellTestSupport;
import cn.uc.gamesdk.log.model.EventLogEntry;
import cn.uc.gamesdk.upload.LogCollectServer;
import cn.uc.gamesdk.upload.UploadClient;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LogCollectServer server;

    @Before
    public void setUp() throws Exception {
        server = ShellTestSupport.startLogServer();
        LogFacade.init(app, "");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void errorsAndEventsAreLoggedAndUploaded() throws Exception {
        LogFacade.logError("Loader", "load", "boom", new IllegalStateException("bad dex"), 2);
        // The logged message is the given text, then a CRLF, then the exception's stack trace.
        assertTrue(ShadowLog.getLogsForTag("sdk-shell").stream()
                .anyMatch(l -> l.msg.startsWith("boom\r\n") && l.msg.contains("IllegalStateException: bad dex")));
        JSONObject error = ShellTestSupport.awaitUpload(server, "Loader");
        // Error uploads carry type 32, and their data holds the method name and error code passed
        // to logError.
        assertEquals(32, error.getInt("type"));
        JSONObject data = new JSONObject(error.getString("data"));
        assertEquals("load", data.getString("methodName"));
        assertEquals(2, data.getInt("errorCode"));

        ApiReporter.reportSuccess();
        JSONObject event = new JSONObject(ShellTestSupport.awaitUpload(server, "api_succ").getString("data"));
        assertEquals("sdk_init", event.getString("category"));
    }

    @Test
    public void uploadFailsWithoutServer() throws Exception {
        EventLogEntry event = new EventLogEntry();
        event.setAction("x");
        server.stop();
        // With the collector stopped, send returns false rather than throwing.
        assertFalse(UploadClient.create("log.collect.sdklog").with(event).send());
        app.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the preferences removes the log server setting, and isEnabled then reports
        // false.
        assertFalse(LogConfig.isEnabled());
    }

    @Test
    public void textUtilJoinsAndFormats() {
        // Four parts give three backquote separators; the empty part and the blank part both add
        // nothing between them.
        assertEquals("a```d", TextUtil.join("a", "", " ", "d"));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), TextUtil.formatNow("yyyy"));
        assertEquals("x", TextUtil.appendStackTrace("x", null));
    }
}
