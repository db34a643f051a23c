/*
 * Prefills the phone's current Wi-Fi name. On send, it builds the byte array and plays it through
 * a Handler loop in which run reposts itself every 150 ms. pos counts the half-bytes already
 * played. stop ends the loop and frees the tone generator; it runs before each new send, after the
 * last tone and on destroy.
 */
package com.daltatro.cam.setting;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.daltatro.camsoy.R;

import java.nio.charset.Charset;

/** Voice Wi-Fi set-up: name + "\n" + password played as DTMF tones, one per half-byte, high half first. */
public class QuickSettingWifiNew extends SettingBase implements Runnable {

	private final Handler handler = new Handler();
	private ToneGenerator tone;
	private byte[] data;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_quick_setting_wifi, R.string.add_by_voice);
		WifiInfo w = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
		String ssid = w == null ? null : w.getSSID();
		// Skips the placeholder SSID that starts with '<' and strips the quotes Android puts
		// around a known network name.
		if (ssid != null && !ssid.startsWith("<"))
			setText(R.id.ssid_et, ssid.replace("\"", ""));
	}

	public void sendWifi(View v) {
		String ssid = text(R.id.ssid_et);
		if (empty(ssid, R.string.scr_ssid_empty))
			return;
		stop();
		data = (ssid + "\n" + text(R.id.wifi_pwd_et)).getBytes(Charset.forName("UTF-8"));
		pos = 0;
		tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		toast(R.string.scr_sending);
		handler.post(this);
	}

	@Override
	public void run() {
		if (pos == data.length * 2) {
			stop();
			return;
		}
		int b = data[pos / 2] & 0xff;
		// For byte 0x4A, an even pos plays TONE_DTMF_0 + 4 and an odd pos plays TONE_DTMF_0 + 10.
		// Each tone lasts 100 ms, which leaves a 50 ms gap before the next one.
		tone.startTone(ToneGenerator.TONE_DTMF_0 + (pos % 2 == 0 ? b >> 4 : b & 15), 100);
		pos++;
		handler.postDelayed(this, 150);
	}

	private void stop() {
		handler.removeCallbacks(this);
		if (tone != null)
			tone.release();
		tone = null;
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}
}
