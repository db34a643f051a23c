/*
 * Shows the user's cameras in a pull-to-refresh swipe list and routes row actions to live video,
 * playback, settings, alarm toggling and deletion. Stored devices are loaded from the local Device
 * database into deviceInfoMap, keyed by device id, and start out offline. OnlineService callbacks
 * then post LAN discovery results and WAN status records to mainHandler, which merges them into
 * that map. updateDevList and message 3 rebuild deviceDataList from the map and sort it for the
 * adapter. Each row action stores the chosen device in the shared devInfo field and the action
 * kind in event, so the password dialog listeners can finish that same action later.
 */
package com.daltatro.cam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatro.bean.DevInfo;
import com.daltatro.cam.setting.QuickSettingWifiNew;
import com.daltatro.camsoy.R;
import com.daltatro.db.Device;
import com.daltatro.ui.DensityUtil;
import com.daltatro.ui.PullToRefreshSwipeMenuListView;
import com.daltatro.ui.pulltorefresh.RefreshTime;
import com.daltatro.ui.swipemenulistview.SwipeMenu;
import com.daltatro.ui.swipemenulistview.SwipeMenuCreator;
import com.daltatro.ui.swipemenulistview.SwipeMenuItem;
import com.daltatro.ui.xDeviceListAdapter;
import com.daltatro.ui.xLoadingDialog;
import com.daltatro.ui.xToast;
import com.daltatro.ui.xToastCancelDialog;
import com.daltatro.ui.xToastDialog;
import com.daltatro.ui.xToastEditDialog;
import com.daltatro.util.DataUtil;
import com.daltatro.util.Global;
import com.daltatro.util.PingUtil;
import com.daltatro.util.SharedPreferencesMaganger;
import com.daltatro.util.TerminalGroupComparator;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import x.zxing.ui.CaptureActivity;

import x1.Studio.Core.IVideoDataCallBack;
import x1.Studio.Core.OnlineService;

/**
 * Registers itself as OnlineService's data callback in initOns, so the status, LAN, login and
 * stream callbacks below arrive here; as the list's listener it also receives pull-to-refresh
 * events.
 */
public class DevListActivity extends Activity implements PullToRefreshSwipeMenuListView.IXListViewListener,IVideoDataCallBack{
    private static String TAG="DevListActivity";
    /**
     * Request code shared by goScanQr, goAdd and goLan; onActivityResult handles all three the
     * same way, by reading a devInfo extra.
     */
    public static final int ADD_CODE = 20140510;
	public static final int REBOOT_CODE = 3;
	/**
	 * Also used as a mainHandler message code, the one that ends the refresh animation and clears
	 * isRefresh.
	 */
	public static final int REFRESH_CODE = 4;
	public static final int SETTING_CODE = 2;
    public SwipeMenuCreator creator;
    private PullToRefreshSwipeMenuListView devLv;
    private RelativeLayout topRl;
    private LayoutInflater mInflater;
    /**
     * Reset to false by playVideo; the first data frame after that sets it and opens
     * VideoActivity, and later frames are ignored.
     */
    private boolean isPlayVideo=false;
    private Dialog deleteDialog;
    private Dialog inputDialog;
    private OnlineService ons;
    private PopupWindow popWind;
    /**
     * True from startRefresh until the REFRESH_CODE message is handled; while set, further refresh
     * requests do nothing.
     */
    private boolean isRefresh = false;
	private int devCount = 0;
    private Dialog waitDiolag;
    private Dialog callDialog;
    /**
     * Created in getDeviceListFormDB and used for stored passwords, inserts and deletes; it is
     * null before that call.
     */
    private Device device;
    private Intent intent;
    /**
     * The currently selected device, overwritten by every row action and by playVideo(DevInfo);
     * the delete dialog, goSetting, goVideo and the password listeners all read it.
     */
    private DevInfo devInfo;
	/**
	 * Holds the id returned by callWanVideo or callLanVideo; goVideo passes it on and the play
	 * timeout uses it to close the call.
	 */
	private String callId;
	private int event=0;//1点击列表事件，2回放事件，3设置事件
	private int addCode=0;
	/**
	 * Ordered view handed to the adapter and rebuilt from deviceInfoMap; the row index stored in
	 * button tags indexes into it.
	 */
	private ArrayList<DevInfo> deviceDataList = new ArrayList<DevInfo>();
	private xDeviceListAdapter adapter;
	/**
	 * Holds one entry per device id, so a LAN report and a WAN report for the same id update the
	 * same DevInfo object.
	 */
	private HashMap<String, DevInfo> deviceInfoMap=new HashMap<String, DevInfo>();
	private MainActivityHandler mainHandler;
	private String addInputPwd;
	/**
	 * Set by the first Back press and cleared by a timer two seconds later; a second press while
	 * it is set finishes the activity.
	 */
	private boolean isExit = false;
	/**
	 * The order matters: initView must create devLv before initSwipeList attaches the adapter, and
	 * the database list must be loaded before updateWanStatus builds its query from it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devlist);
		intent = getIntent();
		// The extra is optional; when it is present, its call id is adopted as the current callId.
		devInfo = (DevInfo) intent.getSerializableExtra("devInfo");

		if (devInfo != null) {
			callId = devInfo.getCallId();
		}
		initView();
		initOns();
		mainHandler = new MainActivityHandler();
        getDeviceListFormDB();
        initSwipeList();
        // When logged in, queries the WAN status of every stored device and also runs a LAN
        // refresh; otherwise it runs LAN discovery only.
        if(Global.isLogin){
			updateWanStatus();
		}else {
			ons.refreshLan();
		}
        initAddMenu();
	}
	@Override
    protected void onResume() {
        // Fetches the singleton again and re-registers this activity as its callback on every
        // resume, not only in onCreate.
        initOns();
        super.onResume();
    }
	/**
	 * Back is consumed, returning true, and handled by exit(); every other key falls through to
	 * the default behaviour.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean isReturn = true;
		
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				exit();
				break;
			default:
				isReturn = super.onKeyDown(keyCode, event);
				break;
		}
		
		return isReturn;
	}
	@Override
	protected void onPause() {
		// Message 0 hides the call dialog, and removing playHandler's message 0 cancels a pending
		// 15-second play timeout so it cannot fire while the screen is away.
		mainHandler.sendEmptyMessage(0);
		playHandler.removeMessages(0);
		super.onPause();
	}
	private void initOns() {
		ons=OnlineService.getInstance();
		ons.setCallBackData(this);
	}
	public void showMenu(View v){
		popUpMyOverflow();
	}
	public void popUpMyOverflow() {
		popWind.showAsDropDown(findViewById(R.id.top_line), 0, 0);
	}
	private void initAddMenu(){
		View popView = this.getLayoutInflater().inflate(R.layout.pupop_item_add,null);
		// The window fills the screen and is focusable; a background drawable is set because
		// PopupWindow needs one on older Android versions to dismiss on outside touches.
		popWind = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		// Set wether outside the touch event
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	/**
	 * Example: two Back presses 1.5 s apart finish the activity, while presses 2.5 s apart show
	 * the toast twice, because the Timer thread has cleared isExit after 2000 ms.
	 */
	public  void exit(){			
		if(!isExit){
			isExit = true;
			xToast.makeText(this, R.string.exit).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask(){
				@Override
				public void run() {
					isExit = false;
				}				
			}, 2000);
		}else {
			finish();
		}		
	}

	
	/**
	 * Creates the dialogs and looks up the list view; the delete dialog acts on whatever devInfo
	 * holds at the moment it is confirmed.
	 */
	private void initView() {   

		topRl=(RelativeLayout)findViewById(R.id.devlist_top);
	    //load dialog
	    waitDiolag=xLoadingDialog.createLoadingDialog(this);
	    callDialog=xLoadingDialog.createLoadingDialog(this);
	    deleteDialog=new xToastCancelDialog().createDialog(this, R.string.device_delelte_msg, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				String deviceId=devInfo.getDevid();
		    	// The map entry is removed and the list rebuilt only when the database delete
		    	// returns true; on false, the row stays.
		    	boolean result=device.del(deviceId);
		    	if(result){
		    		DevInfo dInfo=deviceInfoMap.get(deviceId);
		    		if(dInfo!=null) {
		    			deviceInfoMap.remove(deviceId);
		    		}
		    		updateDevList();
		    	}
			}});
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    devLv = (PullToRefreshSwipeMenuListView) findViewById(R.id.dev_lv);   
	}
	/**
	 * Message 0 is the 15-second timeout posted by playVideo: it hides the dialog, shows a failure
	 * toast and closes the call through WAN when netType is 1, or through LAN otherwise. Message
	 * 1, sent on the first data frame, only hides the dialog.
	 */
	Handler playHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				callDialog.dismiss();
				xToast.makeText(DevListActivity.this, R.string.video_fail).show();
				if(callId!=null){
					if(devInfo.getNetType()==1){
						ons.closeWanVideo(devInfo.getDevid(), callId);
					}else{
						ons.closeLanVideo(callId);
					}
				}
				break;
			case 1:
				callDialog.dismiss();
				break;

			}
		}
	};
	/**
	 * Shows the call dialog through message 1 if it is not already showing, registers the video
	 * and audio data servers, then opens a WAN call when netType is 1 or a LAN call otherwise. For
	 * the "H264_2" video type, the stream argument is the value stored per device; for any other
	 * type it is 1.
	 */
	private void playVideo() {
		initOns();
		if(!callDialog.isShowing()){
			mainHandler.sendEmptyMessage(1);
		}
		ons.regionVideoDataServer();
		ons.regionAudioDataServer();
		if (devInfo != null) {
			isPlayVideo = false;
			if(devInfo.getNetType()==1){
				System.out.println("??????");
				callId = ons.callWanVideo(devInfo.getDevid(),
						devInfo.getVideotype(), 0, devInfo.getVideotype()
								.equals("H264_2") ? SharedPreferencesMaganger
								.getStream(this, devInfo.getDevid()) : 1,
								devInfo.getAudioType());
				devInfo.setNetType(1);
			}else{
				callId = ons.callLanVideo(devInfo.getDevid(),devInfo.getHkid(), 
						devInfo.getVideotype(), 0,  devInfo.getVideotype()
								.equals("H264_2") ? SharedPreferencesMaganger
								.getStream(this, devInfo.getDevid()) : 1,
										devInfo.getAudioType());
			}	
			// Arms the timeout for 15 * 1000 = 15000 ms; if a data frame arrives first, goVideo
			// removes it.
			playHandler.sendEmptyMessageDelayed(0, 15 * 1000);
		}
	}
	private void playVideo(DevInfo devInfo) {
		this.devInfo = devInfo;
		playVideo();
	}
	
	/**
	 * Each row gets a single swipe item, an 80 dp wide red delete button, so index 0 in the menu
	 * click handler is that button.
	 */
	private void initSwipeList(){
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				openItem.setWidth(DensityUtil.dip2px(DevListActivity.this, 80));
				// set item title
				openItem.setTitle(R.string.device_delete);
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};

		devLv.setPullRefreshEnable(true);
		devLv.setXListViewListener(DevListActivity.this);
		devLv.setMenuCreator(creator);
		
		// SortByOnlineState sorts in place and returns the same list, so the adapter keeps seeing
		// deviceDataList after each rebuild.
		adapter = new xDeviceListAdapter(this,
				deviceDataList, new DeleteBtnOnlick(), new AlarmBtnOnlick(),new PlaybackBtnOnlick(),new SettingBtnOnlick());
		devLv.setAdapter(adapter);

		// listener item click event
		devLv.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					devInfo=deviceDataList.get(position);
					showDeleteDialog();
					break;
				}
			}
		});
		devLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Subtracts one from the adapter-view position before indexing deviceDataList,
				// then resolves the entry through deviceInfoMap by id.
				devInfo=deviceInfoMap.get(deviceDataList.get(position-1).getDevid());
				event=1;
				// Only online devices, with status 1, proceed. When not in AP mode and a WAN
				// password is known, a stored device must pass doCheckAccessPwd (result 1) or the
				// user is asked for a new password, and an unstored device gets a state query plus
				// an add-password prompt. Otherwise callId is cleared and video opens directly.
				if (devInfo.getStatus() == 1) {
					if (!PingUtil.isAPDevice(DevListActivity.this)&&devInfo.getWanPassword()!=null) {
					    if(device.isExist(devInfo.getDevid())){
							if (devInfo.getWanPassword() != null) {
								if(ons.doCheckAccessPwd(device.GetPassword(devInfo.getDevid()), device.GetWanPassword(devInfo.getDevid()))==1){
									goVideo();
								}else{
									inputDialog = xToastEditDialog.createDialog(DevListActivity.this, R.string.video_update_pwd_tip, new onUpdatePwdOnClickListener());
									inputDialog.show();
								}
							} else {
								goVideo();
							}
						}else{
							if(devInfo.getWanPassword()!=null){
								ons.getState(devInfo.getDevid());
								inputDialog=xToastEditDialog.createDialog(DevListActivity.this, R.string.video_update_pwd_input, new onAddDevicePwdOnClickListener());
								inputDialog.show();
							}else{
								goVideo();
							}
						}

					} else {
						callId=null;
						goVideo();
					}
				} else {
					xToast.makeText(DevListActivity.this,R.string.device_isoffline).show();
				}

			}
		});
	}
	public void showDeleteDialog(){
		deleteDialog.show();
	}
	/**
	 * Returns true only when the parsed reply has a "size" value other than "0"; a null map, a
	 * missing key or any exception yields false.
	 */
	private boolean getTFInfo(String devid){
		boolean hasCard=false;
		try {
			String result=ons.getLanSysInfo(202, devid);
			HashMap<String, String>map=DataUtil.formatData(result);
			if(map!=null){
			 if(map.get("size")!=null&&!"0".equals(map.get("size"))){
				 hasCard=true;
			  }
			}
		} catch (Exception e) {
		   e.printStackTrace();	
		}
		return hasCard;
	}
	/**
	 * Every stored device starts with status 0 until a LAN or WAN report marks it online; a later
	 * row with the same devid replaces the earlier one in the map.
	 */
	public void getDeviceListFormDB() {
		device=new Device(this);
		deviceDataList = device.GetDevList();
		for (DevInfo deviceItem : deviceDataList) {
			Log.e(TAG, deviceItem.getDevid()+".."+deviceItem.getStatus());
			deviceItem.setStatus(0);
			deviceInfoMap.put(deviceItem.getDevid(), deviceItem);
		}
	}
	//单个设备状态查询
	public void updateWanStatus(final String devid){
		ons.getState(devid);
		Timer timer=new Timer(true);
		TimerTask task=new TimerTask() {
			
			@Override
			public void run() {
				ons.refreshLan();
			}
		};
		timer.schedule(task, 1500);
	}

	/**
	 * Example: with devices A and B, info becomes "devid0=A;devid1=B;" and the count passed is 2.
	 * The WAN query is skipped for an empty list, but the LAN refresh always runs.
	 */
	public void updateWanStatus() {
		String info="";
		try {
			for (int i = 0; i < deviceDataList.size(); i++) {
				info+="devid"+i+"="+deviceDataList.get(i).getDevid()+";";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(deviceDataList.size()>0){
			ons.getDevStatusEx(info,deviceDataList.size());
		}
		ons.refreshLan();
	}

	/**
	 * A LAN report always marks the device online with netType 2 and requests two LAN info items
	 * for it. The stats argument is only logged. An existing map entry is updated in place,
	 * keeping its name, channel and passwords; otherwise a new entry named after its id is added.
	 */
	private void dealLanDevInfos(String devid, String devType, int hkid,
			int channal, int stats, String audioType) {
		Log.e(TAG, "dealLanDevInfos:"+devid+",stats:"+stats+",hkid:"+hkid+",devType:"+devType);
		DevInfo devInfo = new DevInfo();
		devInfo.setDevid(devid);
		devInfo.setName(devid);
		devInfo.setVideotype(devType);
		devInfo.setHkid(hkid);
		devInfo.setChannel(channal);
		devInfo.setStatus(1);
		ons.getLanSysDevInfo(hkid, devid, 0);
		ons.getLanSysDevInfo(hkid, devid, 108);
		devInfo.setAudioType(audioType);
		devInfo.setNetType(2);
		if(deviceInfoMap.get(devid)==null){
			deviceInfoMap.put(devInfo.getDevid(), devInfo);
		}else{
			DevInfo existInfo=deviceInfoMap.get(devid);
			existInfo.setHkid(hkid);
			existInfo.setStatus(1);
			existInfo.setNetType(2);
			existInfo.setVideotype(devType);
			existInfo.setAudioType(audioType);
		}
		//添加局域网设备
		if(devid.startsWith("Cooky")){
			if(!device.isExist(devid)){
				device.insert(new DevInfo("","123456",devid,devid));
			}
		}
		notifyLanDevList();
	}
	public void notifyLanDevList(){
		Log.e(TAG, "??????????\u8c78");
		updateDevList();
	}

	/**
	 * Clears and refills the list in place: online entries (status 1) first, then all others, with
	 * every non-1 status reset to 0. Example: map statuses A=1, B=0, C=2 give online [A] and
	 * offline [B, C], and C's status becomes 0. HashMap order is arbitrary, so the final order
	 * comes from the comparator.
	 */
	public void updateDevList() {
		if (deviceDataList == null) {
			deviceDataList = new ArrayList<DevInfo>();
		}
		
		deviceDataList.clear();
		ArrayList<DevInfo> onlineList = new ArrayList<DevInfo>();
		ArrayList<DevInfo> offlineList = new ArrayList<DevInfo>();
		Set<String> keySet=deviceInfoMap.keySet();
		Iterator<String> it=keySet.iterator();
		while(it.hasNext()) {
			String key=it.next();
			DevInfo info=deviceInfoMap.get(key);
			if (1==info.getStatus()) {
				onlineList.add(info);
			} else {
				info.setStatus(0);
				offlineList.add(info);
			}
		}
		deviceDataList.addAll(onlineList);
		deviceDataList.addAll(offlineList);
		deviceDataList=SortByOnlineState(deviceDataList);
		if (adapter != null) {
			Log.d(TAG, "---------??????????\u8c78?\u0431?---------");
			adapter.DataSource = deviceDataList;
			adapter.notifyDataSetChanged();
		}
	}
	//告警状态
		private void updateAlarmState(){
			for(DevInfo devInfo:deviceDataList){
				if(ons.getLanSysInfo(213, devInfo.getDevid()).contains("1")){
						devInfo.setAlarm(1);
					}else{
						devInfo.setAlarm(2);
					}
				}
			adapter.notifyDataSetChanged();
			stopRefresh();
		}
	@Override
	public void onRefresh() {
		startRefresh(null);

	}

	/**
	 * Shows the spinner (message 6) and arms a 2000 ms timer that stores the refresh time as
	 * "MM-dd HH:mm" and sends message 5. That message updates alarms and then sends REFRESH_CODE,
	 * which clears isRefresh. Meanwhile, every listed device is marked offline with netType 0, so
	 * only devices that report again show as online.
	 */
	public void startRefresh(View v) {
		if (!isRefresh) {
			isRefresh = true;
			mainHandler.sendEmptyMessage(6);			
            Timer timer=new Timer(true);
            TimerTask task=new TimerTask() {	
				@Override
				public void run() {
					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
							Locale.getDefault());
					RefreshTime.setRefreshTime(getApplicationContext(),df.format(new Date()));
					mainHandler.sendEmptyMessage(5);
				}
			};
			timer.schedule(task,2000);
			if (deviceDataList != null) {
				for (DevInfo deviceItem : deviceDataList) {
					deviceItem.setStatus(0);
					deviceItem.setNetType(0);
				}
			}
			adapter.notifyDataSetChanged();
			ons.refreshLan();
			// Without a login and outside AP mode it logs in instead;
			// OnCallbackFunForRegionMonServer sets Global.isLogin and queries status when it
			// fires.
			if(Global.isLogin||PingUtil.isAPDevice(DevListActivity.this)){
				updateWanStatus();
			}else {
				ons.login(Global.user, Global.password, SharedPreferencesMaganger.getHost(DevListActivity.this));
			}
			
		}
	}

	private void stopRefresh() {
		mainHandler.sendEmptyMessage(REFRESH_CODE);

	}

	/**
	 * Created without a Looper in onCreate, so it runs on the main thread. Codes: 0 hides and 1
	 * shows the call dialog, 3 rebuilds the list, 4 ends the refresh, 5 updates alarms, 6 shows
	 * the spinner.
	 */
	class MainActivityHandler extends Handler {
		public MainActivityHandler() {
			super();
		}

		public MainActivityHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					// The same rebuild as updateDevList, except that adapter.DataSource isn't
					// reassigned; it relies on the list being cleared and refilled in place.
					deviceDataList.clear();
					ArrayList<DevInfo> onlineList = new ArrayList<DevInfo>();
					ArrayList<DevInfo> offlineList = new ArrayList<DevInfo>();
					Set<String> keySet=deviceInfoMap.keySet();
					Iterator<String> it=keySet.iterator();
					while(it.hasNext()) {
						String key=it.next();
						DevInfo info=deviceInfoMap.get(key);
						if (1==info.getStatus()) {
							onlineList.add(info);
						} else {
							info.setStatus(0);
							offlineList.add(info);
						}
					}
					deviceDataList.addAll(onlineList);
					deviceDataList.addAll(offlineList);
					deviceDataList=SortByOnlineState(deviceDataList);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 0:
					callDialog.dismiss();
					break;
				case 1:
					callDialog.show();
					break;
				// Swaps the spinner back to the refresh icon, shows the stored refresh time and
				// stops the list's pull animation.
				case REFRESH_CODE:
					isRefresh = false;
					DevListActivity.this.findViewById(R.id.refresh_img)
							.setVisibility(View.VISIBLE);
					DevListActivity.this.findViewById(R.id.refresh_pb)
							.setVisibility(View.GONE);
					devLv.setRefreshTime(RefreshTime
							.getRefreshTime(getApplicationContext()));
					devLv.stopRefresh();
					break;
				case 5://更新告警状态
					updateAlarmState();
					break;
				case 6:
					DevListActivity.this.findViewById(R.id.refresh_img)
					        .setVisibility(View.GONE);
					DevListActivity.this.findViewById(R.id.refresh_pb)
			                .setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public void onLoadMore() {

	}

	public void goAdddev(View v) {
	}
	/**
	 * The result returns under SETTING_CODE with the extras "mDeviceId" and "newAlias", which
	 * onActivityResult uses to rename the map entry.
	 */
	private void goSetting() {
		Intent i = new Intent();
		i.setClass(DevListActivity.this, SettingActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("devInfo", devInfo);
		i.putExtras(mBundle);
		startActivityForResult(i, SETTING_CODE);
	}
	private void goPlayback(DevInfo devInfo) {
		Intent i = new Intent();
		i.setClass(DevListActivity.this, TFFileListActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("devInfo", devInfo);
		i.putExtras(mBundle);
		startActivity(i);
	}
	
	/**
	 * Formats the current date as an eight-digit year-month-day string using the default locale.
	 */
	private String getSelectedDatesString() {
		Date date = new Date();
		SimpleDateFormat sDay = new SimpleDateFormat("yyyyMMdd");
		return sDay.format(date);
	}
    public void goScanQr(View v){
    	popWind.dismiss();
    	Intent intent=new Intent();
    	intent.setClass(this, CaptureActivity.class);
    	startActivityForResult(intent, ADD_CODE);
    }
    public void hideAdd(View v){
    	popWind.dismiss();
    }
	public void goAdd(View v) {
		popWind.dismiss();
		Intent intent = new Intent();
		intent.setClass(DevListActivity.this,
				DeviceAddActivity.class);
		startActivityForResult(intent,
				ADD_CODE);
	}
	public void goLan(View v) {
		popWind.dismiss();
		Intent intent = new Intent();
		intent.setClass(DevListActivity.this,
				LanDevListActivity.class);
		startActivityForResult(intent,
				ADD_CODE);
	}
	/**
	 * Go to the quick wifi setting
	 * @param v
     */
	public void goVoiceWifi(View v){
		popWind.dismiss();
		Intent intent = new Intent();
		intent.setClass(this, QuickSettingWifiNew.class);
		startActivity(intent);
	}
	/**
	 * Clears every pending playHandler message first, so a pending timeout cannot close the call
	 * after VideoActivity starts; the call id is passed under "callid".
	 */
	private void goVideo() {
		playHandler.removeCallbacksAndMessages(null);
		Intent i = new Intent();
		i.setClass(DevListActivity.this, VideoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("devInfo", devInfo);
		mBundle.putString("callid", callId);
		i.putExtras(mBundle);
		startActivity(i);
	}

	/**
	 * resultCode is not checked. For an add, the returned device replaces any entry with the same
	 * id, the list is rebuilt and that one device's status is queried. For settings, the name
	 * changes only if the id is in the map, but the list is rebuilt either way.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ADD_CODE:
				if(data != null) {
					DevInfo devInfo = (DevInfo) data.getSerializableExtra("devInfo");
					if (devInfo != null) {
						String resultItemStr = devInfo.getDevid();
						Log.e("returnNewDevice", resultItemStr);
						deviceInfoMap.put(resultItemStr, devInfo);
						updateDevList();
						updateWanStatus(devInfo.getDevid());
					}
				}
				break;
			case SETTING_CODE:
				if(data != null){
					String deviceid=data.getStringExtra("mDeviceId");
					String newName=data.getStringExtra("newAlias");
					DevInfo existInfo=deviceInfoMap.get(deviceid);
					if(existInfo!=null){
						existInfo.setName(newName);
					}
					updateDevList();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * The row index comes from the button's tag. The first condition checks Global.isLogin, where
	 * the row click checks for a known WAN password; any other path opens playback directly.
	 */
	class PlaybackBtnOnlick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int index=Integer.parseInt(v.getTag().toString());
			   System.out.println("index="+index);
			   devInfo=deviceDataList.get(index);
			   if(devInfo.getStatus()==1){
				   event=2;
				   if(!PingUtil.isAPDevice(DevListActivity.this)&&Global.isLogin){
				        if(device.isExist(devInfo.getDevid())){
						    if (devInfo.getWanPassword() != null) {
							    if(ons.doCheckAccessPwd(device.GetPassword(devInfo.getDevid()), device.GetWanPassword(devInfo.getDevid()))==1){
								    goPlayback(devInfo);
							     }else{
								    inputDialog = xToastEditDialog.createDialog(DevListActivity.this, R.string.video_update_pwd_tip, new onUpdatePwdOnClickListener());
								    inputDialog.show();
							      }
						         }else{
							       goPlayback(devInfo);
						           } 
					      }else{
						        if(devInfo.getWanPassword()!=null){
							       ons.getState(devInfo.getDevid());
							       inputDialog=xToastEditDialog.createDialog(DevListActivity.this, R.string.video_update_pwd_tip, new onAddDevicePwdOnClickListener());
							       inputDialog.show();
						          }else{
						           goPlayback(devInfo);
						          }
					         }
				   }else{
					   goPlayback(devInfo);
				   }
			   }else{
				   xToast.makeText(DevListActivity.this,R.string.device_isoffline).show();
			   }
		}	
	}
	/**
	 * In AP mode settings open directly. A stored device with a password must pass the access
	 * check, and one without a password opens directly. An unstored device always gets the
	 * add-password prompt, whatever its WAN password.
	 */
	class SettingBtnOnlick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int index=Integer.parseInt(v.getTag().toString());

			   devInfo=deviceDataList.get(index);
			   if(devInfo.getStatus()==1){
				   event=3;
				   if(PingUtil.isAPDevice(DevListActivity.this)){
					   goSetting();
				   }else if(device.isExist(devInfo.getDevid())){
					   if(device.GetPassword(devInfo.getDevid())!=null){
						   if(ons.doCheckAccessPwd(device.GetPassword(devInfo.getDevid()), device.GetWanPassword(devInfo.getDevid()))==1){
							   goSetting();
						   }else{
							 inputDialog =xToastEditDialog.createDialog(DevListActivity.this, R.string.video_update_pwd_tip, new onUpdatePwdOnClickListener());
							 inputDialog.show();
						   }
					   }else{
						   goSetting();
					   }
				   }else{
					   ons.getState(devInfo.getDevid());
					   inputDialog=xToastEditDialog.createDialog(DevListActivity.this, R.string.video_update_pwd_tip, new onAddDevicePwdOnClickListener());
					   inputDialog.show();
				   }
			   }else{
				  xToast.makeText(DevListActivity.this,R.string.device_isoffline).show();
			   }
		}
	}
	/**
	 * Toggles the alarm: a value of 1 becomes 2 with the armed icon, and any other value becomes 1
	 * with the disarming icon. The change goes to WAN when netType is 1 and to LAN with hkid
	 * otherwise. Only status 0 is refused as offline.
	 */
	class AlarmBtnOnlick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
					
                   ImageView iv=(ImageView) v.findViewById(R.id.img_tool_armin);
                   TextView  tv=(TextView) v.findViewById(R.id.tv_tool_armin);
                   int value=1;
                   int index=Integer.parseInt(v.getTag().toString());
                   DevInfo devInfo=deviceDataList.get(index);
                   if(devInfo.getStatus()==0){
					   xToastDialog.createDialog(DevListActivity.this,0,R.string.device_isoffline,null).show();
                   }else{
				   if(devInfo.getAlarm()==1){
					   value=2;
					   iv.setBackgroundResource(R.drawable.device_tool_armin);
					   tv.setText(R.string.device_tool_armin);
                   }else{
					  iv.setBackgroundResource(R.drawable.device_tool_disarming);
					  tv.setText(R.string.device_tool_unarmin);
                   }
				   deviceDataList.get(index).setAlarm(value);
				  if(devInfo.getNetType()==1){
					  ons.setWanAlam(devInfo.getDevid(),value);
				  }else{
					  ons.setLanAlam(devInfo.getDevid(),devInfo.getHkid(),value);
				  }
				
			}
		}
	}
	
	
	/**
	 * Selects the tagged row and shows the shared delete dialog, which deletes devInfo on confirm.
	 */
	class DeleteBtnOnlick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			   int index=Integer.parseInt(v.getTag().toString());
			   System.out.println("index="+index);
			   devInfo=deviceDataList.get(index);
			   deleteDialog.show();

		}
	}

	/**
	 * nType 0 triggers doRegWanService. For nType 113, a result of 0 hides the wait dialog and
	 * toasts a failure on the UI thread, while 1 requests the WAN list. For nType 119, the
	 * attached buffer is parsed as a device status record on mainHandler.
	 */
	@Override
	public void OnCallbackFunForComData(int nType, int result,
			int attachValueBufSize, String attachValueBuf) {
		Log.e("OnCallbackFunForComData", nType+"..."+result +"..."+attachValueBuf);
		if(nType==0){

			ons.doRegWanService();
		}
		if(nType == 113)// 删除设备
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (result) {
					case 0:
						waitDiolag.dismiss();
						xToast.makeText(DevListActivity.this, R.string.device_delelte_fail).show();
						break;
					case 1:
						ons.getWanListItemEX();
						break;
					}
				}
			});
		}
		if(nType==119){
			mainHandler.post(new updateWanListStatus(attachValueBuf));
		}
	}

	@Override
	public void OnCallbackFunForIPRateData(String str) {
		
	}
	/**
	 * Stores a reported password in the database when the device is stored. For a known device
	 * that is not LAN-found (netType other than 2), it adopts the WAN status, type and codecs and
	 * requests two WAN info items when online. For a LAN-found device, it only sets callType when
	 * status is "1". Unknown ids get a new entry.
	 */
	private class updateWanListStatus implements Runnable{
		String devmessage;
		public updateWanListStatus(String devmessage) {
			this.devmessage=devmessage;
		}
		@Override
		public void run() {
			HashMap<String, String>map=DataUtil.formatData(devmessage);
			String devid=map.get("devid");
			String pwd=map.get("pwd");
			String status=map.get("status");
			String devType=map.get("devtype");
			String audioType=map.get("audiotype");
			DevInfo existInfo=deviceInfoMap.get(devid);
			Log.e(TAG,"设备状态回掉"+" devid:"+devid+",stats:"+status);
			if(device.isExist(devid)&&pwd!=null){
				device.updateWanPwd(devid,pwd);
			}
			if (existInfo != null) {
				existInfo.setWanPassword(pwd);
				if(existInfo.getNetType()!=2){
					// Integer.valueOf throws NumberFormatException if the record has no numeric
					// status.
					existInfo.setStatus(Integer.valueOf(status));
					existInfo.setNetType(1);
					existInfo.setDevid(devid);
					existInfo.setVideotype(devType);
					existInfo.setAudioType(audioType);
					if(1==existInfo.getStatus()){
						existInfo.setCallType(1);
						ons.getWanSysDevInfo(existInfo.getDevid(), 0);
						ons.getWanSysDevInfo(existInfo.getDevid(), 108);
					}
				}else if("1".equals(status)){
					existInfo.setCallType(1);
				}
			} else {
				DevInfo devInfo = new DevInfo();
				devInfo.setDevid(devid);
				devInfo.setVideotype(devType);
				devInfo.setAudioType(audioType);
				devInfo.setNetType(1);
				devInfo.setStatus(Integer.valueOf(status));
				devInfo.setWanPassword(pwd);
				if(1==devInfo.getStatus()){
					devInfo.setCallType(1);
					ons.getWanSysDevInfo(devInfo.getDevid(), 0);
					ons.getWanSysDevInfo(devInfo.getDevid(), 108);
				}
				deviceInfoMap.put(devid, devInfo);
			}
			mainHandler.sendEmptyMessage(3);
		}
		
	}

	@Override
	public void OnCallbackFunForLanDate(String devid, String devType, int hkid,
			int channal, int stats, String audioType) {
		// Ids of three characters or fewer, or containing "null", are dropped; the reported status
		// is replaced by 1.
		if(devid.length()>3&&!devid.contains("null")){
			mainHandler.post(new updateLanListView(devid, devType, hkid, channal,
					1, audioType));
		}

	}
    //收到局域网设备列表
	private class updateLanListView implements Runnable {
		String devid;
		String devType;
		int hkid;
		int channal;
		int status;
		String audioType;

		public updateLanListView(String devid, String devType, int hkid,
				int channal, int status, String audioType) {
			this.devid = devid;
			this.devType = devType;
			this.hkid = hkid;
			this.channal = channal;
			this.status = status;
			this.audioType = audioType;
		}

		@Override
		public void run() {
			dealLanDevInfos(devid, devType, hkid, channal, status, audioType);

		}
	}

	@Override

	public void OnCallbackFunForRegionMonServer(int nType) {
		Global.isLogin = true;
		updateWanStatus();


	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String devid, byte[] data,
			int iSize, int iVideoType, int iAudioType, int nType, int nHkid) {
		
	}

	@Override
	public void OnCallbackFunForDataServer(String devid, ByteBuffer sourBuf,
			int size, int type, int nType, int nHkid) {
		// Only the first frame after playVideo acts: it hides the call dialog through playHandler
		// and opens the video screen.
		if (!isPlayVideo) {
			isPlayVideo = true;
			playHandler.sendEmptyMessage(1);
			goVideo();
		}
	}

	@Override
	public void OnCallbackFunForGetItem(byte[] byteArray, int itemssize) {
		
	}
	/**
	 * Dismisses the dialog before reading its field. On a match with the stored WAN password, it
	 * continues the action chosen by event, then saves the typed password to devInfo and the
	 * database; on a mismatch, the same dialog is shown again.
	 */
	class onUpdatePwdOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			inputDialog.dismiss();
			EditText pwdEdit=(EditText) inputDialog.findViewById(x.Studio.Ali.R.id.msg_edit);
			if(ons.doCheckAccessPwd(pwdEdit.getText().toString(), device.GetWanPassword(devInfo.getDevid()))==1){
				if(event==3){
					goSetting();
				}else if(event==2){
					goPlayback(devInfo);
				}else{
					goVideo();
				}
				devInfo.setPassword(pwdEdit.getText().toString());
				device.updatePwd(devInfo.getDevid(), pwdEdit.getText().toString());
			}else{
				inputDialog.show();
			}
		}
		
	}
	/**
	 * With no WAN password (null or empty), any input is accepted. Otherwise the input must pass
	 * the access check. On success the action continues and the device is inserted with the typed
	 * password; on failure a new dialog is built and shown.
	 */
	class onAddDevicePwdOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			inputDialog.dismiss();
			EditText pwdEdit=(EditText) inputDialog.findViewById(x.Studio.Ali.R.id.msg_edit);
			if(devInfo.getWanPassword()==null||devInfo.getWanPassword().equals("")){
					if(event==3){
						goSetting();
					}else if(event==2){
						goPlayback(devInfo);
					}else{
						goVideo();
					}
					devInfo.setPassword(pwdEdit.getText().toString());
					device.insert(devInfo);
			}else{
				if(ons.doCheckAccessPwd(pwdEdit.getText().toString(), devInfo.getWanPassword())==1){
					if(event==3){
						goSetting();
					}else if(event==2){
						goPlayback(devInfo);
					}else{
						goVideo();
					}
					devInfo.setPassword(pwdEdit.getText().toString());
					device.insert(devInfo);
				}else{
					inputDialog=xToastEditDialog.createDialog(DevListActivity.this, R.string.video_update_pwd_tip, new onAddDevicePwdOnClickListener());
				    inputDialog.show();
				}
			}
		}
		
	}
	
	/**
	 * Sorts in place with TerminalGroupComparator and returns the same list object.
	 */
	public ArrayList<DevInfo> SortByOnlineState(ArrayList<DevInfo> list) {
		// an empty list is returned as it is so the device list never becomes null
		if ((null != list) && (!list.isEmpty())) {
			Collections.sort(list, new TerminalGroupComparator());
		}
		return list;
	}
	
}
