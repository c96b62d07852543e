// Stand-in for the banner's ad listener (the ad service is not rebuilt here): the stand-in banner
// loads no ad, so there is nothing for it to react to.
package android;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

public class a$3 extends AdListener {
	public a$3(a interstitial, RelativeLayout container, Context context) {
	}
}
