/*
 * Reads and writes the app's settings in one private preferences file. Each method opens the file
 * again through sp(). Values kept per device use keys that end in the device id, so two devices
 * never share an entry.
 */
package com.daltatro.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stored settings: stream per device (0 normal, 1 HD), quality (3 FHD, 2 HD, 1 VGA), names, host. */
public class SharedPreferencesMaganger {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("camsoy", Context.MODE_PRIVATE);
	}

	public static int getStream(Context context, String devid) {
		// Reads 0 for a device whose stream was never set.
		return sp(context).getInt("stream_" + devid, 0);
	}

	public static void setStream(Context context, String devid, int stream) {
		// commit writes synchronously, so the new value is saved before the method returns.
		sp(context).edit().putInt("stream_" + devid, stream).commit();
	}

	public static int getQuality(Context context) {
		// Reads 0 when the quality was never set.
		return sp(context).getInt("quality", 0);
	}

	public static void setQuality(Context context, int quality) {
		sp(context).edit().putInt("quality", quality).commit();
	}

	public static String getDevName(Context context, String devid) {
		// A device that was never renamed shows its id as its name.
		return sp(context).getString("name_" + devid, devid);
	}

	public static void setDevName(Context context, String devid, String name) {
		sp(context).edit().putString("name_" + devid, name).commit();
	}

	public static String getHost(Context context) {
		// Reads an empty string when no host is stored.
		return sp(context).getString("host", "");
	}
}
