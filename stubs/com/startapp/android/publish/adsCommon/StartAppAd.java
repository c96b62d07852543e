// Stand-in for an ad network's splash control (the ad service is not rebuilt here): there is no
// splash ad to disable.
package com.startapp.android.publish.adsCommon;

public final class StartAppAd {
	private StartAppAd() {
	}

	public static void disableSplash() {
	}
}
