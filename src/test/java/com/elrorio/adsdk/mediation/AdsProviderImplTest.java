/*
 * Runs AdsProviderImpl against the local server, reached through the harness's proxy. The server
 * builds each answer from the request's query, so the assertions show both what the provider sent
 * and how it parsed the reply. The tests cover the ad classes made per request type, network
 * markup, the app wall's incent flag, the error for a reply without ads, time-based caching and
 * adapter listener dispatch.
 */
package com.elrorio.adsdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.AppTestBase;
import com.elrorio.adsdk.model.Ad;
import com.elrorio.adsdk.model.AdOptions;
import com.elrorio.adsdk.model.AdParameters;
import com.elrorio.adsdk.model.AppWall;
import com.elrorio.adsdk.model.InterstitialAd;
import com.elrorio.adsdk.net.ServerException;
import com.elrorio.adsdk.net.ServerGateway;

import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AdsProviderImplTest extends AppTestBase {

	private final AdParameters params = new AdParameters.Builder().setAppKey("key").setPlacementKey("top").build();
	private final AdsProviderImpl provider = new AdsProviderImpl(RuntimeEnvironment.getApplication());

	/**
	 * Fails unless the result is OPTIONS, then takes the first ad of its options.
	 */
	private static Ad first(AdsProvider.Result result) {
		assertEquals(AdsProvider.Result.Type.OPTIONS, result.getType());
		return ((AdOptions) result.getData().get(AdsProvider.EXTRA_AD_OPTIONS)).getAds().get(0);
	}

	@Test
	public void optionsHoldTheNamedAdsOfTheClassAsked() throws Exception {
		Ad ad = first(provider.loadAd(params));
		assertEquals("house_mma", ad.getName());
		assertEquals(Ad.class, ad.getClass());
		// The server lists the placement and then the app key, so this order shows which value
		// went where.
		assertEquals("[top, key]", java.util.Arrays.toString(ad.getKeys()));
		assertEquals(InterstitialAd.class, first(provider.loadInterstitial(params)).getClass());
		// The name "house_video" shows the request used request type video, yet the ad parses to
		// InterstitialAd like an interstitial.
		Ad video = first(provider.loadVideo(params));
		assertEquals("house_video", video.getName());
		assertEquals(InterstitialAd.class, video.getClass());
	}

	@Test
	public void networkAdsSendTheNetworkItsKeysAndTheRequestType() throws Exception {
		InterstitialAd ad = new InterstitialAd("net", new String[] {"k 1", "k2"});
		AdsProvider.Result network = provider.loadNetworkAd(ad, params);
		// The server's text is the request type, network and placement, then the reg parameters in
		// sorted order; this shows request type mma and the keys sent as reg1 and reg2 in order,
		// with the space surviving encoding.
		assertEquals("mma ad of net for top: reg1=k 1 reg2=k2", text(network, AdsProvider.Result.Type.AD));
		assertSame(ad, network.getData().get(AdsProvider.EXTRA_AD));
		assertEquals("interstitial ad of net for top: reg1=k 1 reg2=k2",
				text(provider.loadInterstitialOrVideo(ad, params, null), AdsProvider.Result.Type.INTERSTITIAL));
		// A null type gives an interstitial request, and "video" switches it to a video request.
		assertTrue(text(provider.loadInterstitialOrVideo(ad, params, "video"), AdsProvider.Result.Type.INTERSTITIAL)
				.startsWith("video ad of net"));
	}

	private static String text(AdsProvider.Result result, AdsProvider.Result.Type type) {
		assertEquals(type, result.getType());
		return ((String) result.getData().get(AdsProvider.EXTRA_AD_DATA)).replaceAll("<[^>]*>", "");
	}

	@Test
	public void appWallSendsTheIncentFlagAndGivesCampaignsAndTitle() throws Exception {
		// The server copies the request's incent parameter into the reply, so these flags show
		// what was asked; the title and campaign come from the server's data file.
		AppWall wall = (AppWall) provider.loadAppWall(params, true).getData().get(AdsProvider.EXTRA_AD);
		assertTrue(wall.incentivized);
		assertEquals("More games", wall.title);
		assertEquals("City Racer", wall.campaigns.get(0).title);
		assertEquals(false, ((AppWall) provider.loadAppWall(params, false).getData().get(AdsProvider.EXTRA_AD)).incentivized);
	}

	@Test
	public void aMalformedAnswerIsServerErrorFour() {
		try {
			// Without a placement the server answers with an error object and no ads, which the
			// provider reports as code 4.
			provider.loadAd(new AdParameters.Builder().setAppKey("key").build());
			throw new AssertionError("no ServerException");
		} catch (ServerException ex) {
			assertEquals(4, ex.getCode());
		}
	}

	@Test
	public void cachedAnswersAreReadBackUntilTheyExpire() throws Exception {
		final List<String> requests = new ArrayList<String>();
		// The time is held in an array so the subclass reads a value the test can move.
		final long[] now = {1000};
		AdsProviderImpl cached = new AdsProviderImpl(RuntimeEnvironment.getApplication()) {
			@Override
			protected long getCurrentTime() {
				return now[0];
			}

			@Override
			protected ServerGateway getServerGateway() {
				return new ServerGateway() {
					@Override
					public JSONObject requestJson(String url, HttpParams httpParams) throws ServerException {
						requests.add(url);
						// Calling super still reaches the server; the list only counts the
						// requests actually made.
						return super.requestJson(url, httpParams);
					}
				};
			}
		};
		String url = cached.buildUrl("http://ads01.adserver.example/ad/1.0/ad.json?request_type=mma", params);
		JSONObject answer = cached.fetchJson(url, true);
		// Exactly one cache duration after the first fetch, the answer still comes from the cache
		// with no new request; one unit later it has expired and a second request goes out.
		now[0] += AdsProviderImpl.CacheConfig.DEFAULT.getDuration();
		assertEquals(answer.toString(), cached.fetchJson(url, true).toString());
		assertEquals(1, requests.size());
		now[0] += 1;
		cached.fetchJson(url, true);
		assertEquals(2, requests.size());
	}

	@Test
	public void adapterNotificationsReachTheListenerGivenAtInitialize() {
		final List<String> heard = new ArrayList<String>();
		// These adapters' load and show just call the notify methods, so only dispatch to the
		// listener is tested.
		BaseBannerAdapter banner = new BaseBannerAdapter() {
			public void destroy() { }
			public void load() { notifyAdLoaded(); notifyAdFailed(); notifyAdClicked(); }
			public View getView() { return null; }
			public void setListener(AdListener<Ad> listener) { }
		};
		BaseInterstitialAdapter interstitial = new BaseInterstitialAdapter() {
			public void load() { notifyAdLoaded(); notifyAdFailed(); notifyAdClicked(); }
			public void show() { notifyAdClosed(); }
			public void destroy() { }
			public void dismiss() { }
		};
		Ad ad = new Ad("net", new String[0]);
		banner.initialize(RuntimeEnvironment.getApplication(), new AdContainer<Ad>(ad, params), new Recorder<Ad>(heard));
		banner.load();
		InterstitialAd iad = new InterstitialAd("inet", new String[0]);
		interstitial.initialize(new Activity(), new AdContainer<InterstitialAd>(iad, params), new Recorder<InterstitialAd>(heard));
		interstitial.load();
		interstitial.show();
		final List<String> heardLater = new ArrayList<String>();
		// The new listener replaces the first one: the second show reaches only heardLater, and
		// heard stays at seven entries.
		interstitial.setListener(new Recorder<InterstitialAd>(heardLater));
		interstitial.show();

		assertEquals("[loaded net, failed net, clicked net, loaded inet, failed inet, clicked inet, closed inet]", heard.toString());
		assertEquals("[closed inet]", heardLater.toString());
		assertSame(iad, interstitial.getAd());
	}

	/**
	 * Records each callback with the ad's name in one list, so the order across both adapters is
	 * checked.
	 */
	private static class Recorder<T extends Ad> implements AdListener<T> {
		private final List<String> heard;

		Recorder(List<String> heard) {
			this.heard = heard;
		}

		public void onAdLoaded(AdHandle<T> handle) { heard.add("loaded " + handle.getAd().getName()); }
		public void onAdFailed(AdHandle<T> handle) { heard.add("failed " + handle.getAd().getName()); }
		public void onAdClicked(AdHandle<T> handle) { heard.add("clicked " + handle.getAd().getName()); }
		public void onAdClosed(AdHandle<T> handle) { heard.add("closed " + handle.getAd().getName()); }
	}
}
