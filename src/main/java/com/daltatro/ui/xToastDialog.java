/*
 * Builds the app's message dialogs from one layout. build() inflates the layout without a window
 * title and fills the title and message, text() shows a view and sets its string, and button()
 * wires a labelled button. The edit and preset dialogs reuse these helpers. A listener passed to
 * createDialog is attached as it is, so that listener must dismiss the dialog itself; then() wraps
 * a listener so the dialog closes first.
 */
package com.daltatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltatro.camsoy.R;

public class xToastDialog {
	public static Dialog createDialog(Context context, int title, int msg) {
		return createDialog(context, title, msg, null);
	}

	public static Dialog createDialog(Context context, int title, int msg, View.OnClickListener ok) {
		Dialog d = build(context, title, msg);
		button(d, R.id.dialog_ok, R.string.ok, ok);
		return d;
	}

	// shared by the other dialogs: title / msg 0 are left hidden
	static Dialog build(Context context, int title, int msg) {
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_msg);
		if (title != 0) text(d, R.id.dialog_title, title);
		if (msg != 0) text(d, R.id.dialog_msg, msg);
		return d;
	}

	/**
	 * Also makes the view visible, because any view filled through here may start hidden in the
	 * layout.
	 */
	static TextView text(Dialog d, int id, int resId) {
		TextView t = (TextView) d.findViewById(id);
		t.setVisibility(View.VISIBLE);
		t.setText(resId);
		return t;
	}

	// a null listener only dismisses
	static void button(Dialog d, int id, int resId, View.OnClickListener l) {
		text(d, id, resId).setOnClickListener(l != null ? l : then(d, null));
	}

	/**
	 * Dismisses before calling l, and calls nothing more when l is null.
	 */
	static View.OnClickListener then(final Dialog d, final View.OnClickListener l) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (l != null) l.onClick(v);
			}
		};
	}
}
