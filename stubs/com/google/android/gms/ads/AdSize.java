// Stand-in for the ad library's banner sizes (the ad service is not rebuilt here): a height in dp.
package com.google.android.gms.ads;

/**
 * SMART_BANNER is always 50 dp here, whereas the library's smart banner height depends on the
 * screen height.
 */
public final class AdSize {
	/** A banner as wide as the screen and 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
