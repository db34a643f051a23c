/*
 * Drives one camera's settings screen and its sub-screens against the stub. A LAN camera opens
 * with net type 2 and a WAN camera with net type 1. Values are read from the camera's replies, and
 * each change is checked in the stub's reply, the device table, or the stored preferences.
 * Sub-screens started by settings run with its intent, and their results are handed back, so the
 * settings screen's result handling is exercised too.
 */
package com.daltatro.cam;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.daltatro.bean.DevInfo;
import com.daltatro.cam.setting.SettingAccpwdActivity;
import com.daltatro.cam.setting.SettingAlarmActivity;
import com.daltatro.cam.setting.SettingEmailActivity;
import com.daltatro.cam.setting.SettingInfoActivity;
import com.daltatro.cam.setting.SettingTFActivity;
import com.daltatro.cam.setting.SettingTFInfoActivity;
import com.daltatro.cam.setting.SettingWifiActivity;
import com.daltatro.camsoy.R;
import com.daltatro.db.Device;
import com.daltatro.ui.ViewOfSettingSelect;
import com.daltatro.util.SharedPreferencesMaganger;

import org.junit.Test;

import x1.Studio.Core.OnlineService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-25: a device's settings. */
public class SettingActivityTest extends AppTest {
	private static final String LAN = "Cooky0001", WAN = "WAN00002";

	private static SettingActivity open(String id) {
		// Any id other than WAN opens as a LAN camera.
		return start(SettingActivity.class, with(cam(id, id.equals(WAN) ? 1 : 2)));
	}

	private static int image(Activity a, int id) {
		// Reads which drawable resource the background was built from, to tell switch_on from
		// switch_off.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Picks choice i on the select screen that s opened and hands it back. */
	private static void select(SettingActivity s, int i) {
		ViewOfSettingSelect v = opened(s, ViewOfSettingSelect.class);
		ListView lv = v.findViewById(R.id.select_lv);
		// Picks a choice by its position, and back() then delivers that choice to the settings
		// screen.
		lv.performItemClick(null, i, i);
		back(s, v);
	}

	@Test
	public void job13_showsNameStreamCardSensAndLightFromCamera() {
		SettingActivity s = open(LAN);
		assertEquals(LAN, text(s, R.id.setting_name_tv));
		assertEquals(s.getString(R.string.setting_video_normal), text(s, R.id.stream_tv));
		// Free card space is shown in whole megabytes.
		assertEquals("6432 MB free", text(s, R.id.tfinfo_tv));
		assertEquals(s.getString(R.string.setting_sens_h), text(s, R.id.sens_tv));
		assertEquals(R.drawable.switch_off, image(s, R.id.setting_switch_img));
		// The WAN camera's replies give no card, sensitivity closed, and the light on.
		SettingActivity w = open(WAN);
		assertEquals(w.getString(R.string.setting_tfinfo_noexist), text(w, R.id.tfinfo_tv));
		assertEquals(w.getString(R.string.setting_close), text(w, R.id.sens_tv));
		assertEquals(R.drawable.switch_on, image(w, R.id.setting_switch_img));
	}

	@Test
	public void job15_accessPasswordTypedTwiceIsSavedAndSent() {
		Device db = new Device(ctx);
		db.insert(new DevInfo("", "123456", LAN, LAN));
		SettingActivity s = open(LAN);
		tap(s, "updatePwd");
		SettingAccpwdActivity p = opened(s, SettingAccpwdActivity.class);
		// Empty fields are refused first and differing fields next; neither reaches the camera,
		// which still answers with the old 123456.
		tap(p, "save");
		assertEquals(p.getString(R.string.scr_pwd_empty), toast());
		type(p, R.id.pwd_et, "abc");
		type(p, R.id.pwd2_et, "abd");
		tap(p, "save");
		assertEquals(p.getString(R.string.scr_pwd_diff), toast());
		assertEquals("pwd=123456;", reply(LAN, 201));
		type(p, R.id.pwd2_et, "abc");
		// Matching entries are saved in the table and written to the camera.
		tap(p, "save");
		assertEquals("abc", db.GetPassword(LAN));
		assertEquals("pwd=abc;", reply(LAN, 201));
	}

	@Test
	public void job16_cardInfoShowsSizes_underAMegabyteIsNoCard() {
		SettingActivity s = open(LAN);
		tap(s, "goTfInfo");
		String shown = shown(opened(s, SettingTFInfoActivity.class).getWindow().getDecorView());
		// The total, used and free sizes each show in MB, and the '|' makes each one the end of a
		// whole text.
		assertTrue(shown, shown.contains("7456 MB|") && shown.contains("1024 MB|") && shown.contains("6432 MB|"));
		// This reply puts the card under a megabyte, which counts as no card, so the user gets a
		// toast and no screen opens.
		OnlineService.cameras.get(WAN).replies.put(202, "size=512;use=0;leftsize=512;");
		SettingActivity w = open(WAN);
		tap(w, "goTfInfo");
		assertEquals(w.getString(R.string.setting_tfinfo_noexist), toast());
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	@Test
	public void job17_cardRecordingSwitchWritesCamera() {
		SettingActivity s = open(LAN);
		tap(s, "goTf");
		SettingTFActivity t = opened(s, SettingTFActivity.class);
		assertEquals(R.drawable.switch_on, image(t, R.id.switch_img));
		tap(t, "toggle");
		assertEquals("record=0;", reply(LAN, 203));
		// Reopening the screen reads the camera again, and the switch now shows off.
		tap(s, "goTf");
		assertEquals(R.drawable.switch_off, image(opened(s, SettingTFActivity.class), R.id.switch_img));
	}

	@Test
	public void job18_wifiOnLanReturnsResult8_tipOnWan() {
		SettingActivity s = open(LAN);
		tap(s, "goWifi");
		SettingWifiActivity w = opened(s, SettingWifiActivity.class);
		assertEquals("HomeNet", text(w, R.id.ssid_et));
		type(w, R.id.ssid_et, "");
		tap(w, "save");
		assertEquals(w.getString(R.string.scr_ssid_empty), toast());
		type(w, R.id.ssid_et, "Garage");
		type(w, R.id.wifi_pwd_et, "pw2");
		tap(w, "save");
		// Save writes the Wi-Fi name and password to the camera in one reply.
		assertEquals("ssid=Garage;pwd=pw2;", reply(LAN, 207));
		back(s, w);
		// The Wi-Fi screen's result makes settings finish with result 8.
		assertEquals(8, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
		SettingActivity wan = open(WAN);
		tap(wan, "goWifi");
		// Over WAN the Wi-Fi screen does not open, and a tip dialog shows instead.
		assertEquals(wan.getString(R.string.setting_wifi_tip), text(dialog().getWindow().getDecorView(), R.id.dialog_msg));
		assertNull(shadowOf(wan).getNextStartedActivity());
	}

	@Test
	public void job19_alarmSwitchArms() {
		SettingActivity s = open(LAN);
		tap(s, "goAlarm");
		tap(opened(s, SettingAlarmActivity.class), "toggle");
		assertEquals("alarm=1;", reply(LAN, 213));
	}

	@Test
	public void job20_sensitivityChoiceIsSetOnCamera() {
		SettingActivity s = open(LAN);
		tap(s, "goSens");
		select(s, 0);
		// Choice 0 sets sensitivity and channel to 0 and changes the label to closed.
		assertEquals("sens=0;channel=0;", reply(LAN, 205));
		assertEquals(s.getString(R.string.setting_close), text(s, R.id.sens_tv));
	}

	@Test
	public void job21_streamChoiceIsStoredPerDevice() {
		SettingActivity s = open(LAN);
		tap(s, "goStream");
		select(s, 1);
		// The stream choice is stored in preferences under this device's id.
		assertEquals(1, SharedPreferencesMaganger.getStream(ctx, LAN));
		assertEquals(s.getString(R.string.setting_video_hd), text(s, R.id.stream_tv));
	}

	@Test
	public void job22_alertMailIsWritten_emptyIsRefused() {
		SettingActivity s = open(LAN);
		tap(s, "goEmail");
		SettingEmailActivity m = opened(s, SettingEmailActivity.class);
		type(m, R.id.mail_et, "");
		tap(m, "save");
		// An empty address is refused, and the camera keeps its old address.
		assertEquals(m.getString(R.string.scr_mail_empty), toast());
		assertEquals("mail=owner@example.com;", reply(LAN, 208));
		type(m, R.id.mail_et, "me@example.org");
		tap(m, "save");
		assertEquals("mail=me@example.org;", reply(LAN, 208));
	}

	@Test
	public void job23_deviceInfoOnLan_tipOnWan() {
		SettingActivity s = open(LAN);
		tap(s, "goInfo");
		// Over LAN the info screen shows the stub's device info, including the text C100.
		assertTrue(shown(opened(s, SettingInfoActivity.class).getWindow().getDecorView()).contains("C100|"));
		SettingActivity w = open(WAN);
		tap(w, "goInfo");
		assertEquals(w.getString(R.string.setting_info_tip), text(dialog().getWindow().getDecorView(), R.id.dialog_msg));
	}

	@Test
	public void job24_lightSwitchTogglesCamera() {
		SettingActivity s = open(LAN);
		tap(s, "led");
		// Each tap flips the light, so reply 218 goes to 1 and then 2, and the switch image
		// follows.
		assertEquals("light=1;", reply(LAN, 218));
		assertEquals(R.drawable.switch_on, image(s, R.id.setting_switch_img));
		tap(s, "led");
		assertEquals("light=2;", reply(LAN, 218));
		assertEquals(R.drawable.switch_off, image(s, R.id.setting_switch_img));
	}

	@Test
	public void job25_backReturnsResult2() {
		SettingActivity s = open(LAN);
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes with result 2, the same result that rename gives.
		assertEquals(2, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
	}
}
