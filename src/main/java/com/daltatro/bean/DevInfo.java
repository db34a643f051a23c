/*
 * Holds one camera's identity, passwords and reported state. It is Serializable so screens can
 * pass it as the "devInfo" Intent extra. The four-argument constructor fills only what the device
 * table stores, and the other fields stay null or 0 until a search or list screen sets them.
 */
package com.daltatro.bean;

import java.io.Serializable;

/**
 * A camera as the lists and screens know it. status: 1 online, 0 offline; netType: 1 WAN, 2 LAN,
 * 0 unknown; alarm: 1 armed, 2 disarmed, 0 unknown.
 */
public class DevInfo implements Serializable {
	/**
	 * Fixed, so an instance written into an Intent reads back as this class.
	 */
	private static final long serialVersionUID = 1L;
	private String devid;
	private String name;
	private String password;
	private String wanPassword;
	private String callId;
	private String videotype;
	private String audioType;
	/**
	 * Passed with devid to the LAN send, LAN alarm and card playback calls.
	 */
	private int hkid;
	private int channel;
	private int status;
	private int netType;
	private int alarm;
	private int callType;

	public DevInfo() {
	}

	/**
	 * The argument order is wanPassword, password, devid, name, which differs from the field
	 * order. Device.GetDevList selects its columns in this same order.
	 */
	public DevInfo(String wanPassword, String password, String devid, String name) {
		this.wanPassword = wanPassword;
		this.password = password;
		this.devid = devid;
		this.name = name;
	}

	public String getDevid() { return devid; }
	public void setDevid(String devid) { this.devid = devid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getWanPassword() { return wanPassword; }
	public void setWanPassword(String wanPassword) { this.wanPassword = wanPassword; }
	public String getCallId() { return callId; }
	public String getVideotype() { return videotype; }
	public void setVideotype(String videotype) { this.videotype = videotype; }
	public String getAudioType() { return audioType; }
	public void setAudioType(String audioType) { this.audioType = audioType; }
	public int getHkid() { return hkid; }
	public void setHkid(int hkid) { this.hkid = hkid; }
	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getNetType() { return netType; }
	public void setNetType(int netType) { this.netType = netType; }
	public int getAlarm() { return alarm; }
	public void setAlarm(int alarm) { this.alarm = alarm; }
	public int getCallType() { return callType; }
	public void setCallType(int callType) { this.callType = callType; }
}
