/*
 * Checks the download menu item, which needs a server answer before it opens a link, and the
 * analytics calls the activity makes, read from the shared EventTracker's call list.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.activities.EmuActivity;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.analytics.AnalyticsHelper;
import com.elrorio.analytics.EventTracker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DownloadAndAnalyticsTest extends AppTestBase {

	@Test
	public void downloadOpensTheLinkTheResourcesName() throws Exception {
		EmuActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.download_emulator);
		// The link opens only after the background request returns and its result is posted to the
		// UI thread, hence the wait.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.droidhits.genesisdroid", intent.getDataString());
	}

	@Test
	public void downloadWithoutAnAnswerShowsTheConnectionMessage() throws Exception {
		EmuActivity activity = start().get();
		// This is set after setup, so only the download request meets the dead port.
		serverDown();
		shadowOf(activity).clickMenuItem(R.id.download_emulator);
		waitUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals(activity.getString(R.string.internet_connection_message), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void firstRunSendsTheDownloadEventOnceAndStartAndStopAreTracked() {
		// The tracker is one instance per JVM, so calls from earlier tests are cleared first.
		List<String> calls = EventTracker.getInstance(null).calls;
		calls.clear();
		ActivityController<EmuActivity> first = start();
		// Destroying the first activity before starting again makes the second start a later run;
		// the list must then hold one DOWNLOAD, followed by start, stop, start.
		first.pause().stop().destroy();
		start();

		assertEquals("sendEvent DOWNLOAD " + AnalyticsHelper.constructParams(first.get()), calls.get(0));
		assertTrue(calls.get(0).contains("app_key=sega-emulator"));
		assertEquals("[activityStart EmuActivity, activityStop EmuActivity, activityStart EmuActivity]",
				calls.subList(1, calls.size()).toString());
	}
}
