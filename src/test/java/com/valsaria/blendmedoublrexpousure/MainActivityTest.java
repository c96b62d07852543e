/*
 * Drives the blend screen as a user would and judges it by one pixel, (5,5), of the bitmap the
 * preview shows. Each test starts with the launch screen set up, a flat 20 x 20 photo in
 * AppPrefs.sharedBitmap and a fresh MainActivity. The helpers tap thumbnails, pick popup
 * categories, touch the original button, press Done and read pixels. assertBlend rebuilds the
 * expected colour from PHOTO and one pixel of the overlay drawable. The editor round trips build
 * Image_Editing_Activity from the intent the blend screen started, pausing and resuming the blend
 * screen around it.
 */
package com.valsaria.blendmedoublrexpousure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 11 and 13: the blend screen, as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Channels are red 40, green 60 and blue 80. The photo is flat, so any of its pixels equals
	 * this value.
	 */
	static final int PHOTO = Color.rgb(40, 60, 80);

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void openBlendScreen() {
		// The launch screen sets up the ad clients that the blend screen uses.
		Robolectric.setupActivity(Photo_Select_Activity.class);
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		// It is set before the blend screen is built, because that screen takes its base photo
		// from here during setup.
		AppPrefs.sharedBitmap = photo;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void firstBlendIsEffect23LightenAtFullStrength() {
		// With nothing tapped, the preview must already be effect_23_1 blended in LIGHTEN mode.
		assertBlend(overlay(R.drawable.effect_23_1), "LIGHTEN");
	}

	@Test
	public void tappedThumbnailBlendsThatOverlay() {
		// Positions are zero-based, so thumbnail 4 is the fifth effect, effect_5_1.
		tapThumbnail(4);
		assertBlend(overlay(R.drawable.effect_5_1), "LIGHTEN");
	}

	@Test
	public void tappedModeBlendsInThatMode() {
		Gallery modes = activity.findViewById(R.id.Array_Mode_Gallary);
		// performItemClick takes the item view, the position and the id. Position 3 of the mode
		// gallery is expected to be MULTIPLY.
		modes.performItemClick(modes.getAdapter().getView(3, null, modes), 3, 3);
		assertBlend(overlay(R.drawable.effect_23_1), "MULTIPLY");
	}

	@Test
	public void strengthBarAtZeroShowsPhotoAlone() {
		SeekBar strength = activity.findViewById(R.id.Bright_Seek);
		// A maximum of 255 matches an alpha range. Progress 0 must leave the photo untouched.
		assertEquals(255, strength.getMax());
		strength.setProgress(0);
		assertEquals(PHOTO, preview());
	}

	@Test
	public void categoriesSwapThumbnailsAndKeepIndexInsideTheList() {
		int[] items = { R.id.b1, R.id.b2, R.id.b3, R.id.b4 };
		// The thumbnail counts of the four categories b1 to b4, checked in popup order.
		int[] counts = { 31, 58, 61, 51 };
		for (int i = 0; i < items.length; i++) {
			chooseCategory(items[i]);
			assertEquals(counts[i], ((Gallery) activity.findViewById(R.id.Effect_Gallary)).getAdapter().getCount());
		}
		// Thumbnail 40 of the space list, then back to the 31 effects: the next blend takes the
		// effects list's selected first thumbnail instead of reading past its end.
		chooseCategory(R.id.b2);
		// Position 39 is the 40th of the space list's 58 thumbnails. This index does not exist
		// among the 31 effects.
		tapThumbnail(39);
		chooseCategory(R.id.b1);
		// Releasing the original button redraws the blend, so it triggers the next blend without
		// tapping a thumbnail.
		touchOriginal(MotionEvent.ACTION_UP);
		assertBlend(overlay(R.drawable.effect_1_1), "LIGHTEN");
	}

	@Test
	public void holdingOriginalShowsPhotoAlone() {
		int blended = preview();
		touchOriginal(MotionEvent.ACTION_DOWN);
		assertEquals(PHOTO, preview());
		touchOriginal(MotionEvent.ACTION_UP);
		assertEquals(blended, preview());
	}

	@Test
	public void doubleTapEditsPhotoAndDoneMakesItTheNewBase() {
		ImageView previewView = activity.findViewById(R.id.imageView);
		// Two clicks in a row count as the double tap that opens the editor.
		previewView.performClick();
		previewView.performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Image_Editing_Activity.class.getName(), edit.getComponent().getClassName());
		byte[] sent = edit.getByteArrayExtra("image");
		// The editor receives the base photo, not the blend, so its pixel is exactly PHOTO.
		assertEquals(PHOTO, BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(5, 5));

		// The blend screen is paused while the editor runs and resumed after it finishes. The
		// preview is read only after resume, when the blend screen is in front again.
		controller.pause();
		Image_Editing_Activity editor = Robolectric.buildActivity(Image_Editing_Activity.class, edit).setup().get();
		editor.findViewById(R.id.Btn_Emboss).performClick();
		editor.findViewById(R.id.Btn_Edit_Done).performClick();
		assertTrue(editor.isFinishing());
		controller.resume();
		// The emboss of a flat photo is the mid grey of its offset.
		assertEquals(Color.rgb(128, 128, 128), preview());
	}

	@Test
	public void leavingEditorByBackKeepsTheBlend() {
		int blended = preview();
		ImageView previewView = activity.findViewById(R.id.imageView);
		previewView.performClick();
		previewView.performClick();
		controller.pause();
		Image_Editing_Activity editor = Robolectric.buildActivity(Image_Editing_Activity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		editor.findViewById(R.id.Btn_Blur).performClick();
		// The system back finishes the editor without the Done listener, so no edited photo and no
		// flag reach the blend screen.
		editor.onBackPressed();
		controller.resume();
		assertEquals(blended, preview());
	}

	@Test
	public void doneSavesPngAndOpensSaveScreen() {
		int blended = preview();
		Intent save = pressDone();
		assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
		File file = new File(save.getStringExtra("pathh"));
		// The image goes into a PhotoBlend folder. Its name is MI_, eight digits, an underscore,
		// four digits and .jpg, even though the mime check below requires PNG content.
		assertEquals("PhotoBlend", file.getParentFile().getName());
		assertTrue(file.getName().matches("MI_\\d{8}_\\d{4}\\.jpg"));
		BitmapFactory.Options format = new BitmapFactory.Options();
		// The Options object is filled during decoding, so outMimeType reports the file's real
		// format.
		assertEquals(blended, BitmapFactory.decodeFile(file.getPath(), format).getPixel(5, 5));
		assertEquals("image/png", format.outMimeType);
	}

	@Test
	public void doneTwiceInOneMinuteKeepsBothImages() {
		// Two Done presses back to back must give two distinct paths, and both files must still
		// exist afterwards.
		File first = new File(pressDone().getStringExtra("pathh"));
		File second = new File(pressDone().getStringExtra("pathh"));
		assertNotEquals(first, second);
		assertTrue(first.exists() && second.exists());
	}

	@Test
	public void doneWithoutWritableFolderSaysSoAndStays() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "PhotoBlend");
		// The parent is made first so that createNewFile can put a plain file where the folder
		// should be.
		folder.getParentFile().mkdirs();
		// A file in the folder's place: the image cannot be written.
		assertTrue(folder.createNewFile());
		// pressDone gives null because no save screen is started when writing fails.
		assertNull(pressDone());
		assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
		// Storage under that file: the folder cannot be made.
		ShadowToast.reset();
		// Pointing external storage inside a plain file makes the folder impossible to create at
		// all.
		ShadowEnvironment.setExternalStorageDirectory(new File(folder, "storage").toPath());
		assertNull(pressDone());
		assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFadesThenCloses() {
		activity.findViewById(R.id.Btn_Back).performClick();
		assertFalse(activity.isFinishing());
		// The first click does not finish the activity. Only after 500 ms of main looper time has
		// run is the activity finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void interstitialShowsWhenCounterReachesTotal() {
		// Sets the counter one below its total before tapping. The first tap must not log a show,
		// and the second must reset the counter to 0 and log one.
		AppPrefs.setAds(activity, AppPrefs.getAdsTotal(activity) - 1);
		tapThumbnail(1);
		assertEquals(5, AppPrefs.getAds(activity));
		// The interstitial client logs every call under its TAG, so the Robolectric log shows
		// whether a show was requested.
		assertTrue(ShadowLog.getLogsForTag(android.a.TAG).stream().noneMatch(l -> l.msg.startsWith("interstitial")));
		tapThumbnail(2);
		assertEquals(0, AppPrefs.getAds(activity));
		assertTrue(ShadowLog.getLogsForTag(android.a.TAG).stream().anyMatch(l -> l.msg.startsWith("interstitial shows")));
	}

	private Intent pressDone() {
		activity.findViewById(R.id.Btn_Done).performClick();
		// Idling 500 ms lets delayed work after Done run. The result is null when nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return shadowOf(activity).getNextStartedActivity();
	}

	private void tapThumbnail(int position) {
		Gallery thumbnails = activity.findViewById(R.id.Effect_Gallary);
		// getView builds the item view for that position. The position doubles as the id, as the
		// gallery's listener receives both.
		thumbnails.performItemClick(thumbnails.getAdapter().getView(position, null, thumbnails), position, position);
	}

	private void chooseCategory(int item) {
		activity.findViewById(R.id.blentypes).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is called directly with the chosen item, so no popup has to be shown or
		// touched.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
	}

	private void touchOriginal(int action) {
		long now = SystemClock.uptimeMillis();
		// One event at (5,5) inside the button. The same time stamp serves as down time and event
		// time.
		activity.findViewById(R.id.Btn_Original).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	private int preview() {
		ImageView previewView = activity.findViewById(R.id.imageView);
		// Reads the pixel through a BitmapDrawable cast, so the preview must hold a bitmap
		// drawable.
		return ((BitmapDrawable) previewView.getDrawable()).getBitmap().getPixel(5, 5);
	}

	private int overlay(int drawable) {
		// Only pixel (0,0) of the effect drawable is read. The blend checks assume this is the
		// colour blended at preview pixel (5,5).
		return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
	}

	/** Both images are opaque, so each mode works channel by channel on 0..255 values. */
	private void assertBlend(int overlay, String mode) {
		// The shifts pick the red, green and blue bytes out of an ARGB int. Alpha is not compared.
		int[] shifts = { 16, 8, 0 };
		for (int shift : shifts) {
			int a = PHOTO >> shift & 0xFF, b = overlay >> shift & 0xFF;
			// For red 40 and an overlay red of 128: LIGHTEN expects max(40, 128) = 128, and
			// MULTIPLY expects 40 x 128 / 255 = 5120 / 255 = 20 after integer division.
			int expected = mode.equals("LIGHTEN") ? Math.max(a, b) : a * b / 255;
			int actual = preview() >> shift & 0xFF;
			// A difference of 1 is allowed for rounding in the blend.
			assertTrue(mode + " channel " + shift + ": " + expected + " vs " + actual, Math.abs(expected - actual) <= 1);
		}
		// The preview must also differ from the bare photo. A blend that never drew the overlay
		// fails even where every channel happened to match.
		assertNotEquals(PHOTO, preview());
	}
}
