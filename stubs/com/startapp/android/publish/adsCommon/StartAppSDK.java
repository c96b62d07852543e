// Stand-in for an ad network's SDK (the ad service is not rebuilt here): init does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
	private StartAppSDK() {
	}

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
