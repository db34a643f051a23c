/*
 * Loads the shutter click once, when the object is built, so later calls to playKeySound play the
 * preloaded sound.
 */
package com.daltatro.util;

import android.content.Context;
import android.media.MediaActionSound;

/** The system shutter click played on capture. */
public class CueTone {
	private MediaActionSound sound = new MediaActionSound();

	public CueTone(Context context) {
		sound.load(MediaActionSound.SHUTTER_CLICK);
	}

	public void playKeySound(int type) {
		sound.play(MediaActionSound.SHUTTER_CLICK);
	}
}
