/*
 * Shows a photo with one overlay picture blended over it, and lets the user change the overlay,
 * the blend mode and the overlay's alpha, then save the result. The base image comes from
 * AppPrefs.sharedBitmap. Every change decodes the chosen overlay resource, scales it to the base
 * size and redraws the preview through blend, using the picks held in currentEffects, effectIndex,
 * blendIndex and brightness. A popup menu switches among four overlay lists, and holding the
 * original button previews the blend at alpha 0. A double tap sends the base image to
 * Image_Editing_Activity, and onResume takes a new base from AppPrefs.tempBitmap when the check
 * flag is 1. Done saves the preview's bitmap and opens SaveActivity; several actions also advance
 * a shared counter that shows an interstitial ad.
 */
package com.valsaria.blendmedoublrexpousure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * Set to this activity at the start of onCreate, so the anonymous listeners and AppPrefs calls
	 * can use it as a Context.
	 */
	Context context;
	
	Button backButton;
	Button doneButton;

	Button originalButton;
	EffectAdapter effectAdapter;
	/**
	 * Rebuilt on every tap of blendTypeView, so it holds the most recently shown menu.
	 */
	PopupMenu popupMenu;

	/**
	 * Parallel to modeNames: the mode gallery lists modeNames, and its click position indexes this
	 * array, so both must keep the same order and length.
	 */
	PorterDuff.Mode[] blendModes;
	String[] modeNames;
	Gallery effectGallery;
	Gallery modeGallery;
	SeekBar brightnessSeek;

	ImageView previewView;
	ImageView blendTypeView;
	/**
	 * Alpha from 0 to 255 given to the overlay's Paint in blend; 255 draws the overlay at full
	 * strength.
	 */
	int brightness;

	/**
	 * The base image of every blend; it only changes in onResume.
	 */
	Bitmap originalBitmap;
	int[] effectImages;
	int[] spaceImages;
	int[] blendImages;
	int[] layerImages;
	/**
	 * Points at one of the four resource arrays itself rather than a copy, and the same array is
	 * handed to effectAdapter, so the gallery and this field show the same list.
	 */
	int[] currentEffects;
	/**
	 * Index into currentEffects, taken from the effect gallery's click position or its selection
	 * after a category switch.
	 */
	int effectIndex;
	/**
	 * Index into blendModes, taken from the mode gallery's click position, so it stays in 0..5.
	 */
	int blendIndex;

	protected void onCreate(Bundle savedInstanceState) {
		this.context = this;
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView; the framework rejects the
		// request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);
		// Starts loading the interstitial held by Photo_Select_Activity, so it can be shown later
		// when the ad counter comes round.
		Photo_Select_Activity.interstitialAd.loadAd();
		
		originalButton = (Button) findViewById(R.id.Btn_Original);
		doneButton = (Button) findViewById(R.id.Btn_Done);
		backButton = (Button) findViewById(R.id.Btn_Back);

		blendTypeView = (ImageView) findViewById(R.id.blentypes);
		previewView = (ImageView) findViewById(R.id.imageView);

		brightnessSeek = (SeekBar) findViewById(R.id.Bright_Seek);
		effectGallery = (Gallery) findViewById(R.id.Effect_Gallary);
		modeGallery = (Gallery) findViewById(R.id.Array_Mode_Gallary);

		this.modeNames = new String[] { "ADD", "DARKEN", "LIGHTEN",
				"MULTIPLY", "OVERLAY", "SCREEN" };

		this.blendModes = new PorterDuff.Mode[] { PorterDuff.Mode.ADD,
				PorterDuff.Mode.DARKEN, PorterDuff.Mode.LIGHTEN,
				PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.OVERLAY,
				PorterDuff.Mode.SCREEN };

		this.effectImages = new int[] { R.drawable.effect_1_1,
				R.drawable.effect_2_1, R.drawable.effect_3_1,
				R.drawable.effect_4_1, R.drawable.effect_5_1,
				R.drawable.effect_6_1, R.drawable.effect_7_1,
				R.drawable.effect_8_1, R.drawable.effect_9_1,
				R.drawable.effect_10_1, R.drawable.effect_11_1,
				R.drawable.effect_12_1, R.drawable.effect_13_1,
				R.drawable.effect_14_1, R.drawable.effect_15_1,
				R.drawable.effect_16_1, R.drawable.effect_17_1,
				R.drawable.effect_18_1, R.drawable.effect_19_1,
				R.drawable.effect_20_1, R.drawable.effect_21_1,
				R.drawable.effect_22_1, R.drawable.effect_23_1,
				R.drawable.effect_24_1, R.drawable.effect_25_1,
				R.drawable.effect_26_1, R.drawable.effect_27_1,
				R.drawable.effect_28_1, R.drawable.effect_29_1,
				R.drawable.effect_30_1, R.drawable.effect_31_1 };

		this.spaceImages = new int[] { R.drawable.space1, R.drawable.space2,
				R.drawable.space3, R.drawable.space4, R.drawable.space5,
				R.drawable.space6, R.drawable.space7, R.drawable.space8,
				R.drawable.space9, R.drawable.space10, R.drawable.space11,
				R.drawable.space12, R.drawable.space13, R.drawable.space14,
				R.drawable.space15, R.drawable.space16, R.drawable.space17,
				R.drawable.space18, R.drawable.space19, R.drawable.space20,
				R.drawable.space21, R.drawable.space22, R.drawable.space23,
				R.drawable.space24, R.drawable.space25, R.drawable.space26,
				R.drawable.space27, R.drawable.space28, R.drawable.space29,
				R.drawable.space30, R.drawable.space31, R.drawable.space32,
				R.drawable.space33, R.drawable.space34, R.drawable.space35,
				R.drawable.space36, R.drawable.space37, R.drawable.space38,
				R.drawable.space39, R.drawable.space40, R.drawable.space41,
				R.drawable.space42, R.drawable.space43, R.drawable.space44,
				R.drawable.space45, R.drawable.space46, R.drawable.space47,
				R.drawable.space48, R.drawable.space49, R.drawable.space50,
				R.drawable.space51, R.drawable.space52, R.drawable.space53,
				R.drawable.space54, R.drawable.space55, R.drawable.space56,
				R.drawable.space57, R.drawable.space58 };

		this.blendImages = new int[] { R.drawable.blendf1, R.drawable.blendf2,
				R.drawable.blendf3, R.drawable.blendf4, R.drawable.blendf5,
				R.drawable.blendf6, R.drawable.blendf7, R.drawable.blendf8,
				R.drawable.blendf9, R.drawable.blendf10, R.drawable.blendf11,
				R.drawable.blendf12, R.drawable.blendf13, R.drawable.blendf14,
				R.drawable.blendf15, R.drawable.blendf16, R.drawable.blendf17,
				R.drawable.blendf18, R.drawable.blendf19, R.drawable.blendf20,
				R.drawable.blendf21, R.drawable.blendf22, R.drawable.blendf23,
				R.drawable.blendf24, R.drawable.blendf25, R.drawable.blendf26,
				R.drawable.blendf27, R.drawable.blendf28, R.drawable.blendf29,
				R.drawable.blendf30, R.drawable.blendf31, R.drawable.blendf32,
				R.drawable.blendf33, R.drawable.blendf34, R.drawable.blendf35,
				R.drawable.blendf36, R.drawable.blendf37, R.drawable.blendf38,
				R.drawable.blendf39, R.drawable.blendf40, R.drawable.blendf41,
				R.drawable.blendf42, R.drawable.blendf43, R.drawable.blendf44,
				R.drawable.blendf45, R.drawable.blendf46, R.drawable.blendf47,
				R.drawable.blendf48, R.drawable.blendf49, R.drawable.blendf50,
				R.drawable.blendf51, R.drawable.blendf52, R.drawable.blendf53,
				R.drawable.blendf54, R.drawable.blendf55, R.drawable.blendf56,
				R.drawable.blendf57, R.drawable.blendf58, R.drawable.blendf59,
				R.drawable.blendf60, R.drawable.blendf61 };

		this.layerImages = new int[] { R.drawable.layerimg1,
				R.drawable.layerimg2, R.drawable.layerimg3,
				R.drawable.layerimg4, R.drawable.layerimg5,
				R.drawable.layerimg6, R.drawable.layerimg7,
				R.drawable.layerimg8, R.drawable.layerimg9,
				R.drawable.layerimg10, R.drawable.layerimg11,
				R.drawable.layerimg12, R.drawable.layerimg13,
				R.drawable.layerimg14, R.drawable.layerimg15,
				R.drawable.layerimg16, R.drawable.layerimg17,
				R.drawable.layerimg18, R.drawable.layerimg19,
				R.drawable.layerimg20, R.drawable.layerimg21,
				R.drawable.layerimg22, R.drawable.layerimg23,
				R.drawable.layerimg24, R.drawable.layerimg25,
				R.drawable.layerimg26, R.drawable.layerimg27,
				R.drawable.layerimg28, R.drawable.layerimg29,
				R.drawable.layerimg30, R.drawable.layerimg31,
				R.drawable.layerimg32, R.drawable.layerimg33,
				R.drawable.layerimg34, R.drawable.layerimg35,
				R.drawable.layerimg36, R.drawable.layerimg37,
				R.drawable.layerimg38, R.drawable.layerimg39,
				R.drawable.layerimg40, R.drawable.layerimg41,
				R.drawable.layerimg42, R.drawable.layerimg43,
				R.drawable.layerimg44, R.drawable.layerimg45,
				R.drawable.layerimg46, R.drawable.layerimg47,
				R.drawable.layerimg48, R.drawable.layerimg49,
				R.drawable.layerimg50, R.drawable.layerimg51 };

		this.currentEffects = new int[0];
		// effectIndex must stay below the length of currentEffects: 31, 58, 61 or 51 depending on
		// the category. The start value 22 fits the first list, and a category switch sets it to
		// the new list's selected thumbnail. blendIndex 2 selects LIGHTEN.
		this.effectIndex = 22;
		this.blendIndex = 2;
		this.brightness = 255;

		// The incoming base is also stored as tempBitmap, so AppPrefs holds the current base
		// before any edit replaces it.
		this.originalBitmap = AppPrefs.sharedBitmap;
		AppPrefs.tempBitmap = this.originalBitmap;

		this.currentEffects = this.effectImages;
		// Builds the first preview the same way every listener below does: decode the overlay,
		// scale it to the base's exact size (no filtering), then blend at the current alpha.
		Bitmap currentOverlay = BitmapFactory.decodeResource(getResources(),
				this.currentEffects[this.effectIndex]);
		currentOverlay = Bitmap.createScaledBitmap(currentOverlay,
				this.originalBitmap.getWidth(),
				this.originalBitmap.getHeight(), false);
		Bitmap resultImage = blend(this.originalBitmap, currentOverlay,
				this.blendIndex, this.brightness);
		this.previewView.setImageBitmap(resultImage);

		// Set before the seek bar listener is attached further down, so this initial value does
		// not trigger a second blend.
		this.brightnessSeek.setProgress(this.brightness);

		this.effectGallery.setSpacing(5);
		this.effectGallery.setUnselectedAlpha(0.8f);

		this.effectAdapter = new EffectAdapter(getApplicationContext(),
				this.currentEffects);
		this.effectGallery.setAdapter(this.effectAdapter);
		// Selects the thumbnail that matches the overlay already shown in the preview.
		this.effectGallery.setSelection(this.effectIndex);

		this.modeGallery.setSpacing(5);
		this.modeGallery.setUnselectedAlpha(0.8f);

		ModeAdapter modeAdapter = new ModeAdapter(getApplicationContext(),
				this.modeNames);
		this.modeGallery.setAdapter(modeAdapter);
		this.modeGallery.setSelection(this.blendIndex);

		// A double tap hands the base image, not the blended preview, to the editor.
		this.previewView.setOnClickListener(new MainActivity.DoubleTapListener() {
							public void onDoubleClick() {
								
								// Clearing the flag first means onResume replaces the base only if
								// the flag becomes 1 while the editor is open.
								AppPrefs.setCheck(context, 0);
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								// Encodes the base as lossless PNG; the quality argument 100 has
								// no effect for PNG. The bytes go to the editor as the "image"
								// extra.
								MainActivity.this.originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								byte[] pngBytes = out.toByteArray();
								Intent editIntent = new Intent(
										MainActivity.this,
										Image_Editing_Activity.class);
								editIntent.putExtra("image", pngBytes);
								MainActivity.this.startActivity(editIntent);
							}
						});
		
		this.backButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								
								Animation animation1 = new AlphaAnimation(1.0f,
										0.0f);
								animation1.setDuration(500);
								animation1.setInterpolator(new LinearInterpolator());
								animation1.setRepeatCount(0);
								// With a repeat count of 0 the reverse mode never comes into play.
								animation1.setRepeatMode(Animation.REVERSE);
								v.startAnimation(animation1);
								// The 500 ms delay matches the fade, so the button fully fades
								// before the activity closes.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										MainActivity.this.finish();
									}
								}, 500L);
							
							}
						});

		this.doneButton.setOnClickListener(new View.OnClickListener() {
							@Override
							 public void onClick(View v) {
								
								Animation animation1 = new AlphaAnimation(1.0f,0.0f);
								animation1.setDuration(500);
								animation1.setInterpolator(new LinearInterpolator());
								animation1.setRepeatCount(0);
								animation1.setRepeatMode(Animation.REVERSE);
								v.startAnimation(animation1);
								new Handler().postDelayed(new Runnable() {
									public void run() {
										// The cast holds because every image set on previewView
										// comes from setImageBitmap, which wraps the bitmap in a
										// BitmapDrawable.
										Bitmap bitmap = ((BitmapDrawable) previewView
												.getDrawable()).getBitmap();
										// Saves the blend exactly as previewed, at the base
										// image's size rather than the on-screen size.
										File file = saveBitmap(bitmap);
										if (file == null) {
											Toast.makeText(context, "Image could not be saved", Toast.LENGTH_SHORT).show();
											return;
										}
										Intent intent = new Intent(
												MainActivity.this,
												SaveActivity.class);
										// SaveActivity receives the absolute path of the new file
										// under the "pathh" key.
										intent.putExtra("pathh",
												file.toString());
										startActivity(intent);
									}
								}, 500L);
							}
						});

		// Runs on every touch event the button receives, so the fade and the ad counter step run
		// for the press, any moves and the release alike.
		this.originalButton.setOnTouchListener(new View.OnTouchListener() {
							@SuppressLint("ClickableViewAccessibility") @Override
							public boolean onTouch(View v, MotionEvent event) {
								
								Animation animation1 = new AlphaAnimation(1.0f,0.0f);
								animation1.setDuration(500);
								animation1.setInterpolator(new LinearInterpolator());
								animation1.setRepeatCount(0);
								animation1.setRepeatMode(Animation.REVERSE);
								v.startAnimation(animation1);
								// Example with a total of 3: the counter goes 0, 1, 2, 3 on four
								// actions, and the fifth finds 3, resets it to 0 and shows the ad.
								// The same step appears in both galleries and in every menu case.
								if (AppPrefs.getAds(context) == AppPrefs.getAdsTotal(context)) {
									AppPrefs.setAds(context, 0);
									
									Photo_Select_Activity.interstitialAd.showAd(context,context.getResources().getString(R.string.inter));
								} else {
									AppPrefs.setAds(context,AppPrefs.getAds(context) + 1);
								}
								// The press draws the current overlay at alpha 0, and the release
								// redraws it at the stored brightness, so the preview only differs
								// while the finger is down.
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									Bitmap overlay = Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(
															MainActivity.this.getResources(),
															MainActivity.this.currentEffects[MainActivity.this.effectIndex]),
											MainActivity.this.originalBitmap.getWidth(),
											MainActivity.this.originalBitmap.getHeight(),
											false);
									Bitmap blend = MainActivity.this.blend(MainActivity.this.originalBitmap,
											overlay, MainActivity.this.blendIndex,
											0);
									MainActivity.this.previewView.setImageBitmap(blend);
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									Bitmap overlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(MainActivity.this.getResources(),
															MainActivity.this.currentEffects[MainActivity.this.effectIndex]),
											MainActivity.this.originalBitmap.getWidth(),
											MainActivity.this.originalBitmap.getHeight(),false);
									Bitmap blend = MainActivity.this.blend(MainActivity.this.originalBitmap,
											overlay, MainActivity.this.blendIndex,
											MainActivity.this.brightness);
									MainActivity.this.previewView.setImageBitmap(blend);
								}
								return true;
											
							}
						});

		this.blendTypeView.setOnClickListener(new View.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {
								
								Animation myAnim = AnimationUtils.loadAnimation(
										MainActivity.this, R.anim.bounce);
								BounceInterpolator interpolator = new BounceInterpolator();
								myAnim.setInterpolator(interpolator);
								MainActivity.this.blendTypeView.startAnimation(myAnim);
								MainActivity.this.popupMenu = new PopupMenu(
										MainActivity.this, v);
								MainActivity.this.popupMenu
										.setOnDismissListener(MainActivity.this.new DismissListener());
								MainActivity.this.popupMenu
										.setOnMenuItemClickListener(MainActivity.this.new MenuItemListener());
								MainActivity.this.popupMenu
										.inflate(R.menu.main);
								MainActivity.this.popupMenu.show();

							}
						});

		// Each progress step decodes and scales the overlay afresh and blends at the new alpha;
		// the start and stop callbacks do nothing.
		this.brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

								// Stored so the original button's release restores this alpha.
								MainActivity.this.brightness = progress;
								Bitmap overlay = Bitmap
										.createScaledBitmap(
												BitmapFactory
														.decodeResource(
																MainActivity.this
																		.getResources(),
																MainActivity.this.currentEffects[MainActivity.this.effectIndex]),
												MainActivity.this.originalBitmap
														.getWidth(),
												MainActivity.this.originalBitmap
														.getHeight(), false);
								Bitmap blend = MainActivity.this.blend(
										MainActivity.this.originalBitmap, overlay,
										MainActivity.this.blendIndex,
										progress);
								MainActivity.this.previewView.setImageBitmap(blend);

							}

							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							public void onStopTrackingTouch(SeekBar seekBar) {
							}
						});

		effectGallery.setOnItemClickListener(new Gallery.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								// The position indexes the list the adapter was built from, which
								// is currentEffects as long as a category switch keeps both in
								// step.
								MainActivity.this.effectIndex = position;

								if (AppPrefs.getAds(context) == AppPrefs
										.getAdsTotal(context)) {
									AppPrefs.setAds(context, 0);
									Photo_Select_Activity.interstitialAd.showAd(context,context.getResources().getString(R.string.inter));

								} else {
									AppPrefs.setAds(context,
											AppPrefs.getAds(context) + 1);

								}

								Bitmap overlay = Bitmap.createScaledBitmap(
										BitmapFactory
												.decodeResource(
														MainActivity.this
																.getResources(),
														MainActivity.this.currentEffects[MainActivity.this.effectIndex]),
										MainActivity.this.originalBitmap
												.getWidth(),
										MainActivity.this.originalBitmap
												.getHeight(), false);
								// The alpha is read from the seek bar rather than the brightness
								// field; the two agree once the seek bar has reported a change,
								// and both start at 255.
								Bitmap blend = MainActivity.this.blend(
										MainActivity.this.originalBitmap, overlay,
										MainActivity.this.blendIndex,
										MainActivity.this.brightnessSeek
												.getProgress());
								MainActivity.this.previewView.setImageBitmap(blend);
		
							}
						});

		this.modeGallery
				.setOnItemClickListener(new Gallery.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						
						// The gallery has one item per entry in modeNames, so the position is a
						// valid index into blendModes.
						MainActivity.this.blendIndex = position;

						if (AppPrefs.getAds(context) == AppPrefs
								.getAdsTotal(context)) {
							AppPrefs.setAds(context, 0);
							Photo_Select_Activity.interstitialAd.showAd(context,context.getResources().getString(R.string.inter));
						} else {
							AppPrefs.setAds(context,AppPrefs.getAds(context) + 1);
						}
						((TextView) v).setTextColor(Color.parseColor("#FFFDE7"));
						Bitmap overlay = Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(
										MainActivity.this.getResources(),
										MainActivity.this.currentEffects[MainActivity.this.effectIndex]),
								MainActivity.this.originalBitmap.getWidth(),
								MainActivity.this.originalBitmap.getHeight(),
								false);
						Bitmap blend = MainActivity.this.blend(MainActivity.this.originalBitmap,
								overlay, MainActivity.this.blendIndex,
								MainActivity.this.brightnessSeek
										.getProgress());
						MainActivity.this.previewView.setImageBitmap(blend);
					}
				});
	}

	// Calls onDoubleClick when two clicks arrive within 300 ms
	public abstract class DoubleTapListener implements View.OnClickListener {
		/**
		 * The pending single-click timer. It is cancelled when a second click comes in time, or
		 * replaced by the next single click.
		 */
		private Timer timer = null;
		/**
		 * Wait before the single-click timer fires. It is longer than the 300 ms double-click
		 * window used in onClick.
		 */
		private int delayMillis = 400;
		/**
		 * Time of the previous click in milliseconds, or 0 before the first click, so the first
		 * click always counts as single.
		 */
		long lastClickTime = 0;

		public DoubleTapListener() {
		}

		public void onClick(View v) {
			long clickTime = System.currentTimeMillis();
			// Since lastClickTime is updated on every click, the gap is measured from the click
			// just before. Example: clicks at 0, 200 and 350 ms give gaps of 200 and 150, so both
			// the second and the third click fire onDoubleClick.
			if (clickTime - lastClickTime < 300) {
				if (this.timer != null) {
					this.timer.cancel();
					this.timer.purge();
				}
				onDoubleClick();
			} else {
				
				// Created on the thread that runs onClick, so the runnable posted from the timer's
				// thread runs back on that thread.
				Handler handler = new Handler();
				
				Runnable clickRunnable = new Runnable() {
					public void run() {
					}
				};
				
				TimerTask timerTask = new TimerTask() {
					public void run() {
						handler.post(clickRunnable);
					}
				};
				
				// The timer runs 400 ms after a single click and only posts an empty runnable, so
				// a single click does nothing visible. A double tap or the next single click cancels
				// the previous timer and ends its thread.
				if (this.timer != null) {
					this.timer.cancel();
				}
				this.timer = new Timer();
				this.timer.schedule(timerTask, this.delayMillis);
			}

			// Recorded after either branch, so each click starts a new 300 ms window.
			lastClickTime = clickTime;
		}

		public abstract void onDoubleClick();
	}

	/**
	 * Draws bmp1 as-is into a new bitmap, then draws bmp2 over it at the top-left with the given
	 * alpha and blendModes[mode]. mode must be 0..5, or the array lookup throws. The output is the
	 * larger width by the larger height; every caller scales bmp2 to bmp1's size, so a base of
	 * 800x600 yields an 800x600 result.
	 */
	private Bitmap blend(Bitmap bmp1, Bitmap bmp2, int mode, int brightness) {
		int width;
		int height;
		Bitmap.Config config;
		if (bmp1.getWidth() >= bmp2.getWidth()) {
			width = bmp1.getWidth();
		} else {
			width = bmp2.getWidth();
		}

		if (bmp1.getHeight() >= bmp2.getHeight()) {
			height = bmp1.getHeight();
		} else {
			height = bmp2.getHeight();
		}

		// getConfig can return null for some bitmap formats, and createBitmap needs a config, so
		// ARGB_8888 is used then.
		if (bmp1.getConfig() == null) {
			config = Bitmap.Config.ARGB_8888;
		} else {
			config = bmp1.getConfig();
		}
		Bitmap bmOverlay = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bmOverlay);

		canvas.drawBitmap(bmp1, 0.0f, 0.0f, null);
		Paint paint = new Paint();
		// Alpha only affects the overlay drawn with this paint; the base was drawn without a paint
		// at full opacity.
		paint.setAlpha(brightness);

		// The transfer mode combines each overlay pixel with the base pixel already on the canvas,
		// rather than simply painting over it.
		paint.setXfermode(new PorterDuffXfermode(this.blendModes[mode]));

		canvas.drawBitmap(bmp2, 0.0f, 0.0f, paint);
		return bmOverlay;
	}

	/**
	 * Writes the image into a folder named after app_name on external storage. Returns null when
	 * the folder is missing and cannot be created, or the file cannot be opened or written.
	 */
	private File saveBitmap(Bitmap image) {
		FileOutputStream fos;
		// The folder is the app name under the external storage root, built by joining the strings
		// with "/".
		File imageFileFolder = new File(Environment.getExternalStorageDirectory()
+ "/" + this.context.getResources().getString(R.string.app_name));
		
		// mkdirs runs only when the folder is missing; if it fails, null here skips the write
		// below and is returned.
		if (!imageFileFolder.exists() && !imageFileFolder.mkdirs()) {
			imageFileFolder = null;
		} else {
			// The name has day, month, year, hour and minute but no seconds. A name already taken
			// by an earlier save gets a counter, so no save replaces another.
			@SuppressLint("SimpleDateFormat") SimpleDateFormat imageDateFormat = new SimpleDateFormat("ddMMyyyy_HHmm");
			// Format ddMMyyyy_HHmm; several saves in one minute share the same stem.
			String strDate = imageDateFormat.format(new Date());
			
			String imageFileName = "MI_" + strDate + ".jpg";
			// For a stem S, the first save uses MI_S.jpg, the second MI_S_1.jpg and the third
			// MI_S_2.jpg, since n rises until a free name is found.
			for (int n = 1; new File(imageFileFolder, imageFileName).exists(); n++) {
				imageFileName = "MI_" + strDate + "_" + n + ".jpg";
			}
			
			imageFileFolder = new File(imageFileFolder.getPath()
					+ File.separator + imageFileName);
		}

		if (imageFileFolder != null) {
			try {
				fos = new FileOutputStream(imageFileFolder);
				// The bytes are PNG whatever the file's extension; quality 100 has no effect for
				// PNG.
				image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				imageFileFolder = null;
			} catch (IOException e) {
				imageFileFolder = null;
			}
		}

		return imageFileFolder;
	}

	protected void onResume() {
		super.onResume();

		// Also runs right after onCreate and on every return to the activity; only a flag of 1
		// changes the base.
		if (AppPrefs.getCheck(context) == 1) {
			this.originalBitmap = AppPrefs.tempBitmap;

			// Shows the new base without blending; the next gallery, seek bar or button action
			// blends the overlay onto it again.
			this.previewView.setImageBitmap(this.originalBitmap);
			// Clearing the flag keeps a later resume from reloading the same bitmap.
			AppPrefs.setCheck(this.context, 0);
		}
	}

	/**
	 * Gives the blend-type icon a damped spring motion that overshoots and then settles at 1.
	 */
	final class BounceInterpolator implements Interpolator {
		private double damping;
		private double frequency;

		/**
		 * Only the second pair of assignments takes effect: damping 0.2 and frequency 20.
		 */
		BounceInterpolator() {
			this.damping = 1.0D;
			this.frequency = 10.0D;
			this.damping = 0.2D;
			this.frequency = 20.0D;
		}

		/**
		 * Computes 1 - e^(-t/0.2)·cos(20t). At t = 0 it is 0; at t = 0.1 it is 1 + 0.607·0.416 ≈
		 * 1.25, an overshoot; at t = 1 it is about 1 - 0.0067·0.408 ≈ 0.997.
		 */
		public float getInterpolation(float time) {
			double value = -1.0D
					* Math.pow(Math.E, -time / this.damping)
					* Math.cos(this.frequency * time) + 1.0D;
			return (float) value;
		}
	}

	/**
	 * Gallery adapter showing one text label per mode name; positions match the indexes of
	 * modeNames.
	 */
	public final class ModeAdapter extends BaseAdapter {
		private String[] modes;
		private Context context;

		public ModeAdapter(Context context, String[] array) {
			this.context = context;
			this.modes = array;
		}

		public int getCount() {
			return this.modes.length;
		}

		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new white label for every call and ignores convertView, padding the name
		 * between bars.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(this.context);
			textView.setText("|     " + this.modes[position] + "     |");
			textView.setTextColor(Color.WHITE);
			return textView;
		}
	}

	/**
	 * Gallery adapter showing one thumbnail per drawable id in the array; positions are indexes
	 * into that array.
	 */
	public final class EffectAdapter extends BaseAdapter {
		private int[] images;
		private Context context;

		public EffectAdapter(Context context, int[] array) {
			this.context = context;
			this.images = array;
		}

		public int getCount() {
			return this.images.length;
		}

		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(this.context);
			imageView.setImageResource(this.images[position]);
			// Thumbnails are 110 by 110 pixels; the size is not scaled for screen density.
			imageView.setLayoutParams(new Gallery.LayoutParams(110,110));
			return imageView;
		}
	}

	@SuppressLint("NewApi") private final class DismissListener implements
			PopupMenu.OnDismissListener {
		/**
		 * Dismissing the menu changes no state.
		 */
		public void onDismiss(PopupMenu menu) {
		}
	}

	private final class MenuItemListener implements
			PopupMenu.OnMenuItemClickListener {
		public boolean onMenuItemClick(MenuItem item) {
			boolean handled;
			// Cases b1 to b4 pick the effect, space, blend and layer lists. Each one rebuilds the
			// adapter over the new list and advances the ad counter.
			switch (item.getItemId()) {
			case R.id.b1:
				// Changing category swaps the gallery's adapter, which selects its first thumbnail;
				// effectIndex follows that selection after the switch. The preview stays as it is
				// until the next blend.
				MainActivity.this.currentEffects = MainActivity.this.effectImages;
				MainActivity.this.effectAdapter = new MainActivity.EffectAdapter(
						MainActivity.this.getApplicationContext(),
						MainActivity.this.currentEffects);
				MainActivity.this.effectGallery
						.setAdapter(MainActivity.this.effectAdapter);

				if (AppPrefs.getAds(context) == AppPrefs
						.getAdsTotal(context)) {
					AppPrefs.setAds(context, 0);
					Photo_Select_Activity.interstitialAd.showAd(context,
				    context.getResources().getString(R.string.inter));
				} else {
					AppPrefs.setAds(context,
							AppPrefs.getAds(context) + 1);
				}

				handled = true;
				break;
			case R.id.b2:
				MainActivity.this.currentEffects = MainActivity.this.spaceImages;
				MainActivity.this.effectAdapter = new MainActivity.EffectAdapter(
						MainActivity.this.getApplicationContext(),
						MainActivity.this.currentEffects);
				MainActivity.this.effectGallery
						.setAdapter(MainActivity.this.effectAdapter);

				if (AppPrefs.getAds(context) == AppPrefs
						.getAdsTotal(context)) {
					AppPrefs.setAds(context, 0);
					Photo_Select_Activity.interstitialAd.showAd(context,
				    context.getResources().getString(R.string.inter));
				} else {
					AppPrefs.setAds(context,
							AppPrefs.getAds(context) + 1);
				}

				handled = true;
				break;
			case R.id.b3:
				MainActivity.this.currentEffects = MainActivity.this.blendImages;
				MainActivity.this.effectAdapter = new MainActivity.EffectAdapter(
						MainActivity.this.getApplicationContext(),
						MainActivity.this.currentEffects);
				MainActivity.this.effectGallery
						.setAdapter(MainActivity.this.effectAdapter);

				if (AppPrefs.getAds(context) == AppPrefs
						.getAdsTotal(context)) {
					AppPrefs.setAds(context, 0);
					Photo_Select_Activity.interstitialAd.showAd(context,
				    context.getResources().getString(R.string.inter));
				} else {
					AppPrefs.setAds(context,
							AppPrefs.getAds(context) + 1);
				}
				handled = true;
				break;
			case R.id.b4:
				
				MainActivity.this.currentEffects = MainActivity.this.layerImages;
				MainActivity.this.effectAdapter = new MainActivity.EffectAdapter(
						MainActivity.this.getApplicationContext(),currentEffects);
				MainActivity.this.effectGallery
						.setAdapter(MainActivity.this.effectAdapter);

				if (AppPrefs.getAds(context) == AppPrefs
						.getAdsTotal(context)) {
					AppPrefs.setAds(context, 0);
					Photo_Select_Activity.interstitialAd.showAd(context,
				    context.getResources().getString(R.string.inter));
				} else {
					AppPrefs.setAds(context,
							AppPrefs.getAds(context) + 1);
				}
				handled = true;
				break;
			default:
				// Any other menu item leaves the current list and effectIndex as they were.
				handled = false;
				break;
			}

			if (handled) {
				// Runs only after a list change, so effectIndex indexes the newly installed list;
				// the next blend then uses that list's selected thumbnail.
				MainActivity.this.effectIndex = MainActivity.this.effectGallery.getSelectedItemPosition();
			}
			return handled;
		}
	}
}
