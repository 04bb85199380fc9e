/*
 * Loads one interstitial in two server steps on a background thread: first the placement's ad
 * options, then the first ad's markup. On the UI thread it builds an HtmlInterstitialAdapter with
 * this object as its AdListener. The adapter reports back through the four AdListener callbacks,
 * which forward to the InterstitialListener. A click dismisses the dialog and hands the followed
 * URL to rateUsCall.
 */
package com.elrorio.adsdk.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrorio.adsdk.ads.util.Logger;
import com.elrorio.adsdk.mediation.AdContainer;
import com.elrorio.adsdk.mediation.AdHandle;
import com.elrorio.adsdk.mediation.AdListener;
import com.elrorio.adsdk.mediation.AdsProvider;
import com.elrorio.adsdk.mediation.AdsProviderImpl;
import com.elrorio.adsdk.mediation.BaseInterstitialAdapter;
import com.elrorio.adsdk.model.AdOptions;
import com.elrorio.adsdk.model.AdParameters;
import com.elrorio.adsdk.model.InterstitialAd;

/**
 * A full-screen ad: showAd loads the first interstitial the server names and shows it once loaded.
 */
public class Interstitial implements AdListener<InterstitialAd> {

	public interface InterstitialListener {
		void onAdLoaded(Interstitial interstitial);

		void onAdLoadFailed(Interstitial interstitial);

		void rateUsCall(String url);
	}

	private final Activity activity;
	private final AdParameters params;
	private InterstitialListener listener;
	private HtmlInterstitialAdapter adapter;
	/**
	 * Set by destroy and checked once the background load ends, so an interstitial destroyed
	 * before then never builds its dialog.
	 */
	private boolean destroyed;

	public Interstitial(Activity activity, AdParameters params) {
		this.activity = activity;
		this.params = params;
	}

	/**
	 * Must be called before showAd, because every callback calls the listener without a null
	 * check.
	 */
	public void setListener(InterstitialListener listener) {
		this.listener = listener;
	}

	/** May be called from any thread. */
	public void showAd() {
		new AsyncTask<Void, Void, String>() {
			private InterstitialAd ad;

			@Override
			protected String doInBackground(Void... none) {
				try {
					AdsProviderImpl provider = new AdsProviderImpl(activity);
					// An empty ads list makes get(0) throw; that, like any server or cast error,
					// is caught below and reported as a failure.
					AdOptions options = (AdOptions) provider.loadInterstitial(params).getData().get(AdsProvider.EXTRA_AD_OPTIONS);
					ad = (InterstitialAd) options.getAds().get(0);
					return (String) provider.loadInterstitialOrVideo(ad, params, null).getData().get(AdsProvider.EXTRA_AD_DATA);
				} catch (Exception ex) {
					Logger.debug("Interstitial", "No interstitial: " + ex);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String markup) {
				// Runs on the UI thread; if destroy came first, a failure is reported instead of
				// the ad being shown.
				if (markup == null || destroyed) {
					listener.onAdLoadFailed(Interstitial.this);
					return;
				}
				// The field is assigned before load because load ends in notifyAdLoaded, and
				// onAdLoaded reads this field to show the dialog.
				adapter = new HtmlInterstitialAdapter(markup);
				adapter.initialize(activity, new AdContainer<InterstitialAd>(ad, params), Interstitial.this);
				adapter.load();
			}
		}.execute();
	}

	public void destroy() {
		destroyed = true;
		if (adapter != null) {
			adapter.destroy();
		}
	}

	@Override
	public void onAdLoaded(AdHandle<InterstitialAd> handle) {
		listener.onAdLoaded(this);
		// The host hears about the load before the dialog appears.
		adapter.show();
	}

	@Override
	public void onAdFailed(AdHandle<InterstitialAd> handle) {
		listener.onAdLoadFailed(this);
	}

	@Override
	public void onAdClicked(AdHandle<InterstitialAd> handle) {
		// Dismissing fires the dialog's dismiss listener, which leads to onAdClosed. clickedUrl
		// was set just before notifyAdClicked.
		adapter.dismiss();
		listener.rateUsCall(adapter.clickedUrl);
	}

	@Override
	public void onAdClosed(AdHandle<InterstitialAd> handle) {
	}

	/** Shows the ad's markup full screen; a link followed in it is handed on through notifyAdClicked. */
	static class HtmlInterstitialAdapter extends BaseInterstitialAdapter {

		private final String markup;
		private Dialog dialog;
		/**
		 * Package-private so that onAdClicked can read the most recently followed URL.
		 */
		String clickedUrl;

		HtmlInterstitialAdapter(String markup) {
			this.markup = markup;
		}

		@Override
		public void load() {
			WebView webView = new WebView(getActivity());
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					clickedUrl = url;
					notifyAdClicked();
					// Returning true stops the WebView from navigating to the link itself.
					return true;
				}
			});
			webView.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
			dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.setContentView(webView);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					notifyAdClosed();
				}
			});
			// The dialog is built but not yet shown; show does that.
			notifyAdLoaded();
		}

		@Override
		public void show() {
			dialog.show();
		}

		@Override
		public void dismiss() {
			// dialog stays null until load runs, so calling destroy before load does nothing.
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void destroy() {
			dismiss();
		}
	}
}
