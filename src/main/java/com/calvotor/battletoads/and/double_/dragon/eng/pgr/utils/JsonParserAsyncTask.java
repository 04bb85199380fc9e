/*
 * Runs one ServerGateway request on a background thread and reads download_url from the JSON
 * reply. Back on the UI thread, it either opens that link with an ACTION_VIEW intent or shows the
 * connection toast.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.R;
import com.elrorio.adsdk.net.ServerGateway;

/**
 * Fetches the resources JSON off the UI thread and opens the emulator's download link it names.
 */
public class JsonParserAsyncTask extends AsyncTask<String, Void, String> {

	private final Activity activity;

	public JsonParserAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			// Only the first URL is used. Any failure, including a missing download_url key,
			// returns null.
			return ServerGateway.getInstance().requestJson(urls[0], null).getString("download_url");
		} catch (Exception ex) {
			Log.e("JsonParserAsyncTask", "No download link: " + ex);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String link) {
		// null is the only failure signal, so every kind of error ends in the same toast.
		if (link == null) {
			Toast.makeText(activity, R.string.internet_connection_message, Toast.LENGTH_LONG).show();
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}
}
