/*
 * Base class for the screen tests. It resets shared state before each test, builds cameras and
 * intents, starts activities and moves between them, and finds views by their declared onClick
 * handler. Each action helper ends by running the main looper's due tasks, so a test reads the
 * screen only after posted work has run. A screen is started with the same intent its caller
 * queued, which lets back() route its result to that caller.
 */
package com.daltatro.cam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltatro.bean.DevInfo;
import com.daltatro.camsoy.R;
import com.daltatro.util.Global;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import x1.Studio.Core.OnlineService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: the cameras of stubs/cameras.properties, starting screens, taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		OnlineService.load();
		// Global.isLogin is static, so without this reset a login in one test would carry into the
		// next.
		Global.isLogin = false;
	}

	static void idle(long ms) {
		// Advances the fake clock by ms and runs whatever falls due; with 0 it runs only the tasks
		// that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() takes the activity from create through resume, and idle(0) then runs the work it
		// posted.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle(0);
		return a;
	}

	/** The camera as the list knows it: LAN (netType 2) or WAN (1), online. */
	static DevInfo cam(String id, int netType) {
		// id must be a key of the stub's cameras.
		OnlineService.Camera c = OnlineService.cameras.get(id);
		DevInfo d = new DevInfo(null, null, id, id);
		d.setHkid(c.hkid);
		d.setVideotype(c.video);
		d.setAudioType(c.audio);
		d.setNetType(netType);
		d.setStatus(1);
		return d;
	}

	static Intent with(DevInfo d) {
		return new Intent().putExtra("devInfo", d);
	}

	/** The screen that a started, checked to be c, then run. */
	static <T extends Activity> T opened(Activity a, Class<T> c) {
		// Reading the started intent consumes it, so a later call sees the next intent or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/** Hands the result of screen, which caller started, back to caller. */
	static void back(Activity caller, Activity screen) {
		// receiveResult matches the request by its intent, so screen must have been started with
		// the intent that caller queued, as opened() does.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle(0);
	}

	/** Taps the view whose android:onClick names handler. */
	static void tap(Activity a, String handler) {
		tap(a.getWindow().getDecorView(), handler);
	}

	static void tap(View root, String handler) {
		View v = find(root, handler);
		if (v == null)
			throw new AssertionError("no view calls " + handler);
		v.performClick();
		idle(0);
	}

	/** A finger moved from (x0, y0) to (x1, y1) over v. */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// Sends three events, 10 ms apart, as one gesture; the move jumps straight to the end
		// point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
		idle(0);
	}

	private static View find(View v, String handler) {
		View.OnClickListener l = shadowOf(v).getOnClickListener();
		// A view wired by android:onClick in XML gets the framework's DeclaredOnClickListener,
		// whose private mMethodName field holds the handler name. The search is depth first and
		// returns the first match.
		if (l != null && l.getClass().getSimpleName().equals("DeclaredOnClickListener")
				&& handler.equals(ReflectionHelpers.getField(l, "mMethodName")))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), handler);
				if (f != null)
					return f;
			}
		return null;
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Every text that v shows. */
	static String shown(View v) {
		// Each TextView, buttons and fields included, adds its text followed by '|' in tree order.
		// So contains("C100|") matches any text that ends in C100.
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Types s into the latest dialog's field and taps its OK. */
	static void answer(String s) {
		((TextView) dialog().findViewById(R.id.msg_edit)).setText(s);
		// Whether the dialog closes is decided by the OK button's own listener.
		dialog().findViewById(R.id.dialog_ok).performClick();
		idle(0);
	}

	static List<String> log(String id) {
		return OnlineService.cameras.get(id).log;
	}

	static String reply(String id, int code) {
		// Returns the stub's stored reply for this code, which the tests read to see what the app
		// wrote to the camera.
		return OnlineService.getInstance().getLanSysInfo(code, id);
	}
}
