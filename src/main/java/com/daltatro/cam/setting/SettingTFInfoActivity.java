/*
 * Shows the total, used and free card sizes as three rows. The values arrive as ready-made strings
 * in the Intent instead of being read from the camera.
 */
package com.daltatro.cam.setting;

import android.content.Intent;
import android.os.Bundle;

import com.daltatro.camsoy.R;

/** Card sizes passed by SettingActivity. */
public class SettingTFInfoActivity extends SettingBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_setting_tf_info, R.string.setting_tfinfo);
		Intent i = getIntent();
		// A missing extra comes back as null and is passed to row unchanged.
		row(getString(R.string.scr_total), i.getStringExtra("totalSize"));
		row(getString(R.string.scr_used), i.getStringExtra("useSize"));
		row(getString(R.string.scr_free), i.getStringExtra("freeSize"));
	}
}
