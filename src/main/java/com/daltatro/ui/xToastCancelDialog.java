/*
 * Builds a dialog through xToastDialog.build with 0 and msg, then passes ok to the OK button and
 * null to the Cancel button.
 */
package com.daltatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltatro.camsoy.R;

public class xToastCancelDialog {
	public Dialog createDialog(Context context, int msg, View.OnClickListener ok) {
		Dialog d = xToastDialog.build(context, 0, msg);
		xToastDialog.button(d, R.id.dialog_ok, R.string.ok, ok);
		xToastDialog.button(d, R.id.dialog_cancel, R.string.cancel, null);
		return d;
	}
}
