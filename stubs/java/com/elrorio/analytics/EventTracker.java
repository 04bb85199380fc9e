/*
 * Stand-in for the analytics service's client, which can't be had here: it sends nothing, and
 * records each call with its parameters in calls, where a run reads them, and in the log.
 */
package com.elrorio.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EventTracker {

	public enum Event {
		DOWNLOAD
	}

	private static EventTracker instance;

	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized EventTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	private void record(String call) {
		Log.i("EventTracker", call);
		calls.add(call);
	}

	public void sendEvent(Event event, Map<String, String> params) {
		record("sendEvent " + event + " " + params);
	}

	public void activityStart(Activity activity) {
		record("activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		record("activityStop " + activity.getClass().getSimpleName());
	}
}
