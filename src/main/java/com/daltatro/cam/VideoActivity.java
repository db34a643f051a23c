/*
 * Runs a full-screen camera view that either streams live video from a device over WAN or LAN, or
 * plays back a recorded file with a progress bar, chosen by the "islive" extra. Frames arrive
 * through the OnlineService data callback and are drawn on the single DisplayManagerView. The
 * first frame cancels the 10-second failure timeout and hides the loading overlay. Buttons and
 * swipes drive talk, listen, capture, AVI recording, quality, flip, preset and PTZ commands, each
 * sent as the WAN or LAN variant according to devInfo's net type. Handlers created with the
 * activity carry the timers, and onResume registers the callback and starts the call while onPause
 * closes every session and detaches it.
 */
package com.daltatro.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.microembed.displaymodule.DisplayManagerView;
import com.microembed.displaymodule.DisplayView;
import com.daltatro.bean.DevInfo;
import com.daltatro.camsoy.R;
import com.daltatro.db.Thumbnail;
import com.daltatro.ui.xToast;
import com.daltatro.ui.xToastDialog;
import com.daltatro.ui.xToastPresetDialog;
import com.daltatro.util.CueTone;
import com.daltatro.util.FileUtil;
import com.daltatro.util.SharedPreferencesMaganger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.ByteBuffer;

import x1.Studio.Core.IVideoDataCallBack;
import x1.Studio.Core.OnlineService;

public class VideoActivity extends Activity implements IVideoDataCallBack,DisplayManagerView.OnDisplayManagerViewListener{
	private DisplayManagerView _displayManager;
	private ImageView  listenBtn,speakBtn,captureBtn,filpBtn,recordBtn,presetBtn,thumImg,qualityIv,dianIcon;
	private TextView idTitle,fhdTv,hdTv,vgaTv,recordTimeTv,viewTimeTv;
	/**
	 * Session IDs returned by OnlineService; null means no open session, and each close method
	 * checks for null and resets the field so a second close does nothing.
	 */
	private String callID,audioCallID,audioSayID; 
	private DevInfo devInfo;
	/**
	 * isSpeak and isListen are kept mutually exclusive by speak() and listen(). IsReplacePostion
	 * and IsDeletePostion are one-shot flags set by the preset dialog and cleared by
	 * PresetClickListener before it acts.
	 */
	private boolean isSpeak = false,isListen=false,isRecord=false,IsPresetCall=true,IsReplacePostion=false,IsDeletePostion=false,isLive;
	private OnlineService ons;
	private LinearLayout recordFlag,subPanelOfPresetposition;
	private ReceiveHandler receiveHandler;
	private CueTone curTone;
	private boolean isShowUI=true;
	/**
	 * recordTime counts up in seconds while recording; viewTime counts down from 180 when
	 * countTimeHandler receives message 1.
	 */
	private int recordTime=0,viewTime=180;
	private Dialog presetDialog;
	public Dialog dialog;
	private ProgressBar loadPb,recordPb;
	/**
	 * fileSize is the progress bar maximum for playback; playSize sums the Size of every received
	 * buffer and is posted as the progress.
	 */
	private int fileSize = 0,playSize = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// The extras bundle must contain "devInfo"; if it is absent, devInfo is null and initView
		// fails on its first use, with the exception only printed.
		devInfo=(DevInfo) getIntent().getExtras().getSerializable("devInfo");
		isLive= getIntent().getExtras().getBoolean("islive",true);
		fileSize=getIntent().getExtras().getInt("filesize");
		callID=getIntent().getExtras().getString("callid");
		System.out.println("IsVideo................."+callID);
		curTone = new CueTone(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
		// Failure timeout: if no frame arrives within 10 seconds, message 0 shows video_fail and
		// finishes. The first frame removes it, and onPause removes it too; onResume does not post
		// it again.
		handler.sendEmptyMessageDelayed(0, 10*1000);
		// Created here on the main thread, so the no-argument constructor binds it to the main
		// looper and the LAN and COM callbacks can post UI changes through it.
		receiveHandler=new ReceiveHandler();
	}
	/**
	 * Registers the video data server, then opens the WAN or LAN video call and keeps its ID in
	 * callID. For the "H264_2" video type, the stream stored for this device is requested; any
	 * other type requests stream 1.
	 */
	private void playVideo(){
		if(devInfo!=null){
			ons.regionVideoDataServer();
			if(devInfo.getNetType()==1){
				callID=ons.callWanVideo(devInfo.getDevid(), devInfo.getVideotype(), 0,devInfo.getVideotype().equals("H264_2")?SharedPreferencesMaganger.getStream(this, devInfo.getDevid()):1, devInfo.getAudioType());
				devInfo.setNetType(1);
			}	
			else
				callID=ons.callLanVideo(devInfo.getDevid(), devInfo.getHkid(), devInfo.getVideotype(), 0, devInfo.getVideotype().equals("H264_2")?SharedPreferencesMaganger.getStream(this, devInfo.getDevid()):1, devInfo.getAudioType());
		}

	}
	/**
	 * Any exception while binding views is only printed, so a missing view leaves the later fields
	 * null.
	 */
	private void initView(){
		try{
			loadPb=(ProgressBar) findViewById(R.id.load_pb);
			dianIcon=(ImageView) findViewById(R.id.dian_icon);
			thumImg=(ImageView) findViewById(R.id.thum_img);
			idTitle=(TextView) findViewById(R.id.video_idtitle);
			recordTimeTv=(TextView) findViewById(R.id.recordflag_tv);
			viewTimeTv=(TextView) findViewById(R.id.viewtime_tv);
			recordPb=(ProgressBar) findViewById(R.id.record_pb);
			// Progress is measured in received bytes against the file size passed in, e.g.
			// fileSize 1,000,000 with 250,000 bytes played shows a quarter.
			recordPb.setMax(fileSize);
			// Playback mode drops the control bar and signal icon and titles the screen with the
			// device ID instead of its name.
			if(!isLive){
				findViewById(R.id.buttom_ll).setVisibility(View.GONE);
				recordPb.setVisibility(View.VISIBLE);
				dianIcon.setVisibility(View.GONE);
				idTitle.setText(devInfo.getDevid());
			}else{
				idTitle.setText(devInfo.getName());
			}
			
			qualityIv=(ImageView) findViewById(R.id.video_stearm_icon);
			recordFlag=(LinearLayout) findViewById(R.id.recordflag_ll);
			_displayManager = (DisplayManagerView)findViewById(R.id.displayManagerView);
			_displayManager.setDisplayNum(1);
			_displayManager.setLayout(1);
			_displayManager.setOnDisplayManagerViewListener(this);
			_displayManager.setExclusive(true);

			listenBtn=(ImageView) findViewById(R.id.video_listen_icon);
			speakBtn=(ImageView) findViewById(R.id.video_speak_icon);
			captureBtn=(ImageView) findViewById(R.id.video_capture_icon);
			recordBtn=(ImageView) findViewById(R.id.video_record_icon);
			filpBtn=(ImageView) findViewById(R.id.video_flip_icon);
			presetBtn=(ImageView) findViewById(R.id.video_preset_icon);
			fhdTv=(TextView) findViewById(R.id.fhd_tv);
			hdTv=(TextView) findViewById(R.id.hd_tv);
			vgaTv=(TextView) findViewById(R.id.vga_tv);

			subPanelOfPresetposition=(LinearLayout) findViewById(R.id.SubPanelOfPresetposition);
			// Both messages are queued rather than run now, so thumbnails load and listeners bind
			// after onCreate returns, in this order.
			presetHandler.sendEmptyMessage(0);
			presetHandler.sendEmptyMessage(1);	
			Thumbnail thum=new Thumbnail(this).Get(devInfo.getDevid());
			// The stored thumbnail covers the display until uiHandler message 2 clears it on the
			// first frame.
			if(thum!=null)
				thumImg.setImageBitmap(thum.GetBitmap());
			getQuality();
			showUI(true);
		}catch(Exception ex){
			ex.printStackTrace();

		}

	}
	/**
	 * Toggles the quality panel and switches the quality icon between its pressed and normal
	 * drawables.
	 */
	public void showQuality(View v){
		if(findViewById(R.id.right_ll).getVisibility()==View.GONE){
			qualityIv.setBackgroundResource(R.drawable.ic_sode_h);
			findViewById(R.id.right_ll).setVisibility(View.VISIBLE);
		}else{
			qualityIv.setBackgroundResource(R.drawable.ic_sode_n);
			findViewById(R.id.right_ll).setVisibility(View.GONE);
		}
	}
	/**
	 * Restarts the 3-second auto-hide so the controls stay up after a choice. Maps FHD to 3, HD to
	 * 2 and VGA to 1, highlights the chosen label, stores the value and sends it to the device.
	 */
	public void setQuality(View v){
		int value=0;
		uiHandler.removeMessages(0);
		uiHandler.sendEmptyMessageDelayed(0, 3*1000);
		switch(v.getId()){
		case R.id.fhd_tv:
			fhdTv.setBackgroundResource(R.color.video_quality);
			hdTv.setBackgroundResource(x.Studio.Ali.R.color.transparent);
			vgaTv.setBackgroundResource(x.Studio.Ali.R.color.transparent);
			SharedPreferencesMaganger.setQuality(this, 3);
			value=3;
			break;
		case R.id.hd_tv:
			fhdTv.setBackgroundResource(x.Studio.Ali.R.color.transparent);
			hdTv.setBackgroundResource(R.color.video_quality);
			vgaTv.setBackgroundResource(x.Studio.Ali.R.color.transparent);
			value=2;
			SharedPreferencesMaganger.setQuality(this, 2);
			break;
		case R.id.vga_tv:
			fhdTv.setBackgroundResource(x.Studio.Ali.R.color.transparent);
			hdTv.setBackgroundResource(x.Studio.Ali.R.color.transparent);
			vgaTv.setBackgroundResource(R.color.video_quality);
			value=1;
			SharedPreferencesMaganger.setQuality(this, 1);
			break;
		}
		if(devInfo.getNetType()==1)
			ons.doWanSetQuality(devInfo.getDevid(), value);
		else
			ons.doLocalsetQuality(devInfo.getHkid(), devInfo.getDevid(), value);
	}
	/**
	 * Highlights the stored quality; a stored value other than 1, 2 or 3 leaves no label
	 * highlighted.
	 */
	private void getQuality(){
		int quality=SharedPreferencesMaganger.getQuality(this);
		switch(quality){
		case 3:
			fhdTv.setBackgroundResource(R.color.video_quality);
			break;
		case 2:		
			hdTv.setBackgroundResource(R.color.video_quality);
			break;
		case 1:
			vgaTv.setBackgroundResource(R.color.video_quality);
			break;
		}		
	}
	/**
	 * Makes sure the capture directory exists before asking OnlineService to save a snapshot under
	 * a new file name; OnCallbackFunForRegionMonServer shows the capture success or fail toast.
	 */
	public void capture(View v){
		curTone.playKeySound(1);
		showUI(true);
		FileUtil.CheckFilePath(FileUtil.capturePath);
		ons.capture(FileUtil.capturePath,FileUtil.getFileName(true));
	}
	/**
	 * Closes listening first so talking and listening never run at once, then toggles talking.
	 */
	public void speak(View v){
		showUI(true);
		if (isListen)
			closeListen();
		if (isSpeak)
			closeSpeak();
		else
			openSpeak();
	}
	private void openSpeak() {
		isSpeak = true;
		speakBtn.setBackgroundResource(R.drawable.video_speak_s);
		if(devInfo.getNetType()==1)
			audioSayID = ons.callWanAudioSay(devInfo.getDevid(), devInfo.getAudioType());
		else {
			audioSayID = ons.callLanAudioSay(devInfo.getHkid(), devInfo.getAudioType());
		}
	}
	private void closeSpeak() {
		isSpeak = false;
		speakBtn.setBackgroundResource(R.drawable.video_speak);
		if (audioSayID != null) {
			if(devInfo.getNetType()==1)
				ons.closeWanAudioSay(devInfo.getDevid(), audioSayID);
			else
				ons.closeLanAudioSay(audioSayID);
			audioSayID = null;
		}
	}
	/**
	 * Mirror of speak(): closes talking first, then toggles listening.
	 */
	public void listen(View v){
		showUI(true);
		if(isSpeak)
			closeSpeak();
		if(isListen)
			closeListen();
		else
			openListen();
	}
	private void openListen(){
		isListen=true;
		listenBtn.setBackgroundResource(R.drawable.video_listen_s);
		if(devInfo.getNetType()==1)
			audioCallID=ons.callWanAudioListen(devInfo.getDevid(), devInfo.getAudioType());
		else {
			// On LAN, an AVI recording already in progress also starts taking audio when listening
			// opens.
			if(isRecord)
				ons.aviRecordAudio();
			audioCallID=ons.callLanAudioListen(devInfo.getHkid(), devInfo.getAudioType());
		}
	}
	private void closeListen(){
		isListen=false;
		listenBtn.setBackgroundResource(R.drawable.video_listen);
		if(audioCallID!=null){
			if(devInfo.getNetType()==1)
				ons.closeWanAudio(devInfo.getDevid(), audioCallID);
			else
				ons.closeLanAudio(audioCallID);
			audioCallID=null;
		}
	}
	/**
	 * Clearing callID lets onResume see null and open a fresh call after a pause.
	 */
	private void closeVideo(){
		Log.e("callId", callID+"");
		if(callID!=null){
			if(devInfo.getNetType()==1)
				ons.closeWanVideo(devInfo.getDevid(), callID);
			else
				ons.closeLanVideo(callID);
			callID=null;
		}
	}
	public void record(View v){
		showUI(true);
		if(!isRecord)
			startRecord();
		else
			stopRecord();
	}
	/**
	 * Sets the flag and starts the record clock before any file work, then writes an AVI only
	 * while a video call ID exists. Video type is 0 unless MJPEG (1); audio type is 3 unless G711
	 * (4); 12 is always passed as the third-from-last argument.
	 */
	private void startRecord(){
		isRecord=true;
		uiHandler.sendEmptyMessage(3);
		String path = FileUtil.recordPath;
		FileUtil.CheckFilePath(path);
		countTimeHandler.sendEmptyMessage(0);
		String fileName=FileUtil.getFileName(false);
		int m_videoType=0,m_audioType=3;
		if(callID!=null){
			if(devInfo.getVideotype().equals("MJPEG"))
				m_videoType=1;
			if(devInfo.getAudioType().equals("G711"))
				m_audioType=4;					
			ons.initAviInfo(m_videoType, 12, m_audioType, path, fileName);
			ons.aviRecordVideo();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recordBtn.setBackgroundResource(R.drawable.video_record_s);
				}
			});
			// Audio joins the AVI one second after video when listening is already on. The
			// runnable sits on uiHandler, so removing all of its callbacks (as the long-press
			// dialog does) also drops it.
			if(isListen)
				uiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ons.aviRecordAudio();
					}
				}, 1000);
			

		}
	}
	/**
	 * Guarded by isRecord, so the unconditional call from onPause does nothing when no recording
	 * runs. The toast is shown and the clock reset to 0 on every real stop.
	 */
	private void stopRecord(){
		if(isRecord){
			isRecord=false;
			recordFlag.setVisibility(View.GONE);
			xToast.makeText(this, R.string.video_record_success).show();
			ons.stopRecordClose();
			recordBtn.setBackgroundResource(R.drawable.video_record);
			countTimeHandler.removeMessages(0);
			recordTime=0;
		}
	}
	@SuppressLint("HandlerLeak")
	Handler countTimeHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				recordTimeTv.setText(convertTime(recordTime));
				recordTime++;
				countTimeHandler.sendEmptyMessageDelayed(0, 1000);
				break;
			case 1:
				viewTimeTv.setText(convertTime(viewTime));
				viewTime--;
				countTimeHandler.sendEmptyMessageDelayed(1, 1000);
				if(viewTime==0)
					goBack(null);
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	/**
	 * Formats seconds as MM:SS, adding HH: only from one hour on; e.g. 125 gives "02:05" and 3725
	 * gives hour 1, minute 2, second 5, so "01:02:05". Each part under 10 gets a leading zero.
	 */
	public String convertTime(int time){
		long hour=time/3600;
		long minute=(time%3600)/60;
		long second=time%60;
		String second_t="";
		String minute_t="";
		String hour_t="";
		if(second<10)
			second_t="0";
		if(minute<10)
			minute_t="0";
		if(hour<10)
			hour_t="0";
		if(hour>=1)
			return new StringBuilder().append(hour_t).append(hour).append(":").append(minute_t).append(minute).append(":").append(second_t).append(second).toString();
		else
			return new StringBuilder().append(minute_t).append(minute).append(":").append(second_t).append(second).toString();
	}
	/**
	 * Sends PTZ auto control 3 with 0 to the device over WAN or LAN.
	 */
	public void led(View v){
		if(devInfo.getNetType()==1)
			ons.setWanPTZAutoControl(devInfo.getDevid(), 3, 0);
		else
			ons.setLanPTZAutoControl(devInfo.getHkid(), 3, 0);
	}
	/**
	 * Sends reversal 1 and then reversal 2, in that order, to the device.
	 */
	public void filp(View v){
		if(devInfo.getNetType()==1){
			ons.doWanVideoReversal(devInfo.getDevid(), (short)1);
			ons.doWanVideoReversal(devInfo.getDevid(), (short)2);
		}else{
			ons.doLanVideoReversal(devInfo.getHkid(), (short)1);
			ons.doLanVideoReversal(devInfo.getHkid(), (short)2);
		}

	}
	public void preset(View v){
		showUI(true);
		if(subPanelOfPresetposition.getVisibility()==View.GONE)
			subPanelOfPresetposition.setVisibility(View.VISIBLE);
		else
			subPanelOfPresetposition.setVisibility(View.GONE);
	}
	/**
	 * Message 0 loads the eight preset thumbnails; message 1 binds their click and long-click
	 * listeners.
	 */
	Handler presetHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				getPostionPoint();
				break;
			case 1:
				bindPresetEvent();
				break;
			}

			super.handleMessage(msg);
		};
	};
	/**
	 * For slots 1 to 8 it looks for a file named "<devid>_<slot>" in the preset folder and shows a
	 * 160x120 thumbnail of it, or the default position drawable when the file is absent. The same
	 * Options object is passed to every slot.
	 */
	private void getPostionPoint(){
		int i = 1;
		Bitmap VideoBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The flag ends up false, so the first decode in getImageThumbnail loads the full image
		// rather than only its bounds.
		options.inJustDecodeBounds = false; 
		for (i = 1; i < 9; i++) {
			int id = getPostionId(i);
			File file = new File(FileUtil.presetPath
					+ devInfo.getDevid() + "_" + i);
			if (file.exists()) {
				VideoBitmap = getImageThumbnail("" + file, 160, 120, options);
			} else {
				VideoBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.fs_player_postion);
			}
			ImageView iv = (ImageView) findViewById(id);
			iv.setImageBitmap(VideoBitmap);
		}
			
	}
	/**
	 * Picks a power-free sample size from the smaller of the width and height ratios, so neither
	 * side drops below the target. E.g. 1280x480 to 160x120 gives ratios 8 and 4, so it uses 4.
	 * Images smaller than the target give 0, which is raised to 1. ThumbnailUtils then scales and
	 * crops to exactly width by height and recycles the decoded input.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height,BitmapFactory.Options options) {
		Bitmap bitmap = null;
		BitmapFactory.decodeFile(imagePath, options);
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	/**
	 * Maps slot 1 to 8 onto its button view ID; any other value returns 0.
	 */
	private int getPostionId(int Position) {
		int id = 0;
		switch (Position) {
		case 1:
			id = R.id.BtnPosition1;
			break;
		case 2:
			id = R.id.BtnPosition2;
			break;
		case 3:
			id = R.id.BtnPosition3;
			break;
		case 4:
			id = R.id.BtnPosition4;
			break;
		case 5:
			id = R.id.BtnPosition5;
			break;
		case 6:
			id = R.id.BtnPosition6;
			break;
		case 7:
			id = R.id.BtnPosition7;
			break;
		case 8:
			id = R.id.BtnPosition8;
			break;
		}
		return id;
	}
	/**
	 * Every slot gets the same pair: a click runs PresetClickListener and a long click opens the
	 * replace/delete dialog.
	 */
	private void bindPresetEvent() {
		ImageView PostionBtn = null;
		PostionBtn = (ImageView) findViewById(R.id.BtnPosition1);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		PostionBtn = (ImageView) findViewById(R.id.BtnPosition2);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		PostionBtn = (ImageView) findViewById(R.id.BtnPosition3);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		PostionBtn = (ImageView) findViewById(R.id.BtnPosition4);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		PostionBtn = (ImageView) findViewById(R.id.BtnPosition5);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		PostionBtn = (ImageView) findViewById(R.id.BtnPosition6);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		PostionBtn = (ImageView) findViewById(R.id.BtnPosition7);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
		PostionBtn = (ImageView) findViewById(R.id.BtnPosition8);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());
	}
	class onPostionClickListener implements View.OnClickListener {
		public void onClick(View target) {
			PresetClickListener(target);
		}
	}
	private class OnLongPostionClickListener implements View.OnLongClickListener {
		/**
		 * Each dialog action keeps the pressed slot's view. All uiHandler messages and callbacks
		 * are removed so the controls do not auto-hide while the dialog is open. Returning true
		 * consumes the long press so the plain click does not also fire.
		 */
		public boolean onLongClick(View v) {
			presetDialog=xToastPresetDialog.createDialog(VideoActivity.this, new RespacePresetOnClickListener(v), new DeletePresetOnClickListener(v));
			uiHandler.removeCallbacksAndMessages(null);
			presetDialog.show();
			return true;
		}
	}
	private class RespacePresetOnClickListener implements android.view.View.OnClickListener{
		View view;
		public RespacePresetOnClickListener(View v){
			view=v;
		}
		@Override
		public void onClick(View v) {
			// Forces a new capture even though the slot's file exists; PresetClickListener
			// receives the stored slot view, not the dialog's button.
			IsReplacePostion=true;
			PresetClickListener(view);
		}
		
	}
	private class DeletePresetOnClickListener implements android.view.View.OnClickListener{
		View view;
		public DeletePresetOnClickListener(View v){
			view=v;
		}
		@Override
		public void onClick(View v) {
			IsDeletePostion=true;
			presetDialog.dismiss();
			PresetClickListener(view);
		}
		
	}
	/**
	 * Resolves the slot number from the view ID and the file "<devid>_<slot>". Delete removes the
	 * file and restores the default image without any device command. A missing file or a replace
	 * request captures a new image and, if capture returns a bitmap, stores it as preset 1 for
	 * that slot. Otherwise an existing file sends preset 2 for the slot.
	 */
	public void PresetClickListener(View target) {
		int postionId = target.getId();
		int postionNum=0;
		switch (postionId) {
		case R.id.BtnPosition1:
			postionNum=1;
			break;
		case R.id.BtnPosition2:
			postionNum=2;
			break;
		case R.id.BtnPosition3:
			postionNum=3;
			break;
		case R.id.BtnPosition4:
			postionNum=4;
			break;
		case R.id.BtnPosition5:
			postionNum=5;
			break;
		case R.id.BtnPosition6:
			postionNum=6;
			break;
		case R.id.BtnPosition7:
			postionNum=7;
			break;
		case R.id.BtnPosition8:
			postionNum=8;
			break;

		}
		String postionName=new StringBuilder().append(devInfo.getDevid()).append("_").append(postionNum).toString();
		FileUtil.CheckFilePath(FileUtil.presetPath);
		File postionFile= new File(FileUtil.presetPath,postionName);
		if(IsDeletePostion){
			if(postionFile.exists())
				postionFile.delete();
			IsDeletePostion=false;
			ImageView iv=(ImageView) findViewById(postionId);
			iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fs_player_postion));
		}
		else if(!postionFile.exists()||IsReplacePostion){
			// The replace flag is cleared even when capture returns null, so a failed replace
			// needs a new dialog choice.
			IsReplacePostion=false;
			Bitmap bitmap=ons.captruePreset(FileUtil.presetPath,postionName);
			if(bitmap!=null){			
				xToast.makeText(this, R.string.video_preset_success).show();
				ImageView iv=(ImageView) findViewById(postionId);
				iv.setImageBitmap(bitmap);
				setPreset(postionNum,1);
			}
		}else{
			setPreset(postionNum, 2);
		}
	}
	/**
	 * Also brings the controls back, then sends the preset number and the second argument over WAN
	 * or LAN.
	 */
	private void setPreset(int preset_num, int position) {
		showUI(true);
		if(devInfo.getNetType()==1)
			ons.setWanPreset(devInfo.getDevid(), preset_num, position);
		else
			ons.setLanPreset(devInfo.getHkid(), preset_num, position);
	}
	public void goBack(View v){
		finish();
	}
	@Override
	protected void onPause(){
		MobclickAgent.onPause(this);
		handler.removeCallbacksAndMessages(null);
		countTimeHandler.removeCallbacksAndMessages(null);
		closeVideo();
		closeListen();
		closeSpeak();
		stopRecord();
		ons.setCallBackData(null);
		if(!isLive){
			if(!isFinishing())
				finish();
		}
		super.onPause();
	}
	@Override
	protected void onResume(){
		MobclickAgent.onResume(this);
		ons = OnlineService.getInstance();
		ons.setCallBackData(this);

		// Registration is repeated once, 500 ms later, on handler, so onPause or the first frame
		// cancels it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ons = OnlineService.getInstance();
				ons.setCallBackData(VideoActivity.this);
			}
		}, 500);
		if(isLive){
			// A call ID passed in the extras skips the first call. After a pause, closeVideo has
			// cleared it, so a new call is opened.
			if(callID==null)
				playVideo();		
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean supRetVal = true;
		switch(keyCode){

		// Back always finishes the activity and reports the key as handled.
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
	 * Message 0 is the no-video timeout from onCreate; message 3 opens the video call.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				xToast.makeText(VideoActivity.this, R.string.video_fail).show();
				goBack(null);
				break;
			case 3:
				playVideo();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void OnCallbackFunForUnDecodeDataServer(String id, byte[] Buf, int mFrameWidth, int mFrameHeight, int Size,
			int TimestampSec, int TimestampUsec) {

	}
	@Override
	public void OnCallbackFunForDataServer(String id, ByteBuffer Buf,
			int mFrameWidth, int mFrameHeight, int Size, int Type) {
		// A negative Size marks the end of playback and shows a finish dialog on the UI thread,
		// whose button closes the activity.
		if(Size<0){
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog=xToastDialog.createDialog(VideoActivity.this, 0, R.string.sdfile_play_finish,new onClickListener() );
					dialog.show();
				}
			});
		}else if(loadPb.getVisibility()==View.VISIBLE){
			handler.removeCallbacksAndMessages(null);
			uiHandler.sendEmptyMessage(2);
			if(!isLive&&!isRecord){
				startRecord();
			}
		}
		if (Buf != null){
			// Only playback reports progress; each buffer's Size is added and posted to uiHandler
			// as message 1.
			if(!isLive){
				playSize+=Size;
				sendMsg(playSize);
			}
			_displayManager.currentDisplay().displayVideo(Buf.array(), mFrameWidth, mFrameHeight, 0);
		}
	}
	class onClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			VideoActivity.this.finish();
		}
	}
	@Override
	public void OnCallbackFunForIPRateData(String id) {
	}
	@Override
	public void OnCallbackFunForGetItem(byte[] buf, int size) {
	}
	@Override
	public void onTouchStart() {
		Log.e("onTouchStart", isShowUI+"");
		showUI(true);
	}
	@Override
	public void onSelectionChanged(DisplayView arg0, DisplayView arg1) {
	}
	@Override
	public void onSwipeOnDisplay(DisplayView arg0, int direction) {
		if(isLive){
			int dir=0;
			switch(direction){
			case 0:
				dir=4;
				findViewById(R.id.ptz_arrow_up).setVisibility(View.VISIBLE);
				break;
			case 1:
				dir=3;
				findViewById(R.id.ptz_arrow_down).setVisibility(View.VISIBLE);
				break;
			case 2:
				dir=2;
				findViewById(R.id.ptz_arrow_left).setVisibility(View.VISIBLE);
				break;
			case 3:
				dir=1;
				findViewById(R.id.ptz_arrow_right).setVisibility(View.VISIBLE);
				break;	
			}
			ptzHandler.removeMessages(0);
			ptzHandler.sendEmptyMessage(dir);
			ptzHandler.sendEmptyMessageDelayed(0, 500);
		}
	}
	/**
	 * Every message is forwarded to the device as a PTZ code; message 0 also hides all four arrows
	 * before sending 0.
	 */
	Handler ptzHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				findViewById(R.id.ptz_arrow_right).setVisibility(View.GONE);
				findViewById(R.id.ptz_arrow_left).setVisibility(View.GONE);
				findViewById(R.id.ptz_arrow_up).setVisibility(View.GONE);
				findViewById(R.id.ptz_arrow_down).setVisibility(View.GONE);
			}
			System.out.println("ptz="+msg.what);
			if(devInfo.getNetType()==1)
				ons.setWanPTZ(devInfo.getDevid(), msg.what, 0);
			else
				ons.setLanPTZ(devInfo.getHkid(), msg.what, 0);
			super.handleMessage(msg);
		}
	};
	/**
	 * 0 hides the controls. 1 sets playback progress from an Integer in obj. 2 runs once per first
	 * frame: live sends the raw "cmd=1117;" command, then the loading bar and thumbnail are
	 * removed. 3 shows the recording marker.
	 */
	Handler uiHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				showUI(false);
				break;
			case 1:
				int completeSize=(Integer) msg.obj;
				recordPb.setProgress(completeSize);
				break;
			case 2:
				if(isLive){
					if(devInfo.getNetType()==1)
						ons.sendWanDataNoFormat(devInfo.getDevid(), "cmd=1117;");
					else{
						System.out.println(devInfo.getHkid()+",.............");
						ons.sendLanDataNoFormat(devInfo.getDevid(), devInfo.getHkid(), "cmd=1117;");
					}
				}
				loadPb.setVisibility(View.GONE);
				thumImg.setImageBitmap(null);
				thumImg.setVisibility(View.GONE);
				break;
			case 3:
				recordFlag.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Every call closes the quality panel and cancels any pending hide. Showing restarts a
	 * 3-second hide and shows the bottom bar only when live. Hiding also closes the preset panel.
	 * The isShowUI field always ends up the opposite of the argument.
	 */
	private void showUI(boolean isShowUI){
		uiHandler.removeMessages(0);
		findViewById(R.id.right_ll).setVisibility(View.GONE);
		qualityIv.setBackgroundResource(R.drawable.ic_sode_n);
		if (isShowUI) {
			this.isShowUI = false;
			if(isLive)
				findViewById(R.id.buttom_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.video_topbar).setVisibility(View.VISIBLE);
			uiHandler.sendEmptyMessageDelayed(0, 3*1000);
		} else {
			this.isShowUI = true;
			subPanelOfPresetposition.setVisibility(View.GONE);
			findViewById(R.id.video_topbar).setVisibility(View.INVISIBLE);
			findViewById(R.id.buttom_ll).setVisibility(View.GONE);
		}
	}
	/**
	 * Progress goes through uiHandler so the bar is set on the thread that owns it.
	 */
	private void sendMsg(int size) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = size;
		uiHandler.sendMessage(msg);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	class ReceiveHandler extends Handler {
		public ReceiveHandler() {
		}
		public ReceiveHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Only what 1132 is handled: the signal icon is shown and its drawable level is set from
		 * arg1.
		 */
		public void handleMessage(Message msg) {
			int requestId = msg.what;
			int level = msg.arg1;
			switch (requestId) {
			case 1132:
				if(dianIcon.getVisibility()==View.GONE)
					dianIcon.setVisibility(View.VISIBLE);
				dianIcon.setImageLevel(level);
				break;
			}
			super.handleMessage(msg);
		}
	}
	@Override
	public void OnCallbackFunForLanDate(String DevName, String DevType,
			int hkid, int videochannelcount, int diskstate,
			String VideoDesc) {
		// Only a three-character name equal to this device's ID is forwarded, with
		// videochannelcount as what and hkid as arg1, so only a count of 1132 changes the icon.
		if(DevName.length()==3&&DevName.equals(devInfo.getDevid())){
			Message msg=new Message();
			msg.what=videochannelcount;
			msg.arg1=hkid;
			receiveHandler.sendMessage(msg);				
		}
	}
	@Override
	public void OnCallbackFunForComData(int RequestId, int ToUid,
			int data_len, String data) {
		// Request 107 whose data contains this device's ID is forwarded with data_len as what and
		// ToUid as arg1.
		if(RequestId==107&&data.contains(devInfo.getDevid())){
			Message msg=new Message();
			msg.what=data_len;
			msg.arg1 = ToUid;
			receiveHandler.sendMessage(msg);
		}
	}
	@Override
	public void OnCallbackFunForRegionMonServer(final int result) {
		// A result of -1 shows the capture failure toast; any other value shows the success toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(result==-1)
					xToast.makeText(VideoActivity.this, R.string.video_capture_fail).show();
				else
					xToast.makeText(VideoActivity.this, R.string.video_capture_success).show();
			}
		});
	}
}
