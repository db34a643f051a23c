/*
 * Shows the camera's armed state from reply 213 and flips it on each tap.
 */
package com.daltatro.cam.setting;

import android.os.Bundle;
import android.view.View;

import com.daltatro.camsoy.R;

/** Arm / disarm switch (213 "alarm": 1 armed, 2 disarmed). */
public class SettingAlarmActivity extends SettingBase {

	private boolean on;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_setting_alarm, R.string.setting_alarm);
		// Any value other than "1", including a missing key, shows the switch as off.
		on = "1".equals(read(213).get("alarm"));
		setSwitch(on);
	}

	public void toggle(View v) {
		on = !on;
		int value = on ? 1 : 2;
		// WAN cameras (netType 1) use the WAN call. Every other netType goes through the LAN call,
		// which also takes hkid.
		if (devInfo.getNetType() == 1)
			ons.setWanAlam(devInfo.getDevid(), value);
		else
			ons.setLanAlam(devInfo.getDevid(), devInfo.getHkid(), value);
		setSwitch(on);
	}
}
