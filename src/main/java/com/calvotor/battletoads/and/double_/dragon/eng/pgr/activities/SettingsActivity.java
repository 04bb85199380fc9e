package com.calvotor.battletoads.and.double_.dragon.eng.pgr.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.R;

/**
 * The audio and auto-save settings, kept in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences reads these settings from the default shared preferences, so the keys in
		// this resource must match the ones it looks up.
		addPreferencesFromResource(R.layout.settings);
	}
}
