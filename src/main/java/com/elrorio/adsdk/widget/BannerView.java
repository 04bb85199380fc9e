/*
 * Fetches a banner in two server steps on a background thread: first the placement's ad options,
 * then the first ad's markup. On the UI thread it wraps the markup in an HtmlBannerAdapter, which
 * reports back to this view as its AdListener. When the adapter reports a load, the view replaces
 * its children with the adapter's WebView. destroy cancels a pending load and releases the
 * adapter.
 */
package com.elrorio.adsdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elrorio.adsdk.ads.util.Logger;
import com.elrorio.adsdk.mediation.AdContainer;
import com.elrorio.adsdk.mediation.AdHandle;
import com.elrorio.adsdk.mediation.AdListener;
import com.elrorio.adsdk.mediation.AdsProvider;
import com.elrorio.adsdk.mediation.AdsProviderImpl;
import com.elrorio.adsdk.mediation.BannerAd;
import com.elrorio.adsdk.mediation.BaseBannerAdapter;
import com.elrorio.adsdk.model.Ad;
import com.elrorio.adsdk.model.AdOptions;
import com.elrorio.adsdk.model.AdParameters;

/**
 * Loads the first ad the server names for the placement off the UI thread and shows its markup.
 */
public class BannerView extends FrameLayout implements AdListener<Ad> {

	/**
	 * Kept so that destroy can cancel a load still in progress.
	 */
	private AsyncTask<Void, Void, String> task;
	private BannerAd bannerAd;

	public BannerView(Context context) {
		super(context);
	}

	public void loadAd(final AdParameters params) {
		task = new AsyncTask<Void, Void, String>() {
			private Ad ad;

			@Override
			protected String doInBackground(Void... none) {
				try {
					AdsProviderImpl provider = new AdsProviderImpl(getContext());
					AdOptions options = (AdOptions) provider.loadAd(params).getData().get(AdsProvider.EXTRA_AD_OPTIONS);
					// A placement with no ads makes get(0) throw; that, like any server error,
					// leaves the view empty.
					ad = options.getAds().get(0);
					return (String) provider.loadNetworkAd(ad, params).getData().get(AdsProvider.EXTRA_AD_DATA);
				} catch (Exception ex) {
					Logger.debug("BannerView", "No banner: " + ex);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String markup) {
				// null means the load failed; nothing is added, so the view keeps no children.
				if (markup != null) {
					// Assigned before load, because load ends in notifyAdLoaded, and onAdLoaded
					// reads this field.
					bannerAd = new HtmlBannerAdapter(markup);
					bannerAd.initialize(getContext(), new AdContainer<Ad>(ad, params), BannerView.this);
					bannerAd.load();
				}
			}
		}.execute();
	}

	public void destroy() {
		if (task != null) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no adapter is
			// built.
			task.cancel(true);
		}
		if (bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}
		removeAllViews();
	}

	@Override
	public void onAdLoaded(AdHandle<Ad> handle) {
		// Clears any earlier banner so that only the new WebView shows.
		removeAllViews();
		addView(bannerAd.getView());
	}

	@Override
	public void onAdFailed(AdHandle<Ad> handle) {
		Logger.debug("BannerView", "Banner failed: " + handle.getAd().getName());
	}

	@Override
	public void onAdClicked(AdHandle<Ad> handle) {
		Logger.debug("BannerView", "Banner clicked: " + handle.getAd().getName());
	}

	@Override
	public void onAdClosed(AdHandle<Ad> handle) {
	}

	/** Shows the ad's markup in a WebView; a link followed in it opens outside the app. */
	static class HtmlBannerAdapter extends BaseBannerAdapter {

		private final String markup;
		private Context context;
		private WebView webView;

		HtmlBannerAdapter(String markup) {
			this.markup = markup;
		}

		@Override
		public void initialize(Context cx, AdContainer<Ad> container, AdListener<Ad> listener) {
			super.initialize(cx, container, listener);
			context = cx;
		}

		@Override
		public void setListener(AdListener<Ad> listener) {
			// Swaps the listener by re-initializing with the stored context and container, so
			// initialize must have run first.
			super.initialize(context, getContainer(), listener);
		}

		@Override
		public void load() {
			webView = new WebView(context);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					notifyAdClicked();
					// The followed link opens in another app; NEW_TASK allows starting it from a
					// context that may not be an Activity.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					// true stops the WebView from loading the link itself.
					return true;
				}
			});
			webView.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
			notifyAdLoaded();
		}

		@Override
		public View getView() {
			// null until load runs.
			return webView;
		}

		@Override
		public void destroy() {
			if (webView != null) {
				webView.destroy();
			}
		}
	}
}
