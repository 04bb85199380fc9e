/*
 * Pairs a binding name with a key code; toString prints both.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr.activities;

class KeyBinding {
	String name;
	int key;
	boolean adjusting;

	@Override
	public String toString() {
		return "Key: " + name + " | " + "Code: " + key;
	}
}
