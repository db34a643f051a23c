/*
 * Builds a title-less Dialog that shows only a progress spinner; the caller shows and dismisses
 * it.
 */
package com.daltatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class xLoadingDialog {
	public static Dialog createLoadingDialog(Context context) {
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(new ProgressBar(context));
		return d;
	}
}
