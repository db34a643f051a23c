/*
 * Holds how one menu button looks: background, width in pixels, title as a string resource ID,
 * text size and text color. The list copies these onto a TextView.
 */
package com.daltatro.ui.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private Drawable background;
	private int width, title, titleSize, titleColor;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) { this.background = background; }
	public Drawable getBackground() { return background; }
	public void setWidth(int width) { this.width = width; }
	public int getWidth() { return width; }
	public void setTitle(int resId) { title = resId; }
	public int getTitle() { return title; }
	public void setTitleSize(int size) { titleSize = size; }
	public int getTitleSize() { return titleSize; }
	public void setTitleColor(int color) { titleColor = color; }
	public int getTitleColor() { return titleColor; }
}
