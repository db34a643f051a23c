/*
 * Checks the storage, parsing, sorting, size and Wi-Fi helpers that the screen tests depend on,
 * one helper per test.
 */
package com.daltatro.cam;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.daltatro.bean.DevInfo;
import com.daltatro.db.Device;
import com.daltatro.util.DataUtil;
import com.daltatro.util.FileUtil;
import com.daltatro.util.PingUtil;
import com.daltatro.util.TerminalGroupComparator;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: saved devices, replies, order, sizes, the camera's access point. */
public class DataTest extends AppTest {

	@Test
	public void deviceTableRoundTrip() {
		Device db = new Device(ctx);
		db.insert(new DevInfo("w1", "p1", "A", "Door"));
		db.insert(new DevInfo(null, "p2", "B", "B"));
		db.updatePwd("A", "p3");
		db.updateWanPwd("A", "w2");
		assertTrue(db.isExist("A"));
		assertEquals("p3", db.GetPassword("A"));
		assertEquals("w2", db.GetWanPassword("A"));
		// A device saved with a null WAN password reads back as null.
		assertNull(db.GetWanPassword("B"));
		ArrayList<DevInfo> list = db.GetDevList();
		// GetDevList returns the rows in the order they were inserted.
		assertEquals("Door", list.get(0).getName());
		assertEquals("p2", list.get(1).getPassword());
		assertTrue(db.del("A"));
		// del reports whether a row was removed, so deleting the same device a second time returns
		// false.
		assertFalse(db.del("A"));
		assertFalse(db.isExist("A"));
		assertEquals(1, db.GetDevList().size());
	}

	@Test
	public void formatDataSplitsReplyAtFirstEquals() {
		// "pwd=a=b" splits at its first '='. "bad" has no '=' and is dropped, and the trailing ';'
		// leaves no empty item, so the map has 3 entries.
		HashMap<String, String> m = DataUtil.formatData("size=10;use=2;pwd=a=b;bad;");
		assertEquals("10", m.get("size"));
		assertEquals("a=b", m.get("pwd"));
		assertEquals(3, m.size());
		assertNull(DataUtil.formatData(null));
	}

	@Test
	public void comparatorPutsOnlineFirst() {
		DevInfo off = new DevInfo(), on = new DevInfo();
		on.setStatus(1);
		ArrayList<DevInfo> list = new ArrayList<DevInfo>(Arrays.asList(off, on));
		Collections.sort(list, new TerminalGroupComparator());
		assertSame(on, list.get(0));
	}

	@Test
	public void fileSizeInWholeMegabytes() {
		// 1048575 bytes is one byte short of a megabyte and truncates to 0; 3145733 bytes
		// truncates to 3.
		assertEquals("0 MB", FileUtil.convertFileSizeForMb(1024 * 1024 - 1));
		assertEquals("3 MB", FileUtil.convertFileSizeForMb(3 * 1024 * 1024 + 5));
	}

	@Test
	public void apDeviceOnlyOnASavedCamerasWifi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Android reports the SSID wrapped in double quotes, and isAPDevice strips them before the
		// lookup.
		shadowOf(info).setSSID("\"Cooky0001\"");
		shadowOf((WifiManager) ctx.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertFalse(PingUtil.isAPDevice(ctx));
		// The same Wi-Fi counts only after a device with that id has been saved.
		new Device(ctx).insert(new DevInfo("", "123456", "Cooky0001", "Cooky0001"));
		assertTrue(PingUtil.isAPDevice(ctx));
	}
}
