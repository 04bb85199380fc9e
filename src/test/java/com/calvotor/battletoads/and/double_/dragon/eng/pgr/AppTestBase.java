/*
 * Shared Robolectric harness: one local HTTP server, created once and kept static so later test
 * classes in the JVM reuse it, receives the app's requests through the proxy port that is reset
 * before each test. Storage is reported mounted, and AsyncTask work goes to a fresh single-thread
 * executor per test, which settle drains together with the main looper.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.activities.EmuActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.AdServer;

/** Runs the app under Robolectric against the stand-in server, with storage mounted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static HttpServer server;
	private ExecutorService background;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = AdServer.start();
		}
	}

	@Before
	public void setUpHost() {
		// Resetting the port for each test undoes a serverDown left by the previous test.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This executor is shut down in tearDownHost, so tasks a test leaves running never reach
		// the next test.
		background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void tearDownHost() {
		background.shutdownNow();
	}

	/** Requests then find nothing listening. */
	protected static void serverDown() {
		System.setProperty("http.proxyPort", "1");
	}

	protected static ActivityController<EmuActivity> start() {
		return Robolectric.buildActivity(EmuActivity.class).setup();
	}

	protected static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Lets the background work and what it posts to the UI thread run until the condition holds. */
	protected void waitUntil(BooleanSupplier condition) throws Exception {
		// At most 200 rounds of at least 25 ms each, about five seconds; on timeout it returns
		// quietly and the caller's assertions fail.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			settle();
		}
	}

	protected void settle() throws Exception {
		Thread.sleep(25);
		// The empty task queues behind all earlier tasks on the single thread, so get returns once
		// their work is done and their posts are queued; idling the main looper after that runs
		// what they posted.
		background.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
