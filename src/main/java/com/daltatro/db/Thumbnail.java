/*
 * Get reads one camera's image blob from the thumbnail table and decodes it into a Bitmap held by
 * a new Thumbnail. The instance that calls Get only supplies the Context.
 */
package com.daltatro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A device's stored preview picture. */
public class Thumbnail {
	private Context context;
	private Bitmap bitmap;

	public Thumbnail(Context context) {
		this.context = context;
	}

	public Thumbnail Get(String devid) {
		Thumbnail t = null;
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		Cursor c = db.query("thumbnail", new String[] { "image" }, "devid=?", new String[] { devid }, null, null, null);
		// Returns null when there is no row or the image is NULL. A blob that fails to decode
		// still yields a Thumbnail, but its bitmap is null.
		if (c.moveToFirst() && !c.isNull(0)) {
			byte[] b = c.getBlob(0);
			t = new Thumbnail(context);
			t.bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		c.close();
		db.close();
		return t;
	}

	public Bitmap GetBitmap() {
		return bitmap;
	}
}
