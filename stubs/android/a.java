// Stand-in for the interstitial ad service's client (not rebuilt here): it loads and shows no ad,
// it only logs each call, so a run can see when the app would show an interstitial.
// It has no anonymous classes: their compiled names (a$1, a$2, a$3) would clash with a$3.java.
package android;

import android.content.Context;
import android.util.Log;

public class a {
	public static final String TAG = "InterstitialStandIn";

	private final String adUnitId;

	public a(Context context, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.i(TAG, "load " + adUnitId);
	}

	public void showAd(Context context, String adUnitId) {
		Log.i(TAG, "interstitial shows: " + adUnitId);
	}

	public void a() {
		Log.i(TAG, "ready " + adUnitId);
	}

	public void b(Context context, String adUnitId) {
		Log.i(TAG, "interstitial shows on leaving: " + adUnitId);
	}
}
