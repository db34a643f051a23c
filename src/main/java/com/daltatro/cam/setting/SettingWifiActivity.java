/*
 * Loads the camera's Wi-Fi name and password from reply 207 into the form. On save, it sends them
 * back as command 207.
 */
package com.daltatro.cam.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltatro.camsoy.R;

import java.util.Map;

/** The camera's Wi-Fi (207 "ssid", "pwd"); returns result 8 with "devInfo". */
public class SettingWifiActivity extends SettingBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_setting_wifi, R.string.setting_wifi);
		Map<String, String> m = read(207);
		setText(R.id.ssid_et, m.get("ssid"));
		setText(R.id.wifi_pwd_et, m.get("pwd"));
	}

	public void save(View v) {
		String ssid = text(R.id.ssid_et);
		if (empty(ssid, R.string.scr_ssid_empty))
			return;
		send("cmd=207;ssid=" + ssid + ";pwd=" + text(R.id.wifi_pwd_et) + ";");
		// Uses result code 8 instead of RESULT_OK, and carries the same devInfo the screen started
		// with.
		setResult(8, new Intent().putExtra("devInfo", devInfo));
		finish();
	}
}
