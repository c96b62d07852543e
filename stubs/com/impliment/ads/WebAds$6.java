// Part of the web ad service's stand-in: the exit dialog's No, which only closes the dialog.
package com.impliment.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class WebAds$6 implements DialogInterface.OnClickListener {
	private final AlertDialog dialog;

	public WebAds$6(WebAds webAds, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface which, int button) {
		dialog.dismiss();
	}
}
