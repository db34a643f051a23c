/*
 * Each setting screen calls init first in onCreate. init loads the layout and title, takes the
 * camera from the "devInfo" extra and gets the OnlineService instance. read, send and the other
 * helpers depend on those two fields being set.
 */
package com.daltatro.cam.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltatro.bean.DevInfo;
import com.daltatro.cam.BaseActivity;
import com.daltatro.camsoy.R;
import com.daltatro.ui.xToast;
import com.daltatro.util.DataUtil;

import java.util.Map;

import x1.Studio.Core.OnlineService;

/** Shared parts of the small screens: top bar, camera read/write, fields, rows. */
public class SettingBase extends BaseActivity {

	protected void init(int layout, int title) {
		setContentView(layout);
		((TextView) findViewById(R.id.screen_title)).setText(title);
		devInfo = (DevInfo) getIntent().getSerializableExtra("devInfo");
		ons = OnlineService.getInstance();
	}

	/** The camera's reply to code as ordered key/value pairs. */
	protected Map<String, String> read(int code) {
		// The raw reply from getLanSysInfo, which is keyed by device ID, is parsed into the map by
		// DataUtil.formatData.
		return DataUtil.formatData(ons.getLanSysInfo(code, devInfo.getDevid()));
	}

	protected void send(String data) {
		// netType 1 sends by device ID over WAN. Any other value, including 0 (unknown), sends
		// over LAN with hkid as well.
		if (devInfo.getNetType() == 1)
			ons.sendWanDataNoFormat(devInfo.getDevid(), data);
		else
			ons.sendLanDataNoFormat(devInfo.getDevid(), devInfo.getHkid(), data);
	}

	protected String text(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	protected void setText(int id, String s) {
		((TextView) findViewById(id)).setText(s);
	}

	protected void toast(int msg) {
		xToast.makeText(this, msg).show();
	}

	/** true (and a toast) when s is empty. */
	protected boolean empty(String s, int msg) {
		// s must not be null. Nothing is trimmed here, so callers trim first when spaces alone
		// should count as empty.
		if (s.length() > 0)
			return false;
		toast(msg);
		return true;
	}

	protected void setSwitch(boolean on) {
		findViewById(R.id.switch_img).setBackgroundResource(on ? R.drawable.switch_on : R.drawable.switch_off);
	}

	/**
	 * Appends one inflated label/value row to the rows container, in call order.
	 */
	protected void row(String label, String value) {
		ViewGroup g = (ViewGroup) findViewById(R.id.rows);
		View r = getLayoutInflater().inflate(R.layout.screen_row, g, false);
		((TextView) r.findViewById(R.id.row_label)).setText(label);
		((TextView) r.findViewById(R.id.row_value)).setText(value);
		g.addView(r);
	}

	public void goBack(View v) {
		finish();
	}
}
