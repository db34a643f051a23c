/*
 * Shows from reply 203 whether recording is on, and sends command 203 with record 1 or 0 on each
 * tap.
 */
package com.daltatro.cam.setting;

import android.os.Bundle;
import android.view.View;

import com.daltatro.camsoy.R;

/** Card recording on/off (203 "record"). */
public class SettingTFActivity extends SettingBase {

	private boolean on;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_setting_tf, R.string.setting_tf);
		on = "1".equals(read(203).get("record"));
		setSwitch(on);
	}

	public void toggle(View v) {
		on = !on;
		// Off is sent as 0 here, whereas the alarm switch uses 2.
		send("cmd=203;record=" + (on ? 1 : 0) + ";");
		setSwitch(on);
	}
}
