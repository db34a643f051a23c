/*
 * Takes a new access password typed twice. When both entries match, it writes the password to the
 * device table, to the in-memory devInfo and to the camera, then closes.
 */
package com.daltatro.cam.setting;

import android.os.Bundle;
import android.view.View;

import com.daltatro.camsoy.R;
import com.daltatro.db.Device;

/** New access password, typed twice: stored and sent to the camera (201). */
public class SettingAccpwdActivity extends SettingBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_setting_accpwd, R.string.setting_accpwd);
	}

	public void save(View v) {
		String pwd = text(R.id.pwd_et);
		if (empty(pwd, R.string.scr_pwd_empty))
			return;
		if (!pwd.equals(text(R.id.pwd2_et))) {
			toast(R.string.scr_pwd_diff);
			return;
		}
		new Device(this).updatePwd(devInfo.getDevid(), pwd);
		devInfo.setPassword(pwd);
		// SettingBase.send carries this over WAN or LAN, depending on devInfo's netType.
		send("cmd=201;pwd=" + pwd + ";");
		toast(R.string.scr_saved);
		finish();
	}
}
