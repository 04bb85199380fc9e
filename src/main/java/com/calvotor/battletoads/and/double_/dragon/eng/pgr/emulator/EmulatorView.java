/*
 * Hosts the emulator on an OpenGL ES 2 surface. The GL render thread runs the game one frame per
 * draw call and passes that frame's sound samples to AudioPlayer, while key events on the UI
 * thread go to Emulator.onKey. Surface size changes reach the emulator through onSurfaceChanged.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr.emulator;

import android.app.Activity;
import android.app.Application;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.utils.AudioPlayer;
import com.droidhits.genesisdroid.Emulator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game screen: each frame the renderer runs the emulator, which draws it, and hands its sound on
 * to the AudioPlayer. Keys pressed here go to the emulator.
 */
public class EmulatorView extends GLSurfaceView {

	public EmulatorView(Activity activity, Application application) {
		super(activity);
		// GLSurfaceView requires the client version to be set before setRenderer.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			// One buffer of SAMPLE_RATE / 10 shorts is reused on every frame; at a rate of 44100
			// that would be 4410 entries.
			private final short[] audio = new short[Emulator.SAMPLE_RATE / 10];

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				Emulator.resizeGraphics(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				int samples = Emulator.runFrame(audio);
				// runFrame returns how many entries it filled, and only that many are written; a
				// frame with zero or fewer skips the write.
				if (samples > 0) {
					AudioPlayer.write(audio, samples);
				}
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Taking focus lets this view receive the key events handled below.
		requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the emulator does not consume the key, the view's default handling runs instead.
		return Emulator.onKey(keyCode, true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return Emulator.onKey(keyCode, false) || super.onKeyUp(keyCode, event);
	}
}
