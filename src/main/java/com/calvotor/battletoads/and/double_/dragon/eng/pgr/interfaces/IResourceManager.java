package com.calvotor.battletoads.and.double_.dragon.eng.pgr.interfaces;

/**
 * What the preferences need of the screen that hosts the emulator.
 */
public interface IResourceManager {

	/**
	 * Passed AudioManager stream constants, so the hardware volume keys follow whether the game
	 * plays sound.
	 */
	void setVolumeControlStream(int streamType);
}
