/*
 * Writes a 12 x 12 red PNG under a save-style name in the cache folder and opens the save screen
 * with its path in the "pathh" extra, the key the blend screen uses. Each test then taps a button
 * with a down and up touch pair and checks the outcome. The outcomes are the shown image, the
 * media scan broadcast and its toast, a share chooser per button, and the file's deletion on back.
 */
package com.valsaria.blendmedoublrexpousure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the save screen shows the saved image, indexes it, shares it and discards it. */
@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
	/**
	 * The file the save screen is given. Back is expected to delete it.
	 */
	File saved;
	SaveActivity activity;

	@Before
	public void openSaveScreen() throws Exception {
		// The launch screen is set up first, as the blend screen tests do, and its cache folder
		// holds the test file.
		Photo_Select_Activity launch = Robolectric.setupActivity(Photo_Select_Activity.class);
		// The name follows the blend screen's MI_ pattern and ends in .jpg, though the content
		// written is PNG.
		saved = new File(launch.getCacheDir(), "MI_01012026_1200.jpg");
		Bitmap image = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(saved)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity = Robolectric.buildActivity(SaveActivity.class,
				new Intent().putExtra("pathh", saved.getPath())).setup().get();
	}

	@Test
	public void showsTheSavedImage() {
		ImageView shown = activity.findViewById(R.id.mainImageView);
		assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(3, 3));
	}

	@Test
	public void saveAsksTheMediaScannerToIndexIt() {
		tap(R.id.save);
		// The first broadcast after the tap must be the media scan for exactly this file.
		Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
		assertEquals("Image Saved Sussefully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareButtonsSendTheFileThroughAChooser() {
		int[] buttons = { R.id.share, R.id.facebook, R.id.whatsup, R.id.insta };
		// null means the plain share button sets no package, so every app that takes the send
		// appears in the chooser.
		String[] packages = { null, "com.facebook.katana", "com.whatsapp", "com.instagram.android" };
		for (int i = 0; i < buttons.length; i++) {
			tap(buttons[i]);
			// Each tap starts one chooser, and reading it here consumes it so the next loop round
			// sees only its own.
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(packages[i], send.getPackage());
			assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void backDeletesTheFileAndCloses() {
		tap(R.id.back);
		// The file is gone before the screen finishes.
		assertFalse(saved.exists());
		assertTrue(activity.isFinishing());
		// Back opens no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A finger down and up on the button. */
	private void tap(int button) {
		long now = SystemClock.uptimeMillis();
		// Down then up at (5,5) with the same time stamps, the whole of a short tap as a touch
		// listener sees it.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			activity.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
		}
	}
}
