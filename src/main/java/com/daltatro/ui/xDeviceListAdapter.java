/*
 * Shows one row per DevInfo with its saved display name, online state, and an arm/disarm button
 * labelled with the opposite of the current state. The four buttons use listeners supplied by the
 * caller. Each button's tag holds its row position, so a listener can find the DevInfo.
 */
package com.daltatro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatro.bean.DevInfo;
import com.daltatro.camsoy.R;
import com.daltatro.util.SharedPreferencesMaganger;

import java.util.ArrayList;

public class xDeviceListAdapter extends BaseAdapter {
	/**
	 * Public and not copied, so the owner can change the list and then call notifyDataSetChanged.
	 */
	public ArrayList<DevInfo> DataSource;
	private Context context;
	private View.OnClickListener delete, alarm, playback, setting;

	public xDeviceListAdapter(Context context, ArrayList<DevInfo> list, View.OnClickListener delete,
			View.OnClickListener alarm, View.OnClickListener playback, View.OnClickListener setting) {
		this.context = context;
		DataSource = list;
		this.delete = delete;
		this.alarm = alarm;
		this.playback = playback;
		this.setting = setting;
	}

	public int getCount() { return DataSource.size(); }
	public Object getItem(int p) { return DataSource.get(p); }
	public long getItemId(int p) { return p; }

	public View getView(int p, View v, ViewGroup parent) {
		// Recycled rows are reused. Every text, image and tag is set again below, so nothing from
		// the previous device remains.
		if (v == null) v = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
		DevInfo d = DataSource.get(p);
		boolean armed = d.getAlarm() == 1;
		((TextView) v.findViewById(R.id.dev_name_tv)).setText(SharedPreferencesMaganger.getDevName(context, d.getDevid()));
		((TextView) v.findViewById(R.id.dev_status_tv)).setText(d.getStatus() == 1 ? R.string.device_online : R.string.device_offline);
		v.findViewById(R.id.img_tool_armin).setBackgroundResource(armed ? R.drawable.device_tool_disarming : R.drawable.device_tool_armin);
		((TextView) v.findViewById(R.id.tv_tool_armin)).setText(armed ? R.string.device_tool_unarmin : R.string.device_tool_armin);
		bind(v, R.id.dev_delete_btn, delete, p);
		bind(v, R.id.dev_alarm_btn, alarm, p);
		bind(v, R.id.dev_playback_btn, playback, p);
		bind(v, R.id.dev_setting_btn, setting, p);
		return v;
	}

	private void bind(View row, int id, View.OnClickListener l, int p) {
		View b = row.findViewById(id);
		// The tag is the boxed Integer position.
		b.setTag(p);
		b.setOnClickListener(l);
	}
}
