/*
 * Drives the SDKCore entry points end to end under Robolectric, with a local log server receiving
 * the status records they report. Answers queues every listener callback, so a test can block for
 * the next one. markReason scans the server's batches for the status record of a given result. The
 * tests steer the core through CoreModule's static paid and offeredEntryXml switches, which setUp
 * resets.
 */
package cn.uc.paysdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.core.CoreModule;
import cn.uc.paysdk.dispatch.DispatcherManager;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.stub.LogServer;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {
	private final LogServer server = new LogServer();
	private Activity activity;
	private Application app;

	/** Keeps each answer: the status code of a success, or the error. */
	static class Answers implements SDKCallbackListener {
		/**
		 * Success codes go in as boxed Integers and errors as SDKError objects, so callers either
		 * compare next() with an int or cast it.
		 */
		final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();

		@Override
		public void onSuccessful(int code, Response response) {
			answers.add(code);
		}

		@Override
		public void onErrorResponse(SDKError error) {
			answers.add(error);
		}

		Object next() throws InterruptedException {
			// Waits up to five seconds and returns null on timeout, so a missing answer fails the
			// assertion that follows instead of hanging.
			return answers.poll(5, SECONDS);
		}

		int nextErrorCode() throws InterruptedException {
			// Throws ClassCastException if the next answer is a success code, and
			// NullPointerException if none arrived in time.
			return ((SDKError) next()).getCode();
		}
	}

	@Before
	public void setUp() throws Exception {
		activity = PayTestSupport.setUp(server);
		app = activity.getApplication();
		// as an earlier init in this process left it: initSDK starts the logger before it reads the preference
		CommonVars.LOG_SERVER = SharePreferenceCustom.getUserdata(activity, SharePreferenceCustom.LOG_SERVER);
		// These statics outlive a test, so each test starts with an unpaid core and no upgrade
		// offer.
		CoreModule.paid = false;
		CoreModule.offeredEntryXml = null;
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	/** The reason of the next status record with the given result that the log server got. */
	private String markReason(String result) throws Exception {
		// Drains batches in arrival order and discards any that are not type 3 or that carry
		// another result. Each poll waits up to five seconds, so the loop ends only after that
		// long a silence.
		for (String batch; (batch = server.received.poll(5, SECONDS)) != null;) {
			JSONObject json = new JSONObject(batch);
			if ("3".equals(json.getString("type"))) {
				JSONObject mark = new JSONArray(json.getString("data")).getJSONObject(0);
				if (result.equals(mark.getString("rs"))) {
					return mark.getString("reason");
				}
			}
		}
		fail("no " + result + " mark");
		// Never reached, because fail throws; the return only satisfies the compiler.
		return null;
	}

	private Answers init() throws Exception {
		Answers answers = new Answers();
		SDKCore.initSDK(activity, new Intent().putExtra("game_id", "9").putExtra("user_id", "u1"), answers);
		// A good init answers code 0, then reports a success record with an empty reason.
		assertEquals(0, answers.next());
		assertEquals("", markReason("success"));
		return answers;
	}

	@Test
	public void initSdkLoadsTheCoreStartsTheServiceAndExitStopsIt() throws Exception {
		init();
		assertEquals("7.0.3.1", CommonVars.SDK_VERSION);
		assertEquals("9", CommonVars.GAME_ID);
		assertTrue(DispatcherManager.getInstance().isCoreLoaded());
		// Robolectric records started services on the application, so the service that initSDK
		// started is read from its shadow.
		assertEquals(SDKService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		SDKCore.exitSDK(activity);
		assertEquals(SDKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// With debug mode off, the debug line must not reach logcat; once it is on, the line is
		// logged exactly once under the tag shell_null.
		SDKCore.setDebugMode(false);
		Logger.d("pay", "shell", "debug line");
		assertTrue(ShadowLog.getLogsForTag("shell_null").isEmpty());
		SDKCore.setDebugMode(true);
		Logger.d("pay", "shell", "debug line");
		assertEquals(1, ShadowLog.getLogsForTag("shell_null").size());
	}

	@Test
	public void jsPayPutsThePayInfoIntoTheIntentAndRunsTheJsPayCommand() throws Exception {
		Answers answers = new Answers();
		Intent intent = new Intent();
		// No init precedes jsPay: the query string is mapped into the caller's intent, order_id
		// becoming cp_order_id, before the command answers 0.
		SDKCore.jsPay(activity, "game_id=9&order_id=o1&order_amt=6.00", intent, answers);
		assertEquals(0, answers.next());
		assertEquals("o1", intent.getStringExtra("cp_order_id"));
	}

	@Test
	public void payOpensThePayPageAndIsUnpaidUnlessPaid() throws Exception {
		init();
		Answers answers = new Answers();
		SDKCore.pay(activity, new Intent().putExtra("cp_order_id", "o1"), answers);
		// With paid false the core opens SDKActivity with the caller's extras and answers 4116; a
		// fail record whose reason starts with that code follows.
		assertEquals(4116, answers.nextErrorCode());
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(SDKActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("o1", page.getStringExtra("cp_order_id"));
		assertTrue(markReason("fail").startsWith("4116:"));

		CoreModule.paid = true;
		SDKCore.pay(activity, new Intent().putExtra("cp_order_id", "o2"), answers);
		assertEquals(0, answers.next());
		// The paid call answers exactly once, with nothing else queued.
		assertNull(answers.answers.poll());
	}

	@Test
	public void anUpgradeDownloadedByTheCoreIsInstalledAndItsCoreLoaded() throws Exception {
		// Captured before init, so the test can show that the dispatcher switched to another core
		// instance.
		Object shippedCore = DispatcherManager.getInstance().getCoreModule();
		CoreModule.offeredEntryXml = "<entry version=\"7.0.4.0\"><module name=\"core\" jar=\"core.jar\""
				+ " class=\"cn.uc.paysdk.core.CoreModule\" commands=\"CheckAndDownload,InitSdk,JsPay,Pay,ExitSdk\"/></entry>";
		init();
		assertEquals("7.0.4.0", CommonVars.SDK_VERSION);
		assertTrue(new File(activity.getFilesDir(), "UCPaySDK/jars/entry.xml").exists());
		assertNotSame(shippedCore, DispatcherManager.getInstance().getCoreModule());
		assertTrue(DispatcherManager.getInstance().isCoreLoaded());
	}

	@Test
	public void entryPointsReportTheirErrors() throws Exception {
		Answers answers = new Answers();
		try {
			// Without a listener the entry points throw the SDKError instead of answering it.
			SDKCore.initSDK(activity, new Intent(), null);
			fail();
		} catch (SDKError expected) {
			// no listener
		}
		// A null activity answers -258; an empty intent or a null one answers 4103.
		SDKCore.initSDK(null, new Intent(), answers);
		assertEquals(-258, answers.nextErrorCode());
		SDKCore.initSDK(activity, new Intent(), answers);
		assertEquals(4103, answers.nextErrorCode());
		SDKCore.initSDK(activity, null, answers);
		assertEquals(4103, answers.nextErrorCode());

		try {
			SDKCore.jsPay(activity, "order_id=1", new Intent(), null);
			fail();
		} catch (SDKError expected) {
			// no listener
		}
		// An empty query string or a null intent both answer 4096.
		SDKCore.jsPay(activity, "", new Intent(), answers);
		assertEquals(4096, answers.nextErrorCode());
		SDKCore.jsPay(activity, "order_id=1", null, answers);
		assertEquals(4096, answers.nextErrorCode());

		try {
			SDKCore.pay(activity, new Intent(), null);
			fail();
		} catch (SDKError expected) {
			assertEquals(4100, expected.getCode());
		}
		// A null activity answers 4101, a null intent 4102, and an intent without cp_order_id
		// 4103.
		SDKCore.pay(null, new Intent(), answers);
		assertEquals(4101, answers.nextErrorCode());
		SDKCore.pay(activity, null, answers);
		assertEquals(4102, answers.nextErrorCode());
		SDKCore.pay(activity, new Intent(), answers);
		assertEquals(4103, answers.nextErrorCode());
		// A fresh DispatcherManager replaces the one set up earlier; with it, a well-formed pay
		// answers 4097.
		ReflectionHelpers.setStaticField(DispatcherManager.class, "instance", new DispatcherManager());
		SDKCore.pay(activity, new Intent().putExtra("cp_order_id", "o1"), answers);
		assertEquals(4097, answers.nextErrorCode());
	}
}
