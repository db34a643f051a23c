/*
 * Shows the video-preset dialog with Replace, Delete and Cancel buttons. Replace and Delete are
 * wrapped by then(), so the dialog closes before the caller's listener runs. Cancel only closes
 * it.
 */
package com.daltatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltatro.camsoy.R;

public class xToastPresetDialog {
	public static Dialog createDialog(Context context, View.OnClickListener replace, View.OnClickListener delete) {
		Dialog d = xToastDialog.build(context, R.string.video_preset, 0);
		xToastDialog.button(d, R.id.dialog_ok, R.string.ui_replace, xToastDialog.then(d, replace));
		xToastDialog.button(d, R.id.dialog_del, R.string.device_delete, xToastDialog.then(d, delete));
		xToastDialog.button(d, R.id.dialog_cancel, R.string.cancel, null);
		return d;
	}
}
