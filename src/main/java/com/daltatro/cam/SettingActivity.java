/*
 * Shows and edits the settings of one camera, received as a serialized devInfo extra. On each
 * resume it takes the shared OnlineService, registers itself as the callback, and asks the device
 * for memory-card sizes, alarm sensitivity and light state. Each reply is a string of
 * semicolon-separated key=value pairs, which is parsed into a map and used to update the labels.
 * Button handlers either open child setting screens, passing devInfo along, or send commands to
 * the device, choosing the Wan or Lan call by devInfo.getNetType(). Child results come back
 * through onActivityResult, keyed by result code, and result 8 is forwarded to this screen's
 * caller.
 */
package com.daltatro.cam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatro.bean.DevInfo;
import com.daltatro.cam.setting.SettingAccpwdActivity;
import com.daltatro.cam.setting.SettingAlarmActivity;
import com.daltatro.cam.setting.SettingEmailActivity;
import com.daltatro.cam.setting.SettingInfoActivity;
import com.daltatro.cam.setting.SettingTFActivity;
import com.daltatro.cam.setting.SettingTFInfoActivity;
import com.daltatro.cam.setting.SettingWifiActivity;
import com.daltatro.camsoy.R;
import com.daltatro.db.Device;
import com.daltatro.ui.ViewOfSettingSelect;
import com.daltatro.ui.xLoadingDialog;
import com.daltatro.ui.xToast;
import com.daltatro.ui.xToastDialog;
import com.daltatro.ui.xToastEditDialog;
import com.daltatro.util.FileUtil;
import com.daltatro.util.SharedPreferencesMaganger;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import x1.Studio.Core.IVideoDataCallBack;
import x1.Studio.Core.OnlineService;

/**
 * @name		 : SettingActivity
 * @describe  	 ：设备设置
 */

public class SettingActivity extends BaseActivity implements IVideoDataCallBack{

	private TextView streamTv;
	private TextView nameTv;
	private TextView sensTv;
	private TextView tvInfoTv;
	private ImageView ledSwitch;
	
	private Dialog waitDialog;
	private Dialog updateNameDialog;
	private Device device;
	/**
	 * Filled from the "dev" string-array extra and not read again in this class.
	 */
	private String[] devStrings;
	/**
	 * Raw "sens" value from the device reply. Values of 0 or below map to label index 0, and any
	 * higher value maps to index 1.
	 */
	private String sensValue; 
	/**
	 * Holds exactly two labels, indexed 0 and 1. The sensitivity result and the parsed sens value
	 * are both reduced to one of these two indexes before use.
	 */
	private String[] sensLevel;
	private String[] streamLevel;
	/**
	 * 1 means the light is on and 2 means off, as set by led(). It starts at 0 until getLed reads
	 * a "light=1" reply.
	 */
	private int led;
	/**
	 * These three size strings are filled together by getTFInfo. totalSize is left null when no
	 * card info has been read or when the card size is 0, and goTfInfo checks that.
	 */
	private String useSize;
	private String totalSize;
	private String freeSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// devInfo is not declared in this class, so it is a field of the base class. Every handler
		// below reads it, so it must be set before initView runs.
		devInfo = (DevInfo) this.getIntent().getExtras().getSerializable("devInfo");
		devStrings = this.getIntent().getExtras().getStringArray("dev");
		
		sensLevel = new String[] { this.getString(R.string.setting_close), this.getString(R.string.setting_sens_h)};
		streamLevel = new String[] { this.getString(R.string.setting_video_normal), this.getString(R.string.setting_video_hd)};
		device = new Device(this);
		initView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		//设备ID以powe开头时隐藏邮件设置
		if (devInfo.getDevid().startsWith("powe")) {
			findViewById(R.id.mail_layout).setVisibility(View.GONE);
		}
		nameTv 			=(TextView)findViewById(R.id.setting_name_tv);
		nameTv.setText(SharedPreferencesMaganger.getDevName(this,devInfo.getDevid()));
		ledSwitch 	=(ImageView)findViewById(R.id.setting_switch_img);
		tvInfoTv 		=(TextView)findViewById(R.id.tfinfo_tv);
		sensTv 		=(TextView)findViewById(R.id.sens_tv);
		streamTv 	=(TextView)findViewById(R.id.stream_tv);
		// A stored stream value of 1 shows the HD label, and any other value shows the normal
		// label.
		streamTv.setText(SharedPreferencesMaganger.getStream(this,devInfo.getDevid()) == 1?R.string.setting_video_hd:R.string.setting_video_normal);
		waitDialog 			= xLoadingDialog.createLoadingDialog(this);
		updateNameDialog  = xToastEditDialog.createDialog(this,R.string.setting_name_input, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateNameDialog.dismiss();
				device = new Device(SettingActivity.this);
				// The edit field is looked up inside the dialog's own layout, so it is read at
				// click time and not kept as a field.
				EditText e = (EditText) updateNameDialog.findViewById(x.Studio.Ali.R.id.msg_edit);
				devInfo.setName(e.getText().toString());
				SharedPreferencesMaganger.setDevName(SettingActivity.this, devInfo.getDevid(),  e.getText().toString());
				Intent intent = new Intent();
				intent.putExtra("mDeviceId", devInfo.getDevid());
				intent.putExtra("newAlias", e.getText().toString());
				// Result 2 carries mDeviceId and newAlias so the caller can rename the device. The
				// same code is also returned by a plain back, which sends no extras.
				SettingActivity.this.setResult(2, intent);
				finish();
				setResult(2, intent);
			}
		});
	}

	
	//修改设备名称
	public void updateName(View v){
		updateNameDialog.show();

	}
	
	public void updatePwd(View v){
		Intent intent = new Intent(this,SettingAccpwdActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("devInfo", devInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	public void goTfInfo(View v){
		// While totalSize is null (no reply yet, or the card size was 0), the tap does nothing. A
		// size that formats to "0 MB" shows a toast instead of opening the screen.
		if (totalSize != null) {
			if (totalSize.equals("0 MB")) {
				xToast.makeText(this, R.string.setting_tfinfo_noexist).show();
			}else{
				Intent intent= new Intent(this, SettingTFInfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("devInfo", devInfo);
				intent.putExtra("freeSize", freeSize);
				intent.putExtra("totalSize", totalSize);
				intent.putExtra("useSize", useSize);
				intent.putExtras(mBundle);
				startActivityForResult(intent,8);
			}
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and always goes through goBack, so the caller gets result 2. Other keys
		// go to the superclass.
		boolean supRetVal = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack(null);
				break;
			default:
				supRetVal = super.onKeyDown(keyCode, event);
				break;
		}
		return supRetVal;
	}
	
	/**
	 * Used by onKeyDown with a null view as well as by the layout button, so it must not use v.
	 */
	public void goBack(View v) {
		Intent intent = new Intent();
		SettingActivity.this.setResult(2, intent);
		finish();
	}
	
	private void getLed() {
		try {
			String msg;
			String[] msgs;
			// The reply is split on ';' and each part on its first '='. For example "light=1;x=2"
			// gives {light:1, x:2}. Any parse failure, or a reply without "light", is caught and
			// printed, and led keeps its value.
			msg = ons.getLanSysInfo(218,devInfo.getDevid());
			msgs = msg.split(";");
			Map<String , Object> sdcardData = new HashMap<String,Object>();
			for (int i = 0; i < msgs.length; i++) {
				System.out.println(msgs[i].substring(0, msgs[i].indexOf("=")));
				System.out.println(msgs[i].substring(msgs[i].indexOf("=") + 1, msgs[i].length()));
				sdcardData.put(msgs[i].substring(0, msgs[i].indexOf("=")), 
								msgs[i].substring(msgs[i].indexOf("=") + 1, msgs[i].length()));
			}
			// Only "1" changes anything. Any other value leaves the switch image as the layout set
			// it and led unchanged.
			if (sdcardData.get("light").toString().equals("1")) {
				led = 1;
				ledSwitch.setBackgroundResource(x.Studio.Ali.R.drawable.switch_on);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 当前tf卡信息设置
	 */
	private void getTFInfo() {
		try {
			String msg;
			String[] msgs;
			msg = ons.getLanSysInfo(202,devInfo.getDevid());
			msgs = msg.split(";");
			// A reply with a single part (no ';') is ignored, so the labels and the size fields
			// keep their earlier values.
			if (msgs.length > 1) {
				Map<String , Object> sdcardData = new HashMap<String,Object>();
				for (int i = 0; i < msgs.length; i++) {
					sdcardData.put(msgs[i].substring(0, msgs[i].indexOf("=")), 
									msgs[i].substring(msgs[i].indexOf("=") + 1, msgs[i].length()));
				}
				
				if (sdcardData.get("size").toString().equals("0")) {
					tvInfoTv.setText(R.string.setting_tfinfo_noexist);
					totalSize = null;
					return;
				}else{
					tvInfoTv.setText(formatString(sdcardData.get("leftsize").toString()));
				}
				/* value * 1024转换成字节的单位 */
				totalSize = FileUtil.convertFileSizeForMb(Integer.valueOf((String) sdcardData.get("size"))*1024L);//MB
				useSize   = FileUtil.convertFileSizeForMb(Integer.valueOf((String) sdcardData.get("use"))*1024L);
				freeSize  = FileUtil.convertFileSizeForMb(Integer.valueOf((String) sdcardData.get("leftsize"))*1024L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void goWifi(View v) {
		if (devInfo.getNetType() == 1) {
			xToastDialog.createDialog(this, R.string.tip, R.string.setting_wifi_tip).show();
		} else {
			Intent intent = new Intent(this, SettingWifiActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("devInfo", devInfo);
			intent.putExtras(mBundle);
			startActivityForResult(intent,8);
		}
	}

	public void goAlarm(View v) {
		Intent intent = new Intent(this, SettingAlarmActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("devInfo", devInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	public void goSens(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ViewOfSettingSelect.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("function", "sens");
		mBundle.putStringArray("info", sensLevel);
		mBundle.putString("name", sensTv.getText().toString());
    	intent.putExtras(mBundle);
    	startActivityForResult(intent,2);
	}
	
	public void goStream(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ViewOfSettingSelect.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("function", "stream");
		mBundle.putStringArray("info", streamLevel);
		mBundle.putString("name", streamTv.getText().toString());
    	intent.putExtras(mBundle);
    	startActivityForResult(intent,1);
	}
	
	public void goEmail(View v) {
		Intent intent = new Intent(this, SettingEmailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("devInfo", devInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	public void goTf(View v) {
		Intent intent = new Intent(this, SettingTFActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("devInfo", devInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	public void goInfo(View v) {
		if (devInfo.getNetType() == 1) {
			xToastDialog.createDialog(this, R.string.tip, R.string.setting_info_tip).show();
		} else {
			Intent intent = new Intent(this, SettingInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("devInfo", devInfo);
			intent.putExtras(mBundle);
			startActivityForResult(intent,8);
		}
	}
	
	
	public void led(View v) {
		// Toggles between 1 and 2. From the starting 0 the first tap gives 1 (on). After getLed
		// has seen light=1, a tap gives 2 (off).
		this.led = (this.led == 1) ? 2 : 1;
		if (devInfo.getNetType() == 1) {
			// The switch image below is changed right away, without waiting for any reply from the
			// device.
			ons.doWanIoAram(devInfo.getDevid(), 204, led);
		} else {
			ons.doLanIoAramEX(devInfo.getHkid(), devInfo.getDevid(), 204, led);
		}
		if (led == 1) {
			ledSwitch.setBackgroundResource(x.Studio.Ali.R.drawable.switch_on);
		} else {
			ledSwitch.setBackgroundResource(x.Studio.Ali.R.drawable.switch_off);
		}
	}
	
	private void getAlarmSens() {
		try {
			String msg;
			String[] msgs;
			msg = ons.getLanSysInfo(205,devInfo.getDevid());
			msgs = msg.split(";");
			Map<String , Object> sdcardData = new HashMap<String,Object>();
			// With a one-part reply the map stays empty. Reading "sens" then throws, and the catch
			// block leaves the label unchanged.
			if (msgs.length > 1) {
				for (int i = 0; i < msgs.length; i++) {
					sdcardData.put(msgs[i].substring(0, msgs[i].indexOf("=")), 
							msgs[i].substring(msgs[i].indexOf("=") + 1, msgs[i].length()));
				}
			}
			this.sensValue = sdcardData.get("sens").toString();
			Log.e("getAlarmSens",this.sensValue+".");
			// For example sens "3" shows sensLevel[1] and sens "0" shows sensLevel[0]. A
			// non-numeric value throws and is caught.
			sensTv.setText(sensLevel[Integer.valueOf(this.sensValue) <= 0 ? 0 : 1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
    @Override
	protected void onPause() {
	    MobclickAgent.onPause(this);  
		super.onPause();
	}

	@Override
	protected void onResume() {
	    MobclickAgent.onResume(this);       
		// The service and the callback must be set before the three queries, because each query
		// goes through ons. Running the queries on every resume refreshes the labels after a child
		// screen closes.
		ons = OnlineService.getInstance();
		ons.setCallBackData(this);
		getTFInfo();
		getAlarmSens();
		getLed();
		super.onResume();
	}

	/**
	 * This and the callbacks below are empty. The screen takes its data only from the return
	 * values of getLanSysInfo, not from pushed callbacks.
	 */
	@Override
	public void OnCallbackFunForDataServer(String CallId, ByteBuffer Buf, int mFrameWidth, int mFrameHeight, int mEncode,
			int mTime) {
	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String CallId, byte[] Buf, int mFrameWidth, int mFrameHeight,
			int mEncode, int mTime, int mFream) {
	}

	@Override
	public void OnCallbackFunForLanDate(String devid,String devType,final int hkid, int channal, int stats,
			String audioType) {
	}

	@Override
	public void OnCallbackFunForRegionMonServer(final int iFlag) {
	}

	@Override
	public void OnCallbackFunForGetItem(byte[] BufTotal, int prevnum) {
	}
	
	@Override
	public void OnCallbackFunForComData(int Type, int PacketIndex, int BufSize, String msg) {
	}

	@Override
	public void OnCallbackFunForIPRateData(String caip) {
	}

	private String formatString(String count) {
		
		// Same 1024 scaling as getTFInfo. For example "1024" becomes 1048576 bytes, and the
		// formatted size is put into the setting_tfinfo_space text.
		long size = Integer.valueOf(count) * 1024L;
		return String.format(getString(R.string.setting_tfinfo_space), FileUtil.convertFileSizeForMb(size));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			// Branches depend on resultCode, not requestCode, so the selection screen's returned
			// code decides which setting is applied.
			if (resultCode == 2) {
				int result = bundle.getInt("result");
				if (devInfo.getNetType() == 1) {
					// A selection of 1 sends sensitivity 3, and any other value sends 0. The
					// result is then used directly as an index into the two-entry label array.
					ons.setWanAlarmSensitivity(devInfo.getDevid(), result == 1 ? 3 : 0, 0);
				} else {
					ons.setLanAlarmSensitivity(devInfo.getDevid(), devInfo.getHkid(), result == 1 ? 3 : 0, 0);
				}
				Log.e("onActivityResult",result+".");
				sensTv.setText(sensLevel[result]);
			}
			if (resultCode == 1) {
				int result = bundle.getInt("result");
				SharedPreferencesMaganger.setStream(SettingActivity.this, devInfo.getDevid(),result);
				streamTv.setText(streamLevel[result]);
			}
			if (resultCode == 8) {
				// This local devInfo hides the field. The device info returned by the child is
				// passed on to this screen's caller with result 8, and this screen closes.
				DevInfo devInfo = (DevInfo) data.getExtras().getSerializable("devInfo");
	        	Intent intent = new Intent();
	        	Bundle mBundle = new Bundle();
	    		mBundle.putSerializable("devInfo", devInfo);
	        	intent.putExtras(mBundle);
	        	setResult(8, intent);
	        	finish();
			}
		}
	}
}
