/*
 * Reads the default shared preferences and pushes them into the emulator. loadPrefs turns sound,
 * the AudioPlayer and the volume-key stream on or off together. DoAutoSave and DoAutoLoad use a
 * slot of their own, but only when auto-save is enabled. loadInputs binds one key code to each
 * emulator button.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.interfaces.IResourceManager;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.utils.AudioPlayer;
import com.droidhits.genesisdroid.Emulator;

/**
 * Applies the saved settings to the emulator: sound, the auto-save slot and the key bindings.
 */
public class Preferences {

	/** Apart from the menu's slots 0 to 9. */
	public static final int AUTO_SAVE_SLOT = 10;
	/**
	 * Parallel to DEFAULT_KEYS: index i is both button i for Emulator.setKey and the key_
	 * preference name, so the two arrays must keep the same length and order; for example, i = 4
	 * gives key_A, bound by default to KEYCODE_BUTTON_A.
	 */
	private static final String[] BUTTONS = {"UP", "DOWN", "LEFT", "RIGHT", "A", "B", "C", "START"};
	private static final int[] DEFAULT_KEYS = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_A,
			KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_C, KeyEvent.KEYCODE_BUTTON_START};

	public static void loadPrefs(IResourceManager resourceManager, Context context) {
		// Sound stays on unless the audio preference has been turned off.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("audio", true)) {
			AudioPlayer.create(Emulator.SAMPLE_RATE);
			Emulator.setSound(true);
			resourceManager.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} else {
			// Releasing the track makes later AudioPlayer.write calls from the render thread do
			// nothing.
			AudioPlayer.destroy();
			Emulator.setSound(false);
			resourceManager.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		}
	}

	private static boolean autoSave(Context context) {
		// Defaults to false, so states are saved and loaded only after the user enables the
		// option.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autoSave", false);
	}

	public static void DoAutoSave(Context context) {
		if (autoSave(context)) {
			Emulator.saveState(AUTO_SAVE_SLOT);
		}
	}

	public static void DoAutoLoad(Context context) {
		if (autoSave(context)) {
			Emulator.loadState(AUTO_SAVE_SLOT);
		}
	}

	public static void loadInputs(Activity activity, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A one-shot flag: the defaults are written and the flag is cleared, so later calls keep
		// any bindings the user changes afterwards.
		if (prefs.getBoolean("useDefaultInput", false)) {
			SharedPreferences.Editor edit = prefs.edit();
			for (int i = 0; i < BUTTONS.length; i++) {
				edit.putInt("key_" + BUTTONS[i], DEFAULT_KEYS[i]);
			}
			edit.putBoolean("useDefaultInput", false);
			// commit writes synchronously, before the loop below reads the same preferences back.
			edit.commit();
		}
		for (int i = 0; i < BUTTONS.length; i++) {
			// A button with no stored binding gets key code 0.
			Emulator.setKey(i, prefs.getInt("key_" + BUTTONS[i], 0));
		}
	}
}
