/*
 * Lists every key/value pair of reply 0 as a row, in the map's iteration order.
 */
package com.daltatro.cam.setting;

import android.os.Bundle;

import com.daltatro.camsoy.R;

import java.util.Map;

/** The device info reply (0) as label/value rows. */
public class SettingInfoActivity extends SettingBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_setting_info, R.string.setting_info);
		for (Map.Entry<String, String> e : read(0).entrySet())
			row(e.getKey(), e.getValue());
	}
}
