/*
 * Exercises the launch screen. It checks the ad shown in its container on a first and a later
 * launch, and the chain from the pick control through the photo picker (request 1) and the cropper
 * (request 3) to the blend screen. It also covers a cancelled pick and what back does with and
 * without a network. Results are delivered with receiveResult, and network state is faked through
 * Robolectric's ConnectivityManager shadow. nextStarted reads each started-for-result intent and
 * checks its request code.
 */
package com.valsaria.blendmedoublrexpousure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.impliment.ads.Exit;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 1, 2 and 14: the launch screen, picking and cropping a photo, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {

	@Test
	public void launchShowsPickControlWithBannerThenWebAd() {
		Photo_Select_Activity first = Robolectric.setupActivity(Photo_Select_Activity.class);
		assertEquals(View.VISIBLE, first.findViewById(R.id.Galleryyyy).getVisibility());
		ViewGroup ads = first.findViewById(R.id.XXX);
		// On the first launch the ad container's first child is the banner view.
		assertTrue(ads.getChildAt(0) instanceof AdView);

		// A second launch in the same run shows the web ad instead and leaves the rand value at 0.
		Photo_Select_Activity second = Robolectric.setupActivity(Photo_Select_Activity.class);
		assertTrue(((ViewGroup) second.findViewById(R.id.XXX)).getChildAt(0) instanceof WebView);
		assertEquals(0, AppPrefs.getRand(second));
	}

	@Test
	public void pickedPhotoIsCroppedSquareAndOpensBlendScreen() throws Exception {
		Photo_Select_Activity activity = Robolectric.setupActivity(Photo_Select_Activity.class);
		activity.findViewById(R.id.Galleryyyy).performClick();
		// The picker is not started at once. It appears only after a second of main looper time.
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Request code 1 is the photo pick. The crop later uses 3.
		Intent pick = nextStarted(activity, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picked = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A 40 x 24 image: the square crop keeps the full height, giving 24 x 24, cut from x =
			// (40 - 24) / 2 = 8.
			Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// receiveResult hands the picked file's URI to the activity's result handling as if the
		// picker had returned.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = nextStarted(activity, 3);
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		// The cropper actually runs, and its stored result code and intent are passed back to the
		// launch screen unchanged.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		Intent blend = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), blend.getComponent().getClassName());
		// The bitmap handed to the blend screen is the square crop.
		assertEquals(24, AppPrefs.sharedBitmap.getWidth());
		assertEquals(24, AppPrefs.sharedBitmap.getHeight());
	}

	@Test
	public void cancelledPickStaysOnLaunchScreen() {
		Photo_Select_Activity activity = Robolectric.setupActivity(Photo_Select_Activity.class);
		activity.findViewById(R.id.Galleryyyy).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent pick = nextStarted(activity, 1);
		// A cancel with no data must start nothing and keep the launch screen open.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backOfflineAsksBeforeClosing() {
		Photo_Select_Activity activity = Robolectric.setupActivity(Photo_Select_Activity.class);
		// Takes the ConnectivityManager held by the screen's static webAds field, so the faked
		// state is the one the screen reads.
		ConnectivityManager network = Photo_Select_Activity.webAds.connectivityManager;
		// Both mobile and wifi are reported disconnected, which is the case that shows the exit
		// dialog.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You Want To Exit ?", shadowOf(dialog).getTitle().toString());
		// No must only dismiss the dialog. Idling the looper lets the dismiss take effect before
		// the checks.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Yes closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOnlineOpensExitScreen() {
		Photo_Select_Activity activity = Robolectric.setupActivity(Photo_Select_Activity.class);
		// With Robolectric's default network state, which counts as online here, back opens the
		// Exit screen and shows no dialog.
		activity.onBackPressed();
		assertEquals(Exit.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void deviceWithoutMobileRadioShowsWebAdAndLeaves() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null info for TYPE_MOBILE imitates a device with no mobile radio. The screen must
		// still work from the wifi state alone.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		setWifi(network, NetworkInfo.State.CONNECTED);
		// Set before launch so that this launch shows the web ad.
		AppPrefs.setRand(RuntimeEnvironment.getApplication(), 1);
		Photo_Select_Activity activity = Robolectric.setupActivity(Photo_Select_Activity.class);
		assertTrue(((ViewGroup) activity.findViewById(R.id.XXX)).getChildAt(0) instanceof WebView);
		activity.onBackPressed();
		assertEquals(Exit.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once wifi drops as well, the same back press falls to the exit dialog.
		setWifi(network, NetworkInfo.State.DISCONNECTED);
		activity.onBackPressed();
		assertEquals("Do You Want To Exit ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static void setWifi(ConnectivityManager network, NetworkInfo.State state) {
		// DetailedState and State share the names CONNECTED and DISCONNECTED, so valueOf maps one
		// to the other.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	/** The next activity started for a result, checked for its request code. */
	private static Intent nextStarted(Activity activity, int requestCode) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Robolectric also records a start for result as an ordinary start. Draining it here keeps
		// later getNextStartedActivity checks from seeing it again.
		shadowOf(activity).getNextStartedActivity();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}
}
