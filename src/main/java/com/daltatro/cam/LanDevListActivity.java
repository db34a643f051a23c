/*
 * Registers itself as the service's data callback and starts a LAN search. Each camera reported
 * through OnCallbackFunForLanDate becomes a DevInfo appended to devs, and its ID is appended to
 * the adapter. Because both grow together, a tapped row's position indexes devs directly. The
 * remaining callback methods are there for the interface and do nothing here.
 */
package com.daltatro.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltatro.bean.DevInfo;
import com.daltatro.cam.setting.SettingBase;
import com.daltatro.camsoy.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import x1.Studio.Core.IVideoDataCallBack;

/** LAN search: lists the cameras found, a tap returns one as "devInfo". */
public class LanDevListActivity extends SettingBase implements IVideoDataCallBack, AdapterView.OnItemClickListener {

	private ArrayList<DevInfo> devs = new ArrayList<DevInfo>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_lan_dev_list, R.string.add_by_lan);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// The callback is registered before refreshLan runs, so this search's results are
		// delivered to this screen.
		ons.setCallBackData(this);
		ons.refreshLan();
	}

	@Override
	public void OnCallbackFunForLanDate(String devid, String devType, int hkid, int channel, int status, String audioType) {
		// A camera reported again is skipped, checked against the IDs already shown. This keeps
		// devs and the adapter one-to-one.
		if (adapter.getPosition(devid) >= 0)
			return;
		DevInfo d = new DevInfo();
		d.setDevid(devid);
		d.setName(devid);
		d.setVideotype(devType);
		d.setAudioType(audioType);
		d.setHkid(hkid);
		d.setChannel(channel);
		// Marks the found camera as LAN (2) and online (1), using the codes in DevInfo.
		d.setNetType(2);
		d.setStatus(1);
		devs.add(d);
		adapter.add(devid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("devInfo", devs.get(position)));
		finish();
	}

	@Override
	public void OnCallbackFunForDataServer(String callId, ByteBuffer buf, int width, int height, int size, int type) {
	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String callId, byte[] buf, int width, int height, int size, int time, int extra) {
	}

	@Override
	public void OnCallbackFunForRegionMonServer(int result) {
	}

	@Override
	public void OnCallbackFunForGetItem(byte[] buf, int size) {
	}

	@Override
	public void OnCallbackFunForComData(int type, int result, int bufSize, String buf) {
	}

	@Override
	public void OnCallbackFunForIPRateData(String data) {
	}
}
