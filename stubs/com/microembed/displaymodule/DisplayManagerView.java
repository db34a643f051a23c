/*
 * Stand-in for the video renderer of the camera SDK (com.microembed.displaymodule): one display that
 * draws the last frame scaled to the view and reports touches and swipes.
 */
package com.microembed.displaymodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DisplayManagerView extends View {
	public interface OnDisplayManagerViewListener {
		void onTouchStart();

		void onSelectionChanged(DisplayView a, DisplayView b);

		void onSwipeOnDisplay(DisplayView v, int direction);
	}

	private final DisplayView display = new DisplayView(this);
	private OnDisplayManagerViewListener listener;
	private float downX, downY;

	public DisplayManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisplayNum(int n) {}

	public void setLayout(int layout) {}

	public void setExclusive(boolean exclusive) {}

	public void setOnDisplayManagerViewListener(OnDisplayManagerViewListener l) {
		listener = l;
	}

	public DisplayView currentDisplay() {
		return display;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			if (listener != null) listener.onTouchStart();
		} else if (e.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float dx = e.getX() - downX, dy = e.getY() - downY;
			if (Math.max(Math.abs(dx), Math.abs(dy)) > 40 * getResources().getDisplayMetrics().density)
				listener.onSwipeOnDisplay(display, Math.abs(dy) > Math.abs(dx) ? (dy < 0 ? 0 : 1) : (dx < 0 ? 2 : 3));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (display.bitmap != null)
			canvas.drawBitmap(display.bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}
}
