/*
 * Keeps one "time" string in the private refresh_time preferences. Reading before any save gives
 * an empty string, and saving uses apply, which writes in the background.
 */
package com.daltatro.ui.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshTime {
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("refresh_time", Context.MODE_PRIVATE);
	}

	public static String getRefreshTime(Context context) {
		return sp(context).getString("time", "");
	}

	public static void setRefreshTime(Context context, String time) {
		sp(context).edit().putString("time", time).apply();
	}
}
