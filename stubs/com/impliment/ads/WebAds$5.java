// Part of the web ad service's stand-in: the exit dialog's Yes, which closes the dialog and the
// activity that showed it.
package com.impliment.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class WebAds$5 implements DialogInterface.OnClickListener {
	private final AlertDialog dialog;
	private final Context context;

	public WebAds$5(WebAds webAds, AlertDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface which, int button) {
		dialog.dismiss();
		((Activity) context).finish();
	}
}
