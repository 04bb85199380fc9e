/*
 * Robolectric tests of the ads around the emulator screen. They check the banner's content and
 * height, the interstitial shown at start and its link, and what an Interstitial tells its
 * listener. They also check behaviour after serverDown and that DebugService starts and stops with
 * the activity's lifecycle.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.activities.EmuActivity;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.emulator.EmulatorView;
import com.elrorio.adsdk.ads.Interstitial;
import com.elrorio.adsdk.app.DebugService;
import com.elrorio.adsdk.model.AdParameters;
import com.elrorio.adsdk.widget.BannerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestBase {

	/**
	 * Reads the markup most recently passed to loadDataWithBaseURL on the shadowed WebView.
	 */
	private static String markup(WebView view) {
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was created but has been dismissed counts as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void bannerShowsTheFirstNetworkAdOfThePlacementAtTheTop() throws Exception {
		EmuActivity activity = start().get();
		BannerView banner = find(activity.getWindow().getDecorView(), BannerView.class);
		waitUntil(() -> banner.getChildCount() > 0);

		assertEquals("mma ad of house_mma for banner: reg1=banner reg2=sega-emulator",
				markup((WebView) banner.getChildAt(0)).replaceAll("<[^>]*>", ""));
		// 50 is the height of BANNER_320x50.
		assertEquals(50, banner.getLayoutParams().height);
	}

	@Test
	public void withTheServerDownTheBannerStaysEmptyAndNoInterstitialShows() throws Exception {
		serverDown();
		EmuActivity activity = start().get();
		settle();
		settle();

		assertEquals(0, find(activity.getWindow().getDecorView(), BannerView.class).getChildCount());
		// Although no ad loads, the test expects the emulator view to be built anyway.
		assertNotNull(find(activity.getWindow().getDecorView(), EmulatorView.class));
		assertNull(shownDialog());
	}

	@Test
	public void interstitialShowsAtStartAndFollowsItsLinkToRateUs() throws Exception {
		EmuActivity activity = start().get();
		waitUntil(() -> shownDialog() != null);
		WebView view = find(shownDialog().getWindow().getDecorView(), WebView.class);
		assertTrue(markup(view).contains("interstitial ad of house_interstitial for interstitial"));

		String link = "market://details?id=" + activity.getPackageName();
		assertTrue(markup(view).contains(link));
		// Calling the client directly acts as a tap on the link. Interstitial.onAdClicked
		// dismisses the dialog and passes the URL to rateUsCall, which is expected to start an
		// ACTION_VIEW intent for it.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(link, rate.getDataString());
		assertNull(shownDialog());

		// An empty URL is expected to start nothing.
		activity.rateUsCall("");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void interstitialTellsItsListenerWhetherItLoaded() throws Exception {
		final List<String> heard = new ArrayList<String>();
		Interstitial.InterstitialListener listener = new Interstitial.InterstitialListener() {
			public void onAdLoaded(Interstitial interstitial) { heard.add("loaded"); }
			public void onAdLoadFailed(Interstitial interstitial) { heard.add("failed"); }
			public void rateUsCall(String url) { heard.add(url); }
		};
		EmuActivity activity = start().get();
		settle();
		// Clears the dialog left by the activity's own interstitial, so shownDialog sees only the
		// one made here.
		ShadowDialog.reset();
		AdParameters params = new AdParameters.Builder().setPlacementKey("interstitial").build();
		Interstitial interstitial = new Interstitial(activity, params);
		interstitial.setListener(listener);
		interstitial.showAd();
		waitUntil(() -> !heard.isEmpty());
		// Exactly one callback is expected: the load, with no failure and no click.
		assertEquals("[loaded]", heard.toString());
		assertNotNull(shownDialog());
		interstitial.destroy();

		serverDown();
		heard.clear();
		interstitial = new Interstitial(activity, params);
		interstitial.setListener(listener);
		interstitial.showAd();
		waitUntil(() -> !heard.isEmpty());
		// With the server down, the same placement reports a single failure and shows no dialog.
		assertEquals("[failed]", heard.toString());
		assertNull(shownDialog());
	}

	@Test
	public void stoppingStartsTheBackgroundServiceAndStartingStopsIt() {
		ActivityController<EmuActivity> controller = start();
		controller.pause().stop();
		Intent started = shadowOf(controller.get()).getNextStartedService();
		assertEquals(DebugService.class.getName(), started.getComponent().getClassName());
		AdParameters params = (AdParameters) started.getSerializableExtra(DebugService.EXTRA_PARAMETERS);
		// The service started on stop carries parameters for the float placement.
		assertEquals("float", params.buildParams().get("placement"));

		// Consumes one earlier stopped-service record, so the next read is the stop that follows
		// controller.start().
		shadowOf(controller.get()).getNextStoppedService();
		controller.start();
		assertEquals(DebugService.class.getName(),
				shadowOf(controller.get()).getNextStoppedService().getComponent().getClassName());
	}
}
