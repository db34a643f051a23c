package com.daltatro.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.daltatro.db.Device;

public class PingUtil {

	/** True when the connected Wi-Fi is the access point of a saved camera. */
	public static boolean isAPDevice(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		if (info == null || info.getSSID() == null)
			return false;
		return new Device(context).isExist(info.getSSID().replace("\"", ""));
	}
}
