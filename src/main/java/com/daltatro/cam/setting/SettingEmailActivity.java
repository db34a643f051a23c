/*
 * Fills the field with the address from reply 208. On save, it sends the trimmed address back as
 * command 208 and closes.
 */
package com.daltatro.cam.setting;

import android.os.Bundle;
import android.view.View;

import com.daltatro.camsoy.R;

/** The alert e-mail address (208 "mail"). */
public class SettingEmailActivity extends SettingBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_setting_email, R.string.setting_email);
		setText(R.id.mail_et, read(208).get("mail"));
	}

	public void save(View v) {
		String mail = text(R.id.mail_et).trim();
		if (empty(mail, R.string.scr_mail_empty))
			return;
		send("cmd=208;mail=" + mail + ";");
		toast(R.string.scr_saved);
		finish();
	}
}
