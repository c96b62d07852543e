// Stand-in for the ad service's exit screen (the ad server is not rebuilt here): it shows no ad
// and ends the app, closing every activity of its task.
package com.impliment.ads;

import android.app.Activity;
import android.os.Bundle;

public class Exit extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishAffinity();
	}
}
