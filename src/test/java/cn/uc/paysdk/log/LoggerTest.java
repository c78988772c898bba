/*
 * Exercises the logger from before init through filing, rollover, trimming and upload, with writes
 * and uploads run inline and batches arriving at a local log server. record builds an M9-encoded
 * JSON log line, received waits for the next posted batch and parses it, and firstData reads the
 * first entry of a batch's data array. The tests expect type 2 for queued actions, type 3 for
 * status marks, and type 1 for a warning logged with no free space.
 */
package cn.uc.paysdk.log;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.PayTestSupport;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.DateUtil;
import cn.uc.paysdk.log.impl.ActionCountRolloverPolicy;
import cn.uc.paysdk.log.impl.FileAgeFilter;
import cn.uc.paysdk.log.impl.FileDateFilter;
import cn.uc.paysdk.log.impl.SizeRolloverPolicy;
import cn.uc.paysdk.log.storage.LogFileUtil;
import cn.uc.paysdk.stub.LogServer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	private final LogServer server = new LogServer();
	private Activity activity;
	private File logDir;

	@Before
	public void setUp() throws Exception {
		activity = PayTestSupport.setUp(server);
		Bundle extras = new Bundle();
		extras.putString("user_id", "u1");
		// initVars takes user_id from the extras; the action batch later carries it as userid.
		CommonVars.initVars(activity, extras);
		logDir = new File(activity.getFilesDir(), "shell_logs");
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	private static String record(String msg) {
		// The msg field holds the given text, in the encoded form that the tests decode from filed
		// entries.
		return LogContext.M9_LOG_ENCODER.encrypt("{\"msg\":\"" + msg + "\",\"class\":\"c\"}");
	}

	private JSONObject received() throws Exception {
		// Returns null after five silent seconds rather than throwing.
		String batch = server.received.poll(5, SECONDS);
		return batch == null ? null : new JSONObject(batch);
	}

	private static JSONObject firstData(JSONObject batch) throws Exception {
		return new JSONArray(batch.getString("data")).getJSONObject(0);
	}

	@Test
	public void recordsBeforeInitAreKeptThenFiledRolledUploadedAndSent() throws Exception {
		// Both calls come before init, so nothing is on disk yet; init then files the warning into
		// a sys_ file and uploads the queued action.
		Logger.w("pay", "shell", 7, "disk low");
		Logger.logAction("init", "start", "load", "", true, "1");
		assertFalse(logDir.exists());

		Logger.init("shell_logs");
		File[] files = logDir.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith("sys_"));
		JSONArray entries = LogFileUtil.readLogEntries(new FileInputStream(files[0]));
		assertEquals("disk low", new JSONObject(LogContext.M9_LOG_ENCODER.decrypt(entries.getString(0))).getString("msg"));

		JSONObject batch = received();
		assertEquals("2", batch.getString("type"));
		assertEquals("u1", batch.getString("userid"));
		assertEquals("load", firstData(batch).getString("acts"));

		Logger.markFail("pay", "4112", "1");
		JSONObject mark = received();
		assertEquals("3", mark.getString("type"));
		assertEquals("4112", firstData(mark).getString("reason"));
	}

	@Test
	public void aRecordFailingInTheStartupFlushLeavesTheOthersWritten() throws Exception {
		// Throws for one record, so the test can show that init still completes and that the next
		// record is written.
		Logger logger = new Logger() {
			@Override
			void dispatchRecord(LogRecord record) {
				if ("unwritable".equals(record.getInnerMsg())) {
					throw new IllegalStateException(record.getInnerMsg());
				}
				super.dispatchRecord(record);
			}
		};
		Logger.setInstance(logger);
		Logger.w("pay", "shell", 7, "unwritable");
		Logger.w("pay", "shell", 7, "disk low");
		Logger.init("shell_logs");
		assertTrue(logger.initialized);
		JSONArray entries = LogFileUtil.readLogEntries(new FileInputStream(logDir.listFiles()[0]));
		assertEquals("disk low", new JSONObject(LogContext.M9_LOG_ENCODER.decrypt(entries.getString(0))).getString("msg"));
	}

	@Test
	public void initDeletesExpiredFilesAndUploadsDueOnes() throws Exception {
		long day = 86400000L;
		// Names carry the date as yyyyMMdd: one file is five days old and one is from yesterday,
		// by the current clock.
		File expired = new File(logDir, "stat_" + DateUtil.format(new Date(System.currentTimeMillis() - 5 * day), "yyyyMMdd") + "_log");
		File due = new File(logDir, "stat_" + DateUtil.format(new Date(System.currentTimeMillis() - day), "yyyyMMdd") + "_log");
		LogFileUtil.writeLog(expired.getPath(), record("old"));
		LogFileUtil.writeLog(due.getPath(), record("due"));

		Logger.init("shell_logs");
		// Init deletes both; only yesterday's is uploaded first, and no second batch follows.
		assertFalse(expired.exists());
		assertFalse(due.exists());
		assertEquals("due", firstData(received()).getString("acts"));
		assertNull(server.received.poll());
	}

	@Test
	public void uploadDeletesTheFileOnlyAfterTheServerTookIt() throws Exception {
		Logger.init("shell_logs");
		String path = new File(logDir, "sys_20260101_log").getPath();
		LogFileUtil.writeLog(path, record("a"));
		// A successful upload returns true and removes the file.
		assertTrue(LogFileUtil.uploadLogFile(path, true));
		assertFalse(new File(path).exists());
		assertEquals("a", firstData(received()).getString("msg"));

		LogFileUtil.writeLog(path, record("b"));
		// With the server down the upload fails and the file stays for a later try.
		server.shutdown();
		LogFileUtil.uploadLogFile(path, true);
		assertTrue(new File(path).exists());

		// A line that is not an encoded record makes upload return false and still deletes the
		// file.
		LogFileUtil.writeLog(path, "not a record");
		assertFalse(LogFileUtil.uploadLogFile(path, true));
		assertFalse(new File(path).exists());
	}

	@Test
	public void rolloverThresholdsFiltersTrimAndUploadLevel() throws Exception {
		String path = new File(activity.getFilesDir(), "x").getPath();
		LogFileUtil.writeLog(path, "abc");
		// The thresholds bracket the file just written: a size of 7 rolls over and 8 does not, and
		// its one action reaches a count of 1 but not 2.
		assertTrue(new SizeRolloverPolicy(7).shouldRollover(path));
		assertFalse(new SizeRolloverPolicy(8).shouldRollover(path));
		assertTrue(new ActionCountRolloverPolicy(1).shouldRollover(path));
		assertFalse(new ActionCountRolloverPolicy(2).shouldRollover(path));

		Date now = DateUtil.parse("20260110120000", "yyyyMMddHHmmss");
		// Against the parsed now with a 3-day window, a name dated four days back is accepted, one
		// three days back is not, and one without a parsable date is rejected.
		assertTrue(new FileDateFilter(now, 3).accept(new File("sys_20260106_log")));
		assertFalse(new FileDateFilter(now, 3).accept(new File("sys_20260107_log")));
		assertFalse(new FileDateFilter(now, 3).accept(new File("sys_x_log")));
		// FileAgeFilter also parses a time of day and ignores an upload suffix: at age 0 a file
		// one second older is accepted, while at age 1 a file from the same day is not.
		assertTrue(new FileAgeFilter(now, 0).accept(new File("stat_20260110115959_log_upload1")));
		assertFalse(new FileAgeFilter(now, 1).accept(new File("stat_20260110_log")));

		Logger.init("shell_logs");
		LogConfig config = LogContext.getInstance().getConfig();
		// With at most two files kept, trimming drops the oldest sys_ file while the anr_ file
		// stays.
		config.setMaxLogFileNumber(2);
		for (String name : new String[] { "sys_20260103_log", "sys_20260101_log", "anr_20260102_log" }) {
			LogFileUtil.writeLog(new File(logDir, name).getPath(), record(name));
		}
		LogFileManager.trimOldLogs(LogContext.getInstance());
		assertFalse(new File(logDir, "sys_20260101_log").exists());
		assertTrue(new File(logDir, "anr_20260102_log").exists());

		// At upload level 2 the error leaves the directory at two files, and the next batch
		// received is the type 3 mark.
		config.setUploadLevel(2);
		Logger.e("pay", "shell", 5, "1", "failed");
		Logger.markSuccess("init", "1");
		assertEquals(2, logDir.list().length);
		assertEquals("3", received().getString("type"));

		// With no free blocks and upload level 3, the warning goes straight to the server as a
		// type 1 batch.
		ShadowStatFs.registerStats(activity.getFilesDir(), 100, 0, 0);
		config.setUploadLevel(3);
		Logger.w("pay", "shell", 7, "no room");
		JSONObject sent = received();
		assertEquals("1", sent.getString("type"));
		assertEquals("no room", firstData(sent).getString("msg"));
	}
}
