/*
 * Stand-in for the camera SDK and its server (x1.Studio.Core): simulates the cameras of
 * stubs/cameras.properties (or system property "cameras"); callbacks go through the main looper.
 * Other calls are logged as "method args" (no devid/hkid). A recording is the raw frames in a row.
 */
package x1.Studio.Core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.microembed.displaymodule.DisplayView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class OnlineService {
	public static class Camera {
		public String id, net = "lan", video = "H264", audio = "G711";
		public int hkid, battery = -1;
		public Map<Integer, String> replies = new HashMap<Integer, String>();
		public Map<String, Integer> files = new LinkedHashMap<String, Integer>();
		public List<String> log = new ArrayList<String>();
	}

	public static final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
	static final int W = 320, H = 240;
	private static OnlineService instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, Call> calls = new HashMap<String, Call>();
	private IVideoDataCallBack cb;
	private int ids;
	private byte[] last;
	private Camera lastCam;
	private FileOutputStream avi;
	private boolean aviVideo;

	static {
		load();
	}

	/** (Re)loads the file. */
	public static void load() {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(System.getProperty("cameras", "stubs/cameras.properties"))) {
			p.load(in);
		} catch (IOException e) { System.out.println(e); }
		load(p);
	}

	/** A fresh SDK with the cameras of p; the old one delivers nothing more. */
	public static void load(Properties p) {
		if (instance != null) {
			instance.cb = null;
			instance.calls.clear();
		}
		instance = null;
		cameras.clear();
		for (String id : p.getProperty("cameras", "").split(",")) {
			id = id.trim();
			if (id.isEmpty())
				continue;
			Camera c = new Camera();
			c.id = id;
			c.net = p.getProperty(id + ".net", c.net);
			c.video = p.getProperty(id + ".video", c.video);
			c.audio = p.getProperty(id + ".audio", c.audio);
			c.hkid = Integer.parseInt(p.getProperty(id + ".hkid", "0"));
			c.battery = Integer.parseInt(p.getProperty(id + ".battery", "-1"));
			for (String f : p.getProperty(id + ".files", "").split(","))
				if (f.contains(":"))
					c.files.put(f.substring(0, f.indexOf(':')), Integer.valueOf(f.substring(f.indexOf(':') + 1)));
			for (String k : p.stringPropertyNames())
				if (k.startsWith(id + ".reply."))
					c.replies.put(Integer.valueOf(k.substring(id.length() + 7)), p.getProperty(k));
			if (p.getProperty(id + ".pwd") != null)
				merge(c, 201, "pwd=" + p.getProperty(id + ".pwd"));
			cameras.put(id, c);
		}
	}

	public static synchronized OnlineService getInstance() {
		if (instance == null) instance = new OnlineService();
		return instance;
	}

	public void setCallBackData(IVideoDataCallBack cb) { this.cb = cb; }

	private void post(long delay, Runnable r) {
		main.postDelayed(() -> {
			if (cb != null) r.run();
		}, delay);
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s != null)
			for (String kv : s.split(";"))
				if (kv.indexOf('=') > 0)
					m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		return m;
	}

	private static void merge(Camera c, int code, String kv) {
		if (c == null)
			return;
		Map<String, String> m = parse(c.replies.get(code));
		m.putAll(parse(kv));
		String s = "";
		for (Map.Entry<String, String> e : m.entrySet())
			s += e.getKey() + "=" + e.getValue() + ";";
		c.replies.put(code, s);
	}

	private Camera byHkid(int hkid) {
		for (Camera c : cameras.values())
			if (c.hkid == hkid) return c;
		return null;
	}

	private static void log(Camera c, String s) {
		if (c != null) c.log.add(s);
		System.out.println((c == null ? "?" : c.id) + ": " + s);
	}

	private String newCall(Camera c, int size, long delay) {
		Call k = new Call();
		k.id = "call" + ++ids;
		k.c = c;
		k.left = size;
		calls.put(k.id, k);
		if (delay > 0 && c != null && !"off".equals(c.net))
			main.postDelayed(k, delay);
		return k.id;
	}

	private void close(String id) {
		Call k = calls.remove(id);
		log(k == null ? null : k.c, "close " + id);
	}

	/** A frame each 100 ms; left < 0: live, else the bytes left to play. */
	class Call implements Runnable {
		String id;
		Camera c;
		int left, n;
		public void run() {
			if (calls.get(id) != this)
				return;
			byte[] f = new byte[W * H * 2];
			int x0 = n++ * 8 % W;
			for (int i = 0; i < W * H; i++) {
				int x = i % W, col = x >= x0 && x < x0 + 40 ? 0xFFE0 : (i / W / 8) << 11 | x / 10;
				f[2 * i] = (byte) col;
				f[2 * i + 1] = (byte) (col >> 8);
			}
			int s = left < 0 ? f.length : Math.min(f.length, left);
			if (left >= 0)
				left -= s;
			last = f;
			lastCam = c;
			if (aviVideo && avi != null)
				try {
					avi.write(f);
				} catch (IOException e) { e.printStackTrace(); }
			if (cb != null)
				cb.OnCallbackFunForDataServer(id, ByteBuffer.wrap(f), W, H, s, 0);
			if (left == 0)
				post(100, () -> {
					if (calls.get(id) == this) cb.OnCallbackFunForDataServer(id, null, 0, 0, -1, 0);
				});
			else
				main.postDelayed(this, 100);
		}
	}

	// server
	public void login(String user, String password, String host) { post(0, () -> cb.OnCallbackFunForComData(0, 1, 0, "")); }
	public void doRegWanService() { post(0, () -> cb.OnCallbackFunForRegionMonServer(1)); }

	public void getDevStatusEx(String devids, int count) {
		for (String id : parse(devids).values())
			getState(id);
	}

	public void getState(String devid) {
		Camera c = cameras.get(devid);
		String s = "devid=" + devid + ";pwd=" + (c == null ? "" : parse(c.replies.get(201)).getOrDefault("pwd", ""))
				+ ";status=" + (c == null || "off".equals(c.net) ? 0 : 1) + ";devtype=" + (c == null ? "" : c.video)
				+ ";audiotype=" + (c == null ? "" : c.audio) + ";";
		post(0, () -> cb.OnCallbackFunForComData(119, 0, s.length(), s));
	}

	public void getWanListItemEX() {}
	public int doCheckAccessPwd(String password, String wanPassword) { return wanPassword == null || wanPassword.isEmpty() || wanPassword.equals(password) ? 1 : 0; }

	// LAN search and device queries
	public void refreshLan() {
		for (Camera c : cameras.values())
			if ("lan".equals(c.net))
				post(0, () -> cb.OnCallbackFunForLanDate(c.id, c.video, c.hkid, 1, 1, c.audio));
	}

	public void getLanSysDevInfo(int hkid, String devid, int code) { log(cameras.get(devid), "getLanSysDevInfo " + code); }
	public void getWanSysDevInfo(String devid, int code) { log(cameras.get(devid), "getWanSysDevInfo " + code); }

	public String getLanSysInfo(int code, String devid) {
		Camera c = cameras.get(devid);
		String s = c == null ? null : c.replies.get(code);
		return s == null ? "" : s;
	}

	public void sendLanDataNoFormat(String devid, int hkid, String data) { sendWanDataNoFormat(devid, data); }

	public void sendWanDataNoFormat(String devid, String data) {
		Camera c = cameras.get(devid);
		int cmd = Integer.parseInt(parse(data).get("cmd"));
		if (cmd != 1117)
			merge(c, cmd, data.replaceFirst("cmd=\\d+;?", ""));
		else if (c != null && c.battery >= 0)
			post(0, () -> cb.OnCallbackFunForComData(107, c.battery, 1132, "devid=" + devid + ";"));
	}

	// settings
	public void setLanAlam(String devid, int hkid, int value) { setWanAlam(devid, value); }
	public void setWanAlam(String devid, int value) { merge(cameras.get(devid), 213, "alarm=" + value); }
	public void setLanAlarmSensitivity(String devid, int hkid, int sens, int channel) { setWanAlarmSensitivity(devid, sens, channel); }
	public void setWanAlarmSensitivity(String devid, int sens, int channel) { merge(cameras.get(devid), 205, "sens=" + sens); }
	public void doLanIoAramEX(int hkid, String devid, int io, int value) { doWanIoAram(devid, io, value); }
	public void doWanIoAram(String devid, int io, int value) { merge(cameras.get(devid), 218, "light=" + value); }

	// video
	public void regionVideoDataServer() {}
	public void regionAudioDataServer() {}
	public String callLanVideo(String devid, int hkid, String videoType, int channel, int stream, String audioType) { return newCall(cameras.get(devid), -1, 100); }
	public String callWanVideo(String devid, String videoType, int channel, int stream, String audioType) { return newCall(cameras.get(devid), -1, 100); }

	public void closeLanVideo(String callId) {
		close(callId);
		last = null;
	}

	public void closeWanVideo(String devid, String callId) { closeLanVideo(callId); }

	public String getTFFileList(String devid) {
		Camera c = cameras.get(devid);
		String s = "";
		if (c != null)
			for (Map.Entry<String, Integer> e : c.files.entrySet())
				s += e.getKey() + "," + e.getValue() + ";";
		return s;
	}

	public String callTFFilePlay(String devid, int hkid, String fileName) {
		Camera c = cameras.get(devid);
		Integer size = c == null ? null : c.files.get(fileName);
		return size == null ? null : newCall(c, size, 500);
	}

	public void doLocalsetQuality(int hkid, String devid, int quality) { log(cameras.get(devid), "doLocalsetQuality " + quality); }
	public void doWanSetQuality(String devid, int quality) { log(cameras.get(devid), "doWanSetQuality " + quality); }
	public void doLanVideoReversal(int hkid, short value) { log(byHkid(hkid), "doLanVideoReversal " + value); }
	public void doWanVideoReversal(String devid, short value) { log(cameras.get(devid), "doWanVideoReversal " + value); }
	public void setLanPTZ(int hkid, int dir, int speed) { log(byHkid(hkid), "setLanPTZ " + dir + " " + speed); }
	public void setWanPTZ(String devid, int dir, int speed) { log(cameras.get(devid), "setWanPTZ " + dir + " " + speed); }
	public void setLanPTZAutoControl(int hkid, int cmd, int value) { log(byHkid(hkid), "setLanPTZAutoControl " + cmd + " " + value); }
	public void setWanPTZAutoControl(String devid, int cmd, int value) { log(cameras.get(devid), "setWanPTZAutoControl " + cmd + " " + value); }
	public void setLanPreset(int hkid, int preset, int action) { log(byHkid(hkid), "setLanPreset " + preset + " " + action); }
	public void setWanPreset(String devid, int preset, int action) { log(cameras.get(devid), "setWanPreset " + preset + " " + action); }

	public void capture(String path, String name) {
		int r = captruePreset(path, name) == null ? -1 : 0;
		post(0, () -> cb.OnCallbackFunForRegionMonServer(r));
	}

	public Bitmap captruePreset(String path, String name) {
		if (last == null)
			return null;
		Bitmap b = DisplayView.toBitmap(last, W, H);
		try (FileOutputStream out = new FileOutputStream(path + name)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// audio
	public String callLanAudioListen(int hkid, String audioType) { return audio(byHkid(hkid), "callLanAudioListen"); }
	public String callWanAudioListen(String devid, String audioType) { return audio(cameras.get(devid), "callWanAudioListen"); }

	private String audio(Camera c, String what) {
		String id = newCall(c, -1, 0);
		log(c, what + " " + id);
		return id;
	}

	public void closeLanAudio(String callId) { close(callId); }
	public void closeWanAudio(String devid, String callId) { close(callId); }
	public String callLanAudioSay(int hkid, String audioType) { return audio(byHkid(hkid), "callLanAudioSay"); }
	public String callWanAudioSay(String devid, String audioType) { return audio(cameras.get(devid), "callWanAudioSay"); }
	public void closeLanAudioSay(String callId) { close(callId); }
	public void closeWanAudioSay(String devid, String callId) { close(callId); }

	// recording
	public void initAviInfo(int videoType, int fps, int audioType, String path, String fileName) {
		try {
			avi = new FileOutputStream(path + fileName);
		} catch (IOException e) { e.printStackTrace(); }
	}

	public void aviRecordVideo() { aviVideo = true; }
	public void aviRecordAudio() { log(lastCam, "aviRecordAudio"); }

	public void stopRecordClose() {
		aviVideo = false;
		try {
			if (avi != null) avi.close();
		} catch (IOException e) { e.printStackTrace(); }
		avi = null;
	}
}
