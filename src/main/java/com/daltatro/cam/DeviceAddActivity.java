/*
 * Lets the user type a camera ID and returns it to the caller as a new DevInfo, using the ID as
 * the name too.
 */
package com.daltatro.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltatro.bean.DevInfo;
import com.daltatro.cam.setting.SettingBase;
import com.daltatro.camsoy.R;

public class DeviceAddActivity extends SettingBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_device_add, R.string.add_by_id);
	}

	public void add(View v) {
		// Trimmed, so an ID made only of spaces counts as empty and is rejected.
		String id = text(R.id.devid_et).trim();
		if (empty(id, R.string.scr_id_empty))
			return;
		DevInfo d = new DevInfo();
		d.setDevid(id);
		d.setName(id);
		setResult(RESULT_OK, new Intent().putExtra("devInfo", d));
		finish();
	}
}
