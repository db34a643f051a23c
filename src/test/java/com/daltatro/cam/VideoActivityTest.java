/*
 * Robolectric tests that run VideoActivity against simulated cameras. Each test opens the activity
 * for a camera id and advances the looper clock. It then checks view visibility, toasts, files
 * written to the capture, record and preset folders, and the command log kept per camera. Native
 * graphics mode lets the rendered display be read back as real pixels. clean() runs before every
 * test so that newest() can require exactly one file per folder.
 */
package com.daltatro.cam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaActionSound;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daltatro.camsoy.R;
import com.daltatro.util.FileUtil;
import com.daltatro.util.SharedPreferencesMaganger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaActionSound;

import java.io.File;
import java.io.FileInputStream;

import x1.Studio.Core.OnlineService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 26-36: live video and card playback. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest extends AppTest {
	/**
	 * The camera id most tests open with netType 2; the log lines expected for it are the LAN
	 * forms of the calls, such as setLanPTZ and setLanPreset.
	 */
	private static final String LAN = "Cooky0001";

	/**
	 * Starts VideoActivity for the given camera without advancing the clock, so no frame has
	 * arrived when this returns.
	 */
	private static VideoActivity live(String id, int netType) {
		return start(VideoActivity.class, with(cam(id, netType)));
	}

	private static int shown(VideoActivity v, int id) {
		return v.findViewById(id).getVisibility();
	}

	/**
	 * Gives the resource id that the view's background drawable was built from, read through its
	 * Robolectric shadow. This is how tests tell a selected icon (the _s drawables) from a plain
	 * one.
	 */
	private static int image(VideoActivity v, int id) {
		return shadowOf(v.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Does not compare dates: it asserts the folder holds exactly one file and returns that file.
	 * listFiles gives null for a missing folder, so the length check then throws.
	 */
	private static File newest(String dir) {
		File[] f = new File(dir).listFiles();
		assertEquals(1, f.length);
		return f[0];
	}

	@Before
	public void clean() {
		// Deletes only the files in each folder and leaves subfolders alone. The null check skips
		// a folder that does not exist yet.
		for (String dir : new String[] { FileUtil.capturePath, FileUtil.recordPath, FileUtil.presetPath }) {
			File[] files = new File(dir).listFiles();
			if (files != null)
				for (File f : files)
					f.delete();
		}
	}

	@Test
	public void job26_liveViewDrawsFramesThenHidesControls_noFrameCloses() {
		// Without a frame from the camera, after ten seconds the activity shows video_fail and
		// finishes.
		VideoActivity off = live("OFF00003", 2);
		idle(10000);
		assertEquals(off.getString(R.string.video_fail), toast());
		assertTrue(off.isFinishing());
		VideoActivity v = live(LAN, 2);
		assertEquals(View.VISIBLE, shown(v, R.id.load_pb));
		// After 250 ms of looper time the first frame has arrived, so the loading bar and the
		// thumbnail are gone.
		idle(250);
		assertEquals(View.GONE, shown(v, R.id.load_pb));
		assertEquals(View.GONE, shown(v, R.id.thum_img));
		View display = v.findViewById(R.id.displayManagerView);
		// Draws the display into a bitmap of the view's own size. A centre pixel of 0 (transparent
		// black) would mean no frame was drawn.
		Bitmap b = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		display.draw(new Canvas(b));
		assertNotEquals(0, b.getPixel(display.getWidth() / 2, display.getHeight() / 2));
		// After three seconds without touch the top bar hides. A drag that starts and ends at
		// (10,10) acts as a tap and shows the bar again.
		idle(3000);
		assertEquals(View.INVISIBLE, shown(v, R.id.video_topbar));
		drag(display, 10, 10, 10, 10);
		assertEquals(View.VISIBLE, shown(v, R.id.video_topbar));
		// Volume-up is not consumed by the activity, so onKeyDown returns false.
		assertFalse(v.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void job27_playbackFollowsFramesIsRecordedAndEnds() {
		// The playback call is opened before the activity starts. Its id is passed as "callid",
		// with islive false and the file size, which the activity uses as the progress bar target.
		String call = OnlineService.getInstance().callTFFilePlay(LAN, 1, "rec_0101.avi");
		Intent i = with(cam(LAN, 2)).putExtra("islive", false).putExtra("filesize", 409600).putExtra("callid", call);
		VideoActivity v = start(VideoActivity.class, i);
		idle(1000);
		// Progress equals the full 409600 bytes after one second, so the whole file was played and
		// written to the record folder.
		assertEquals(409600, ((ProgressBar) v.findViewById(R.id.record_pb)).getProgress());
		assertTrue(newest(FileUtil.recordPath).length() > 0);
		assertEquals(v.getString(R.string.sdfile_play_finish), text(dialog().getWindow().getDecorView(), R.id.dialog_msg));
		dialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(v.isFinishing());
	}

	@Test
	public void job28_qualityIsStoredMarkedAndSent() {
		VideoActivity v = live(LAN, 2);
		tap(v, "showQuality");
		assertEquals(View.VISIBLE, shown(v, R.id.right_ll));
		v.findViewById(R.id.hd_tv).performClick();
		assertEquals(2, SharedPreferencesMaganger.getQuality(ctx));
		assertEquals(v.getColor(R.color.video_quality), ((ColorDrawable) v.findViewById(R.id.hd_tv).getBackground()).getColor());
		assertTrue(log(LAN).contains("doLocalsetQuality 2"));
	}

	@Test
	public void job29_snapshotClicksAndWritesJpeg_failsWithoutFrame() throws Exception {
		VideoActivity v = live(LAN, 2);
		// The first capture comes before any frame and fails. The second comes after 250 ms and
		// succeeds. The shutter sound plays for both taps, giving a count of 2.
		tap(v, "capture");
		assertEquals(v.getString(R.string.video_capture_fail), toast());
		idle(250);
		tap(v, "capture");
		assertEquals(v.getString(R.string.video_capture_success), toast());
		assertEquals(2, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
		try (FileInputStream in = new FileInputStream(newest(FileUtil.capturePath))) {
			// 0xFF 0xD8 is the JPEG start-of-image marker, so the snapshot was saved as a JPEG.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void job30_talkAndListenCloseEachOther() {
		VideoActivity v = live(LAN, 2);
		tap(v, "speak");
		assertEquals(R.drawable.video_speak_s, image(v, R.id.video_speak_icon));
		tap(v, "listen");
		assertEquals(R.drawable.video_speak, image(v, R.id.video_speak_icon));
		assertEquals(R.drawable.video_listen_s, image(v, R.id.video_listen_icon));
		// The third and second log lines from the end show the talk call being opened and then
		// closed when listen is tapped, so the two modes cannot be active together.
		assertEquals("callLanAudioSay call2", log(LAN).get(log(LAN).size() - 3));
		assertEquals("close call2", log(LAN).get(log(LAN).size() - 2));
	}

	@Test
	public void job31_recordWritesFileWithTimer() {
		VideoActivity v = live(LAN, 2);
		idle(250);
		tap(v, "record");
		assertEquals(View.VISIBLE, shown(v, R.id.recordflag_ll));
		idle(1000);
		// One second of looper time after recording starts, the timer reads 00:01.
		assertEquals("00:01", text(v, R.id.recordflag_tv));
		tap(v, "record");
		assertEquals(v.getString(R.string.video_record_success), toast());
		assertEquals(View.GONE, shown(v, R.id.recordflag_ll));
		assertTrue(newest(FileUtil.recordPath).length() > 0);
	}

	@Test
	public void job32_flipOnWan() {
		// One tap on a WAN camera sends two reversal commands, value 1 and then value 2, as the
		// log's last two entries.
		tap(live("WAN00002", 1), "filp");
		assertTrue(log("WAN00002").toString().endsWith("doWanVideoReversal 1, doWanVideoReversal 2]"));
	}

	@Test
	public void job33_presetsSaveGoReplaceAndDelete() {
		VideoActivity v = live(LAN, 2);
		idle(250);
		tap(v, "preset");
		assertEquals(View.VISIBLE, shown(v, R.id.SubPanelOfPresetposition));
		View slot = v.findViewById(R.id.BtnPosition3);
		File saved = new File(FileUtil.presetPath, LAN + "_3");
		slot.performClick();
		assertTrue(saved.exists());
		assertEquals(v.getString(R.string.video_preset_success), toast());
		slot.performClick();
		slot.performLongClick();
		dialog().findViewById(R.id.dialog_ok).performClick();
		// The first click saves slot 3 (action 1) and writes the preset image. The second click
		// goes to it (action 2). A long click confirmed with OK saves it again (action 1).
		assertEquals("[setLanPreset 3 1, setLanPreset 3 2, setLanPreset 3 1]", log(LAN).subList(log(LAN).size() - 3, log(LAN).size()).toString());
		slot.performLongClick();
		dialog().findViewById(R.id.dialog_del).performClick();
		// Long click followed by delete removes the stored image for slot 3.
		assertFalse(saved.exists());
	}

	@Test
	public void job34_swipeSendsPtzThenStop() {
		VideoActivity v = live(LAN, 2);
		// A drag from x=200 to x=20 at the same height is a leftward swipe. It shows the left
		// arrow and sends setLanPTZ with direction 2.
		drag(v.findViewById(R.id.displayManagerView), 200, 100, 20, 100);
		assertEquals(View.VISIBLE, shown(v, R.id.ptz_arrow_left));
		assertTrue(log(LAN).contains("setLanPTZ 2 0"));
		// Within 500 ms the arrow hides and a stop (setLanPTZ 0 0) is sent.
		idle(500);
		assertEquals(View.GONE, shown(v, R.id.ptz_arrow_left));
		assertTrue(log(LAN).contains("setLanPTZ 0 0"));
	}

	@Test
	public void job35_ledSendsAutoControl() {
		tap(live(LAN, 2), "led");
		assertTrue(log(LAN).contains("setLanPTZAutoControl 3 0"));
	}

	@Test
	public void job36_batteryLevelShownAfterFirstFrame() {
		VideoActivity v = live(LAN, 2);
		idle(250);
		assertEquals(View.VISIBLE, shown(v, R.id.dian_icon));
		// The battery icon appears only after the first frame. Its drawable level, 3 here, carries
		// the reported battery value.
		assertEquals(3, ((ImageView) v.findViewById(R.id.dian_icon)).getDrawable().getLevel());
	}
}
