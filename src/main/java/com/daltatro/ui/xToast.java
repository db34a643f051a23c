/*
 * Makes a short toast from a string resource; the caller still calls show.
 */
package com.daltatro.ui;

import android.content.Context;
import android.widget.Toast;

public class xToast {
	public static Toast makeText(Context context, int resId) {
		return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
	}
}
