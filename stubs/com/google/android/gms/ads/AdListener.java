// Stand-in for the ad library's banner listener (the ad service is not rebuilt here).
package com.google.android.gms.ads;

/**
 * This stub has no callback methods, unlike the library's AdListener, which offers overridable
 * ones such as onAdLoaded.
 */
public abstract class AdListener {
}
