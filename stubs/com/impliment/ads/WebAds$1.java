// Stand-in for the web ad's page client (the ad server is not rebuilt here): the ad page loads in
// the web view itself, with the plain WebViewClient behaviour.
package com.impliment.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebAds$1 extends WebViewClient {
	public WebAds$1(WebAds webAds, Context context, WebView webView) {
	}
}
