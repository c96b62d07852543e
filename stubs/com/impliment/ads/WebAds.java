// Stand-in for the web ad service's client (the ad server is not rebuilt here): it points the ad
// page at this machine, where no ad server runs, and hands the app the phone's connectivity.
// It has no anonymous classes: their compiled names (WebAds$1 ...) would clash with WebAds$1.java.
package com.impliment.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.RelativeLayout;

public class WebAds {
	public ConnectivityManager connectivityManager;
	public RelativeLayout adContainer;
	public String baseUrl = "http://localhost/ads/";
	public String urlSuffix;

	public WebAds(Context context, String packageName) {
		this.connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.urlSuffix = "?app=" + packageName;
	}
}
