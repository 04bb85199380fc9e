/*
 * Stand-in for the console's native emulator core, which can't be had here. It checks and holds
 * the game file, keeps a frame count and the pad's buttons as its state, saves and loads that state
 * per slot, and draws each frame as a plain colour; it emulates no console.
 */
package com.droidhits.genesisdroid;

import android.opengl.GLES20;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Emulator {

	public static final int SAMPLE_RATE = 22050;
	private static final int SAMPLES_PER_FRAME = SAMPLE_RATE / 60 * 2;

	private static String statesPath;
	private static String gameName;
	private static long frame;
	private static int pad;
	private static boolean sound;
	private static final int[] keys = new int[8];

	/** The core reads its own data from the APK; the stand-in has none to read. */
	public static void init(String apkPath) {
	}

	public static void setPaths(String base, String roms, String states, String sram, String cheats) {
		statesPath = states;
	}

	/** 0 for a readable game file with the console's header, non-zero otherwise. */
	public static int loadRom(String path) {
		byte[] header = new byte[0x104];
		try (InputStream in = new FileInputStream(path)) {
			if (in.readNBytes(header, 0, header.length) < header.length || !"SEGA".equals(new String(header, 0x100, 4, "US-ASCII"))) {
				return 2;
			}
		} catch (IOException ex) {
			return 1;
		}
		gameName = new File(path).getName();
		resetGame();
		return 0;
	}

	public static void resetGame() {
		frame = 0;
		pad = 0;
	}

	private static File stateFile(int slot) {
		return new File(statesPath, gameName + ".gs" + slot);
	}

	public static int saveState(int slot) {
		if (gameName == null) {
			return -1;
		}
		try (OutputStream out = new FileOutputStream(stateFile(slot))) {
			out.write((frame + " " + pad).getBytes("US-ASCII"));
			return 0;
		} catch (IOException ex) {
			return -1;
		}
	}

	public static int loadState(int slot) {
		if (gameName == null || !stateFile(slot).exists()) {
			return -1;
		}
		try (InputStream in = new FileInputStream(stateFile(slot))) {
			String[] state = new String(in.readAllBytes(), "US-ASCII").split(" ");
			frame = Long.parseLong(state[0]);
			pad = Integer.parseInt(state[1]);
			return 0;
		} catch (IOException | RuntimeException ex) {
			return -1;
		}
	}

	public static void destroy() {
		gameName = null;
	}

	public static void setSound(boolean on) {
		sound = on;
	}

	public static void setKey(int button, int keyCode) {
		keys[button] = keyCode;
	}

	/** True when the key is bound to a pad button, which is then pressed or released. */
	public static boolean onKey(int keyCode, boolean down) {
		for (int button = 0; button < keys.length; button++) {
			if (keyCode != 0 && keys[button] == keyCode) {
				pad = down ? pad | (1 << button) : pad & ~(1 << button);
				return true;
			}
		}
		return false;
	}

	public static void resizeGraphics(int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	/** Runs one frame and draws it; returns the count of sound samples written, silence while sound is on. */
	public static int runFrame(short[] audio) {
		if (gameName != null) {
			frame++;
		}
		GLES20.glClearColor(0.1f, 0.1f, (pad == 0 ? 0.3f : 0.8f), 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (!sound) {
			return 0;
		}
		int samples = Math.min(SAMPLES_PER_FRAME, audio.length);
		java.util.Arrays.fill(audio, 0, samples, (short) 0);
		return samples;
	}
}
