/*
 * Drives the device list screen through its jobs against the camera stub. Each test saves devices,
 * starts the list, and acts on rows, menu items, dialogs and the screens they open. It then checks
 * the list, the device table, toasts, and the replies the stub now gives. The row helpers look
 * devices up by id, because the online-first sort moves them. Position 0 of the list is the
 * refresh header, so device rows start at 1.
 */
package com.daltatro.cam;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatro.bean.DevInfo;
import com.daltatro.cam.setting.QuickSettingWifiNew;
import com.daltatro.camsoy.R;
import com.daltatro.db.Device;
import com.daltatro.ui.pulltorefresh.RefreshTime;
import com.daltatro.util.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import x.zxing.ui.CaptureActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-12: the device list. */
public class DevListActivityTest extends AppTest {
	private final Device db = new Device(ctx);

	private DevListActivity list(String... saved) {
		for (String id : saved)
			db.insert(new DevInfo("", "", id, id));
		return start(DevListActivity.class, null);
	}

	private static ListView lv(Activity a) {
		return a.findViewById(R.id.dev_lv);
	}

	private static int pos(Activity a, String id) {
		// Starts at 1 to skip the header, and returns -1 when the id is not listed, which job6
		// uses to check that a row was removed.
		for (int p = 1; p < lv(a).getCount(); p++)
			if (id.equals(((DevInfo) lv(a).getItemAtPosition(p)).getDevid()))
				return p;
		return -1;
	}

	private static DevInfo dev(Activity a, String id) {
		return (DevInfo) lv(a).getItemAtPosition(pos(a, id));
	}

	private static View row(Activity a, String id) {
		// The ListView holds child views only for visible rows, so the child index is the position
		// minus the first visible position.
		return lv(a).getChildAt(pos(a, id) - lv(a).getFirstVisiblePosition());
	}

	private static void tapRow(Activity a, String id) {
		lv(a).performItemClick(row(a, id), pos(a, id), 0);
		idle(0);
	}

	private static void press(Activity a, String id, int button) {
		row(a, id).findViewById(button).performClick();
		idle(0);
	}

	private static <T extends Activity> T fromMenu(Activity a, String handler, Class<T> c) {
		// showMenu opens a popup, and its content view is searched for the item's handler;
		// opened() then checks which screen that started.
		tap(a, "showMenu");
		tap(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), handler);
		return opened(a, c);
	}

	private static String started(Activity a) {
		// Returns null when nothing was started, and reading the intent consumes it.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void job1_startListsSavedAndFoundCamerasOnlineFirst() {
		DevListActivity a = list("WAN00002");
		// The count of 3 is the header, the saved WAN00002, and Cooky0001, which is found without
		// being saved. Cooky0001 is online, so it sorts to position 1, and its password 123456 is
		// stored.
		assertEquals(3, lv(a).getCount());
		assertEquals("Cooky0001", ((DevInfo) lv(a).getItemAtPosition(1)).getDevid());
		assertEquals(1, dev(a, "Cooky0001").getStatus());
		assertEquals(0, dev(a, "WAN00002").getStatus());
		assertEquals("123456", db.GetPassword("Cooky0001"));
	}

	@Test
	public void job2_pullAndRefreshButtonAskAgainReadAlarmsAndShowTime() throws Exception {
		DevListActivity a = list("WAN00002");
		// Dragging down from near the top to y 300 pulls the refresh header open.
		drag(lv(a), 100, 5, 100, 300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_pb).getVisibility());
		// The refresh logs in, and after that WAN00002 is marked online.
		assertTrue(Global.isLogin);
		assertEquals(1, dev(a, "WAN00002").getStatus());
		// A real sleep followed by idle(0) lets the refresh finish before its end state is read:
		// the arrow is back, the alarms are read, and the header shows the refresh time.
		Thread.sleep(3000);
		idle(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_img).getVisibility());
		assertEquals(2, dev(a, "Cooky0001").getAlarm());
		assertEquals(1, dev(a, "WAN00002").getAlarm());
		assertTrue(shown(lv(a).getChildAt(0)).contains(RefreshTime.getRefreshTime(ctx)));
		// The refresh button starts the same refresh, and the trailing sleep lets it end before
		// the test finishes.
		tap(a, "startRefresh");
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_pb).getVisibility());
		Thread.sleep(3000);
		idle(0);
	}

	@Test
	public void job3_serverStatusTakesStatusTypesAndPassword() {
		// Once logged in, the list takes the status, net type, video type and WAN password from
		// the server, and saves the password.
		Global.isLogin = true;
		DevListActivity a = list("WAN00002", "OFF00003");
		DevInfo w = dev(a, "WAN00002");
		assertEquals(1, w.getStatus());
		assertEquals(1, w.getNetType());
		assertEquals("H264_2", w.getVideotype());
		assertEquals("888888", w.getWanPassword());
		assertEquals("888888", db.GetWanPassword("WAN00002"));
		assertEquals(0, dev(a, "OFF00003").getStatus());
	}

	@Test
	public void job4_tapChecksPasswordAsksAgainWhenWrong_offlineToast() {
		Global.isLogin = true;
		// Saved with a wrong access password, so the first tap asks for the password again.
		db.insert(new DevInfo("", "111111", "WAN00002", "WAN00002"));
		DevListActivity a = list("OFF00003");
		tapRow(a, "OFF00003");
		assertEquals(a.getString(R.string.device_isoffline), toast());
		tapRow(a, "WAN00002");
		// A wrong answer keeps the dialog open and starts no screen.
		answer("000000");
		assertTrue(dialog().isShowing());
		assertNull(started(a));
		// The right answer opens video and replaces the saved password, so the next tap opens
		// video without asking.
		answer("888888");
		assertEquals(VideoActivity.class.getName(), started(a));
		assertEquals("888888", db.GetPassword("WAN00002"));
		tapRow(a, "WAN00002");
		assertEquals(VideoActivity.class.getName(), started(a));
	}

	@Test
	public void job5_firstAccessAsksPasswordAndSavesDevice() {
		DevListActivity a = list();
		DeviceAddActivity add = fromMenu(a, "goAdd", DeviceAddActivity.class);
		type(add, R.id.devid_et, "WAN00002");
		tap(add, "add");
		// The added device reaches the list through the add screen's result, but the table gets it
		// only after a right password is entered.
		back(a, add);
		tapRow(a, "WAN00002");
		assertEquals(a.getString(R.string.video_update_pwd_input), text(dialog().getWindow().getDecorView(), R.id.dialog_title));
		answer("1");
		assertFalse(db.isExist("WAN00002"));
		answer("888888");
		assertEquals(VideoActivity.class.getName(), started(a));
		assertEquals("888888", db.GetPassword("WAN00002"));
	}

	@Test
	public void job6_deleteBySwipeMenuAndByRowButton() {
		DevListActivity a = list("WAN00002", "OFF00003");
		int y = row(a, "OFF00003").getTop() + 5;
		// A leftward swipe from x 250 to x 20, near the row's top, opens the row's swipe menu,
		// which is its second child. The menu's first button deletes the device once the dialog's
		// OK is pressed.
		drag(lv(a), 250, y, 20, y);
		ViewGroup menu = (ViewGroup) ((ViewGroup) row(a, "OFF00003")).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.getChildAt(0).performClick();
		dialog().findViewById(R.id.dialog_ok).performClick();
		idle(0);
		assertFalse(db.isExist("OFF00003"));
		assertEquals(-1, pos(a, "OFF00003"));
		press(a, "WAN00002", R.id.dev_delete_btn);
		dialog().findViewById(R.id.dialog_ok).performClick();
		idle(0);
		assertFalse(db.isExist("WAN00002"));
		// The count of 2 is the header and Cooky0001, which was never saved.
		assertEquals(2, lv(a).getCount());
	}

	@Test
	public void job7_alarmButtonArmsAndDisarms_offlineDialog() {
		DevListActivity a = list("OFF00003");
		View b = row(a, "Cooky0001").findViewById(R.id.dev_alarm_btn);
		// Each press flips the camera's alarm, so reply 213 goes to 1 and then 2, and the label
		// changes to the opposite action.
		b.performClick();
		assertEquals("alarm=1;", reply("Cooky0001", 213));
		assertEquals(a.getString(R.string.device_tool_unarmin), text(b, R.id.tv_tool_armin));
		b.performClick();
		assertEquals("alarm=2;", reply("Cooky0001", 213));
		assertEquals(a.getString(R.string.device_tool_armin), text(b, R.id.tv_tool_armin));
		// For an offline device the offline message shows in a dialog, not a toast.
		press(a, "OFF00003", R.id.dev_alarm_btn);
		assertEquals(a.getString(R.string.device_isoffline), text(dialog().getWindow().getDecorView(), R.id.dialog_msg));
	}

	@Test
	public void job8_playbackListsCardRecordingsAndPlaysOne() {
		DevListActivity a = list();
		press(a, "Cooky0001", R.id.dev_playback_btn);
		// The card file list holds the stub's two recordings. Tapping the first one starts
		// playback, not live, with the file size and a call id.
		TFFileListActivity t = opened(a, TFFileListActivity.class);
		ListView files = t.findViewById(R.id.list);
		assertEquals(2, files.getCount());
		files.performItemClick(null, 0, 0);
		Intent v = shadowOf(t).getNextStartedActivity();
		assertFalse(v.getBooleanExtra("islive", true));
		assertEquals(409600, v.getIntExtra("filesize", 0));
		assertNotNull(v.getStringExtra("callid"));
	}

	@Test
	public void job9_14_settingsRenameComesBackToList() {
		DevListActivity a = list();
		press(a, "Cooky0001", R.id.dev_setting_btn);
		SettingActivity s = opened(a, SettingActivity.class);
		// Rename is done by answering the edit dialog. Settings then finishes with result 2, which
		// the list uses to show the new name.
		tap(s, "updateName");
		answer("Garden");
		assertTrue(s.isFinishing());
		assertEquals(2, shadowOf(s).getResultCode());
		back(a, s);
		assertEquals("Garden", text(row(a, "Cooky0001"), R.id.dev_name_tv));
	}

	@Test
	public void job10_addByIdLanSearchAndQrCode() {
		DevListActivity a = list();
		DeviceAddActivity add = fromMenu(a, "goAdd", DeviceAddActivity.class);
		// Adding with an empty id is refused with a toast.
		tap(add, "add");
		assertEquals(add.getString(R.string.scr_id_empty), toast());
		type(add, R.id.devid_et, "WAN00002");
		tap(add, "add");
		back(a, add);
		assertEquals(1, dev(a, "WAN00002").getStatus());
		// The LAN search lists one camera, and picking it hands back net type 2.
		LanDevListActivity lan = fromMenu(a, "goLan", LanDevListActivity.class);
		ListView found = lan.findViewById(R.id.list);
		assertEquals(1, found.getCount());
		found.performItemClick(null, 0, 0);
		assertEquals(2, ((DevInfo) shadowOf(lan).getResultIntent().getSerializableExtra("devInfo")).getNetType());
		CaptureActivity qr = fromMenu(a, "goScanQr", CaptureActivity.class);
		// The test types the id into the scan form's first child and presses its second child.
		ViewGroup form = (ViewGroup) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) form.getChildAt(0)).setText("OFF00003");
		form.getChildAt(1).performClick();
		back(a, qr);
		// OFF00003 is added to the list but stays offline.
		assertEquals(0, dev(a, "OFF00003").getStatus());
	}

	@Test
	public void job11_voiceWifiPlaysNameAndPasswordAsDtmf() {
		QuickSettingWifiNew q = fromMenu(list(), "goVoiceWifi", QuickSettingWifiNew.class);
		// An empty Wi-Fi name plays no tones.
		type(q, R.id.ssid_et, "");
		tap(q, "sendWifi");
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		type(q, R.id.ssid_et, "Ho");
		type(q, R.id.wifi_pwd_et, "1");
		tap(q, "sendWifi");
		// Two seconds of fake time let the whole tone sequence play; the test expects exactly this
		// list of tone types.
		idle(2000);
		List<Integer> tones = new ArrayList<Integer>();
		for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones())
			tones.add(t.type());
		assertEquals(Arrays.asList(4, 8, 6, 15, 0, 10, 3, 1), tones);
	}

	@Test
	public void job12_backTwiceLeaves() {
		DevListActivity a = list();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns with a toast; the second one finishes the screen.
		assertEquals(a.getString(R.string.exit), toast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
