/*
 * An ordered list of buttons that a SwipeMenuCreator fills; rows show them in the order they were
 * added. The context argument is not kept.
 */
package com.daltatro.ui.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;

public class SwipeMenu {
	private ArrayList<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public ArrayList<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
