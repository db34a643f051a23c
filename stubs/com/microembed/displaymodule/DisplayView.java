/*
 * Stand-in for one display of the camera SDK's renderer (com.microembed.displaymodule): keeps the last
 * frame as an ARGB Bitmap (Robolectric can't fill RGB_565 ones) and has the manager view redraw.
 */
package com.microembed.displaymodule;

import android.graphics.Bitmap;

public class DisplayView {
	private final DisplayManagerView manager;
	Bitmap bitmap;

	DisplayView(DisplayManagerView manager) {
		this.manager = manager;
	}

	public void displayVideo(byte[] rgb565, int w, int h, int x) {
		bitmap = toBitmap(rgb565, w, h);
		manager.postInvalidate();
	}

	/** An RGB565 frame (little-endian) as an ARGB_8888 Bitmap. */
	public static Bitmap toBitmap(byte[] rgb565, int w, int h) {
		int[] p = new int[w * h];
		for (int i = 0; i < p.length; i++) {
			int c = (rgb565[2 * i] & 255) | (rgb565[2 * i + 1] & 255) << 8;
			p[i] = 0xFF000000 | (c >> 11) << 19 | (c >> 5 & 63) << 10 | (c & 31) << 3;
		}
		return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
	}
}
