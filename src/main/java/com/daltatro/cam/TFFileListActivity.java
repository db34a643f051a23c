/*
 * Fetches the card's file list for the current camera as one string, splits it into name/size
 * pairs and shows each with a readable size. A tap asks the service for a playback call. It then
 * opens VideoActivity with that call ID and the file size, or shows a failure toast when no ID
 * comes back.
 */
package com.daltatro.cam;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltatro.cam.setting.SettingBase;
import com.daltatro.camsoy.R;

import java.util.ArrayList;

/** The recordings on the camera's card; a tap plays one in VideoActivity. */
public class TFFileListActivity extends SettingBase implements AdapterView.OnItemClickListener {

	private ArrayList<String[]> files = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_tf_file_list, R.string.device_tool_playback);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// Entries are separated by ';' and each one is "name,size". Anything that does not split
		// into exactly two parts is dropped; for example "a.avi,2048;;b.avi" lists only a.avi,
		// with size 2048.
		for (String f : ons.getTFFileList(devInfo.getDevid()).split(";")) {
			String[] p = f.split(",");
			if (p.length == 2) {
				files.add(p);
				adapter.add(p[0] + "  " + Formatter.formatFileSize(this, Long.parseLong(p[1])));
			}
		}
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] f = files.get(position);
		String callId = ons.callTFFilePlay(devInfo.getDevid(), devInfo.getHkid(), f[0]);
		if (callId != null) {
			Intent i = new Intent(this, VideoActivity.class);
			i.putExtra("devInfo", devInfo);
			i.putExtra("islive", false);
			i.putExtra("filesize", Integer.parseInt(f[1]));
			i.putExtra("callid", callId);
			startActivity(i);
		} else
			toast(R.string.video_fail);
	}
}
