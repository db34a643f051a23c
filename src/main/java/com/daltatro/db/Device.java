/*
 * Wraps the device table. Each method opens the database through DBHelper, runs one query or
 * change, and closes it again, so no connection is held between calls. insert replaces any row
 * with the same devid, and the update methods change one column of an existing row.
 */
package com.daltatro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltatro.bean.DevInfo;

import java.util.ArrayList;

/** The saved devices. */
public class Device {
	private DBHelper helper;

	public Device(Context context) {
		helper = new DBHelper(context);
	}

	public ArrayList<DevInfo> GetDevList() {
		ArrayList<DevInfo> list = new ArrayList<DevInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordered by rowid. Because replace writes a new row, devices come back in the order they
		// were last inserted.
		Cursor c = db.query("device", new String[] { "wanpassword", "password", "devid", "name" }, null, null, null, null, "rowid");
		while (c.moveToNext())
			list.add(new DevInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		c.close();
		db.close();
		return list;
	}

	public boolean del(String devid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int n = db.delete("device", "devid=?", new String[] { devid });
		db.close();
		// True only when a row with that devid existed and was removed.
		return n > 0;
	}

	public boolean isExist(String devid) {
		// Selecting devid, which matched a non-null argument, means a found row always gives a
		// non-null value.
		return get(devid, "devid") != null;
	}

	public String GetPassword(String devid) {
		return get(devid, "password");
	}

	public String GetWanPassword(String devid) {
		return get(devid, "wanpassword");
	}

	public void insert(DevInfo info) {
		ContentValues v = new ContentValues();
		v.put("devid", info.getDevid());
		v.put("name", info.getName());
		v.put("password", info.getPassword());
		v.put("wanpassword", info.getWanPassword());
		SQLiteDatabase db = helper.getWritableDatabase();
		// replace removes the old row for this devid first, so re-adding a camera overwrites its
		// name and both passwords.
		db.replace("device", null, v);
		db.close();
	}

	public void updateWanPwd(String devid, String pwd) {
		update(devid, "wanpassword", pwd);
	}

	public void updatePwd(String devid, String pwd) {
		update(devid, "password", pwd);
	}

	private void update(String devid, String column, String value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		SQLiteDatabase db = helper.getWritableDatabase();
		// An unknown devid changes nothing and adds no row.
		db.update("device", v, "devid=?", new String[] { devid });
		db.close();
	}

	private String get(String devid, String column) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("device", new String[] { column }, "devid=?", new String[] { devid }, null, null, null);
		// Returns null both when no row matches and when the stored column is NULL, so GetPassword
		// cannot tell those two cases apart.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return s;
	}
}
