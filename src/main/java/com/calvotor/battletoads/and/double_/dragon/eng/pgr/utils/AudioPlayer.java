/*
 * Holds one shared AudioTrack behind static synchronized methods, because the render thread writes
 * to it while other callers create, pause or release it. create does nothing if a track already
 * exists and leaves a new track stopped until resume is called.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the emulator's 16-bit stereo sound through one AudioTrack; without one, every call does nothing.
 */
public class AudioPlayer {

	private static AudioTrack track;

	public static synchronized void create(int sampleRate) {
		if (track == null) {
			int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			// The buffer is the larger of the platform minimum and sampleRate / 5, then doubled
			// because the size is in bytes. At 44100 the second term is 8820 × 2 = 17640 bytes, a
			// tenth of a second of 16-bit stereo.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, sampleRate / 5) * 2, AudioTrack.MODE_STREAM);
		}
	}

	public static synchronized void write(short[] samples, int count) {
		if (track != null) {
			track.write(samples, 0, count);
		}
	}

	public static synchronized void resume() {
		if (track != null) {
			track.play();
		}
	}

	public static synchronized void pause() {
		if (track != null) {
			track.pause();
		}
	}

	public static synchronized void destroy() {
		if (track != null) {
			track.release();
			track = null;
		}
	}
}
