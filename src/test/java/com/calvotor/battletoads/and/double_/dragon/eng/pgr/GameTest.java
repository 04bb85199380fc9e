/*
 * Drives EmuActivity through its lifecycle, menu and settings while the Emulator class keeps only
 * a frame count and pad bits, which it saves per slot as the text "frame pad". No GL renderer runs
 * here, so frames calls runFrame directly to advance the count, and state reads a slot's file
 * back. Each test checks what the app told the emulator by the numbers saved.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.activities.EmuActivity;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.activities.SettingsActivity;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.emulator.EmulatorView;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.utils.AudioPlayer;
import com.droidhits.genesisdroid.Emulator;
import com.elrorio.adsdk.widget.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class GameTest extends AppTestBase {

	private static File game() {
		return storage("SegaEmulator/com.calvotor.battletoads.and.double_.dragon.eng.pgr/game.gen");
	}

	private static String state(int slot) throws Exception {
		return new String(Files.readAllBytes(storage("Genesis/states/game.gen.gs" + slot).toPath()), "US-ASCII");
	}

	/** What the renderer does each frame; it has no GL to run it here. */
	private static void frames(int count) {
		for (int i = 0; i < count; i++) {
			// The 4096-sample buffer exceeds the 734 samples a frame can write (22050 / 60 = 367,
			// times 2); the count only rises while a game is loaded.
			Emulator.runFrame(new short[4096]);
		}
	}

	private static void menu(EmuActivity activity, int... items) {
		for (int item : items) {
			shadowOf(activity).clickMenuItem(item);
		}
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AudioTrack track() throws Exception {
		// The audio player keeps its track in a private static field; null means no track was
		// made.
		Field field = AudioPlayer.class.getDeclaredField("track");
		field.setAccessible(true);
		return (AudioTrack) field.get(null);
	}

	@Test
	public void startCopiesAndLoadsTheGameAndShowsTheScreen() {
		EmuActivity activity = start().get();

		assertTrue(game().isFile());
		for (String folder : new String[] {"roms", "states", "sram", "temp"}) {
			assertTrue(folder, storage("Genesis/" + folder).isDirectory());
		}
		assertNotNull(find(activity.getWindow().getDecorView(), EmulatorView.class));
		assertNotNull(find(activity.getWindow().getDecorView(), BannerView.class));
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		int open = windows.getViews().size();
		assertTrue(find(activity.getWindow().getDecorView(), ImageView.class).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the options menu's panel", open + 1, windows.getViews().size());
	}

	@Test
	public void aGameFileTheEmulatorRefusesLeavesNoGameView() throws Exception {
		game().getParentFile().mkdirs();
		// Three bytes fall short of the 0x104-byte header loadRom reads, so loading this file is
		// refused.
		Files.write(game().toPath(), new byte[] {1, 2, 3});

		EmuActivity activity = Robolectric.buildActivity(EmuActivity.class).create().start().resume().pause().get();

		assertNull(find(activity.getWindow().getDecorView(), EmulatorView.class));
	}

	@Test
	public void withoutStorageTheDialogRetriesAndExits() {
		// Storage is unmounted before create, so the activity shows the storage dialog and makes
		// no folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		EmuActivity activity = Robolectric.buildActivity(EmuActivity.class).create().get();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Retrying while still unmounted shows a new dialog and still creates no folders.
		click(first, DialogInterface.BUTTON_POSITIVE);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		assertFalse(storage("Genesis/states").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, the retry creates the folders and shows no further dialog; only
		// the neutral button finishes the activity.
		click(second, DialogInterface.BUTTON_POSITIVE);
		assertTrue(storage("Genesis/states").isDirectory());
		assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());
		click(second, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuResetsSavesAndLoadsTheChosenSlot() throws Exception {
		EmuActivity activity = start().get();
		// Trace: three frames, then a save to slot 0 gives "3 0". Slot 2 plus one more frame saves
		// "4 0". A reset to 0 saved to slot 8 gives "0 0". Loading slot 2 restores 4, which is
		// saved to slot 7 as "4 0". Slot 0 is never written again.
		frames(3);
		menu(activity, R.id.menuSaveState);
		assertEquals("3 0", state(0));

		menu(activity, R.id.menuState2);
		frames(1);
		menu(activity, R.id.menuSaveState, R.id.menuResetGame, R.id.menuState8, R.id.menuSaveState);
		assertEquals("0 0", state(8));
		menu(activity, R.id.menuState2, R.id.menuLoadState, R.id.menuState7, R.id.menuSaveState);
		assertEquals("4 0", state(7));
		assertEquals("3 0", state(0));
	}

	@Test
	public void autoSaveSavesOnPauseAndLoadsAtStartOnlyWhenOn() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("autoSave", true).commit();
		ActivityController<EmuActivity> first = start();
		frames(2);
		// Pausing with auto-save on writes slot 10, which holds "2 0" after two frames.
		first.pause();
		assertEquals("2 0", state(10));
		first.stop().destroy();
		// The new start reloads the game, which resets the count, so "2 0" in slot 0 shows that
		// slot 10 was loaded at start.
		menu(start().get(), R.id.menuSaveState);
		assertEquals("2 0", state(0));

		prefs.edit().putBoolean("autoSave", false).commit();
		ActivityController<EmuActivity> off = start();
		// With auto-save off nothing is loaded at start, so five frames give "5 0", and pausing
		// leaves slot 10 at "2 0".
		frames(5);
		menu(off.get(), R.id.menuSaveState);
		off.pause();
		assertEquals("5 0", state(0));
		assertEquals("2 0", state(10));
	}

	@Test
	public void soundPlaysOnResumeAndPausesOnPause() throws Exception {
		ActivityController<EmuActivity> controller = start();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track().getPlayState());
		controller.pause();
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track().getPlayState());
		controller.stop().destroy();
	}

	@Test
	public void settingsStoreTheSoundChoiceForTheNextStart() throws Exception {
		EmuActivity activity = start().get();
		menu(activity, R.id.menuSettings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertNotNull(settings.findPreference("autoSave"));
		CheckBoxPreference audio = (CheckBoxPreference) settings.findPreference("audio");
		assertTrue(audio.isChecked());
		// The unchecked choice is stored, so the next start creates no audio track and the field
		// reads null afterwards.
		audio.setChecked(false);

		start();
		assertNull(track());
	}

	@Test
	public void boundKeysReachTheEmulatorAndUnboundOnesDoNot() throws Exception {
		EmuActivity activity = start().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A default of true that reads false shows that start stored the input settings, binding
		// up to DPAD_UP.
		assertFalse(prefs.getBoolean("useDefaultInput", true));
		assertEquals(KeyEvent.KEYCODE_DPAD_UP, prefs.getInt("key_UP", 0));

		EmulatorView view = find(activity.getWindow().getDecorView(), EmulatorView.class);
		// A bound key sets its pad bit and returns true; an unbound key returns false.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q)));
		menu(activity, R.id.menuSaveState);
		// "0 1" means no frames have run and bit 0 (1 << 0 = 1) is held, so up is button 0.
		assertEquals("0 1", state(0));
	}

	@Test
	public void shutdownDestroysTheBannerAndInterstitialStopsTheEmulatorAndEmptiesTemp() throws Exception {
		ActivityController<EmuActivity> controller = start();
		BannerView banner = find(controller.get().getWindow().getDecorView(), BannerView.class);
		// The interstitial appears after background loading, so the test waits for a dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog interstitial = ShadowDialog.getLatestDialog();
		File temp = storage("Genesis/temp/frame.tmp");
		Files.write(temp.toPath(), new byte[] {1});

		controller.pause().stop().destroy();

		assertFalse(temp.exists());
		assertNull(banner.getParent());
		assertFalse(interstitial.isShowing());
		// saveState gives -1 when no game is held or the write fails; here it shows the emulator
		// was destroyed.
		assertEquals(-1, Emulator.saveState(0));
	}
}
