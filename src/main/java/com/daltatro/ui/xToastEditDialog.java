/*
 * Shows a titled dialog with a text field, an OK button and a Cancel button. OK gets the caller's
 * listener unwrapped, so the dialog stays open until that listener closes it. Cancel only
 * dismisses.
 */
package com.daltatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltatro.camsoy.R;

public class xToastEditDialog {
	public static Dialog createDialog(Context context, int title, View.OnClickListener ok) {
		Dialog d = xToastDialog.build(context, title, 0);
		d.findViewById(R.id.msg_edit).setVisibility(View.VISIBLE);
		xToastDialog.button(d, R.id.dialog_ok, R.string.ok, ok);
		xToastDialog.button(d, R.id.dialog_cancel, R.string.cancel, null);
		return d;
	}
}
