/*
 * A ListView with two extra gestures. A horizontal swipe on a row shows or hides that row's button
 * menu. A downward pull at the top shows a header and, if released far enough, calls onRefresh.
 * dispatchTouchEvent classifies each gesture once and from then on handles it itself instead of
 * the list. setAdapter wraps the caller's adapter so every row carries a hidden menu from the
 * SwipeMenuCreator, and openMenu remembers the one menu that is shown.
 */
package com.daltatro.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatro.camsoy.R;
import com.daltatro.ui.pulltorefresh.RefreshTime;
import com.daltatro.ui.swipemenulistview.SwipeMenu;
import com.daltatro.ui.swipemenulistview.SwipeMenuCreator;
import com.daltatro.ui.swipemenulistview.SwipeMenuItem;

public class PullToRefreshSwipeMenuListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();
		void onLoadMore();
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private IXListViewListener listener;
	private OnMenuItemClickListener menuListener;
	private SwipeMenuCreator creator;
	private boolean pullEnable, refreshing;
	private View header, openMenu;
	private TextView stateTv, timeTv;
	private float downX, downY;
	private int mode; // 0 none, 1 swipe (left shows a menu, right hides it), 2 pull
	/**
	 * slop, 30 dp, is how far a finger must move before a gesture is classified. pullHeight, 60
	 * dp, is the pull beyond which a release starts a refresh.
	 */
	private final int slop, pullHeight;

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = DensityUtil.dip2px(context, 30);
		// The inner column holds the state and time text and is the part that is shown and hidden.
		// The outer layout is added as an unselectable header, so list position 0 is the header.
		LinearLayout v = new LinearLayout(context), h = new LinearLayout(context);
		h.setOrientation(LinearLayout.VERTICAL);
		h.setGravity(Gravity.CENTER);
		h.setPadding(0, slop / 3, 0, slop / 3);
		h.setVisibility(GONE);
		h.addView(stateTv = new TextView(context));
		h.addView(timeTv = new TextView(context));
		v.addView(header = h, -1, -2);
		addHeaderView(v, null, false);
		pullHeight = DensityUtil.dip2px(context, 60);
		setRefreshTime(RefreshTime.getRefreshTime(context));
	}

	public void setPullRefreshEnable(boolean enable) {
		pullEnable = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setRefreshTime(String time) {
		timeTv.setText(getContext().getString(R.string.ui_refresh_time, time));
	}

	/**
	 * Call this when a refresh finishes. Until then refreshing stays true and no new pull can
	 * start.
	 */
	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void setMenuCreator(SwipeMenuCreator c) {
		creator = c;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		menuListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		int act = e.getActionMasked();
		float dx = e.getX() - downX, dy = e.getY() - downY;
		if (act == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			mode = 0;
		} else if (mode == 0 && act != MotionEvent.ACTION_CANCEL) {
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) mode = 1;
			else if (dy > slop && pullEnable && !refreshing && getFirstVisiblePosition() == 0) mode = 2;
			if (mode != 0) {
				// the gesture is ours: no click / item click for the views below
				MotionEvent c = MotionEvent.obtain(e);
				c.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(c);
				c.recycle();
			}
		}
		if (mode == 0) return super.dispatchTouchEvent(e);
		boolean up = act == MotionEvent.ACTION_UP;
		if (mode == 2) {
			// refreshing becomes true only on a release beyond pullHeight. While the finger moves
			// it stays false, so the header shows the pull or release text.
			refreshing = up && dy > pullHeight;
			header.setVisibility(VISIBLE);
			stateTv.setText(refreshing ? R.string.ui_refreshing : dy > pullHeight ? R.string.ui_release : R.string.ui_pull);
			if (refreshing && listener != null) listener.onRefresh();
			else if (!refreshing && (up || act == MotionEvent.ACTION_CANCEL)) header.setVisibility(GONE);
		} else if (up) {
			// A left swipe opens the menu of the row under the first touch. A right swipe passes
			// -1, which, like the header position, only closes the open menu.
			showMenu(dx < 0 ? pointToPosition(getWidth() / 2, (int) downY) : -1);
		}
		return true;
	}

	private void showMenu(int pos) {
		if (openMenu != null) openMenu.setVisibility(GONE);
		if (pos < getHeaderViewsCount()) return;
		// Assumes the row is on screen. The child index is the position minus the first visible
		// position, and child 1 of a wrapped row is its menu.
		openMenu = ((ViewGroup) getChildAt(pos - getFirstVisiblePosition())).getChildAt(1);
		openMenu.setVisibility(VISIBLE);
	}

	// each row: the adapter's view + its swipe menu (hidden)
	@Override
	public void setAdapter(final ListAdapter a) {
		openMenu = null;
		// Forwards count, items, ids and observers to a, so a's change notifications still refresh
		// the list.
		super.setAdapter(new BaseAdapter() {
			public int getCount() { return a.getCount(); }
			public Object getItem(int p) { return a.getItem(p); }
			public long getItemId(int p) { return a.getItemId(p); }
			public void registerDataSetObserver(DataSetObserver o) { a.registerDataSetObserver(o); }
			public void unregisterDataSetObserver(DataSetObserver o) { a.unregisterDataSetObserver(o); }

			public View getView(final int p, View convertView, ViewGroup parent) {
				Context c = getContext();
				LinearLayout row = new LinearLayout(c);
				// Each row is built fresh, ignoring convertView. The content takes the width left
				// beside a menu sized to its buttons.
				row.addView(a.getView(p, null, row), new LinearLayout.LayoutParams(0, -2, 1));
				final LinearLayout m = new LinearLayout(c);
				m.setVisibility(GONE);
				row.addView(m, -2, -1);
				final SwipeMenu menu = new SwipeMenu(c);
				if (creator != null) creator.create(menu);
				for (int i = 0; i < menu.getMenuItems().size(); i++) {
					SwipeMenuItem it = menu.getMenuItems().get(i);
					TextView t = new TextView(c);
					t.setBackground(it.getBackground());
					t.setText(it.getTitle());
					t.setTextSize(it.getTitleSize());
					t.setTextColor(it.getTitleColor());
					t.setGravity(Gravity.CENTER);
					final int index = i;
					t.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Hides the menu before telling the listener the row position and the
							// button index.
							m.setVisibility(GONE);
							if (menuListener != null) menuListener.onMenuItemClick(p, menu, index);
						}
					});
					m.addView(t, it.getWidth(), -1);
				}
				return row;
			}
		});
	}
}
