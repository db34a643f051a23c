/*
 * Opens version 1 of camsoy.db and, on first use, creates the device and thumbnail tables. Both
 * are keyed by devid, so each camera has at most one row in each.
 */
package com.daltatro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: saved devices and their thumbnails. */
class DBHelper extends SQLiteOpenHelper {

	DBHelper(Context context) {
		super(context, "camsoy.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE device(devid TEXT PRIMARY KEY, name TEXT, password TEXT, wanpassword TEXT)");
		db.execSQL("CREATE TABLE thumbnail(devid TEXT PRIMARY KEY, image BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
