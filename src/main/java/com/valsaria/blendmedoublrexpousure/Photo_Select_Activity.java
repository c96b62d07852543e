/*
 * Entry screen that places an ad in the top container, lets the user pick a gallery image, copies
 * it to a temp JPEG and sends it through a square crop. When the crop returns, it decodes the
 * image into AppPrefs.sharedBitmap and opens MainActivity. The picker, the copy and the cropper
 * are chained through onActivityResult with request codes 1 and 3. The static ad objects created
 * in onCreate are later read by SaveActivity, so this screen must have been created first in the
 * same process. The rand preference switches between a banner and a web view on each creation.
 */
package com.valsaria.blendmedoublrexpousure;

import android.a;
import android.a$3;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.impliment.ads.Exit;
import com.impliment.ads.WebAds;
import com.impliment.ads.WebAds$1;
import com.impliment.ads.WebAds$5;
import com.impliment.ads.WebAds$6;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photo_Select_Activity extends Activity {
	
	//global ad obj
	
	public static a interstitialAd;
	/**
	 * Static so that onBackPressed and other screens can reach the same instance and its
	 * connectivityManager.
	 */
	public static WebAds webAds;
	
	/** Temporary photo file */
	private File tempPhotoFile;
			
	Context activityContext = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The SDK is initialised before the layout is inflated and before any ad object is built.
		StartAppSDK.init(this, getResources().getString(R.string.StartApp), true);
		setContentView(R.layout.photo_selection);
		
		interstitialAd = new a(this.activityContext, this.activityContext.getResources().getString(R.string.inter));
		 
		webAds = new WebAds(this.activityContext, this.activityContext.getPackageName());
		
		StartAppAd.disableSplash();
		
		final RelativeLayout mAdContainer = (RelativeLayout)findViewById(R.id.XXX);
		
		// Rand 0 adds a banner and stores 1; any other value takes the web path and stores 0.
		// Successive launches therefore alternate between the two.
		if(AppPrefs.getRand(this.activityContext)==0){
			// banner ad
			String bannerId = this.activityContext.getResources().getString(R.string.banner);
			AdView adView = new AdView(this.activityContext);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(bannerId);
			adView.loadAd(new AdRequest.Builder().build());
			mAdContainer.addView(adView);
			adView.setAdListener(new a$3(interstitialAd, mAdContainer, this.activityContext));
			AppPrefs.setRand(activityContext, 1);
		}else{
			// web ad, only when mobile or wifi is connected or connecting
			// A network type the device lacks counts as disconnected. The web view is built only
			// when mobile or wifi is connected or connecting. Otherwise no ad is added, but rand is
			// still set back to 0.
			if (networkState(webAds.connectivityManager, ConnectivityManager.TYPE_MOBILE) != NetworkInfo.State.CONNECTED
					&& networkState(webAds.connectivityManager, ConnectivityManager.TYPE_MOBILE) != NetworkInfo.State.CONNECTING
					&& networkState(webAds.connectivityManager, ConnectivityManager.TYPE_WIFI) != NetworkInfo.State.CONNECTING
					&& networkState(webAds.connectivityManager, ConnectivityManager.TYPE_WIFI) != NetworkInfo.State.CONNECTED) {
				if (networkState(webAds.connectivityManager, ConnectivityManager.TYPE_MOBILE) != NetworkInfo.State.DISCONNECTED) {
					// the state is read but not used
					networkState(webAds.connectivityManager, ConnectivityManager.TYPE_WIFI);
				}
			} else {
				webAds.adContainer = mAdContainer;
				WebView webView = new WebView(this.activityContext);
				webView.getSettings().setAppCacheEnabled(false);
				// The ad page is fetched from the network on every load.
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setJavaScriptEnabled(true);
				// 16777215 is 0x00FFFFFF: white with zero alpha, so the web view background is
				// fully transparent.
				webView.setBackgroundColor(16777215);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.loadUrl(webAds.baseUrl + webAds.urlSuffix);
				webAds.adContainer.addView(webView);
				// The client is attached after loadUrl has been called, on the view already added
				// to the container.
				webView.setWebViewClient(new WebAds$1(webAds, this.activityContext, webView));
			}
			AppPrefs.setRand(activityContext, 0);
		}
		
		// The external storage root is used when it is mounted, otherwise the app's private files
		// directory. The same file name is overwritten on every pick.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
		    tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
		    tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
		    tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
		    tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
		final ImageView galleryView=(ImageView) findViewById(R.id.Galleryyyy);
		Animation animation =AnimationUtils.loadAnimation(Photo_Select_Activity.this, R.anim.bounce);
		// Use bounce interpolator with amplitude 0.2 and frequency 20
		BounceInterpolator interpolator = new BounceInterpolator();
		animation.setInterpolator(interpolator);
		galleryView.startAnimation(animation);
		
		galleryView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation animation =AnimationUtils.loadAnimation(Photo_Select_Activity.this, R.anim.bounce);
				// Use bounce interpolator with amplitude 0.2 and frequency 20
				BounceInterpolator interpolator = new BounceInterpolator();
				animation.setInterpolator(interpolator);
				galleryView.startAnimation(animation);
				// Waits 1000 ms so the bounce can play before the picker covers the screen.
				new Handler().postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	
			           Intent i = new Intent(Intent.ACTION_PICK);
			       	i.setType("image/*");
			       	// Request code 1 is handled in onActivityResult, which copies the picked image
			       	// before cropping.
			       	startActivityForResult(i, 1);
			        }
			    }, 1000);
			}
		});
	}
	
	/**
	 * Damped cosine easing: f(t) = 1 - e^(-t/0.2) * cos(20t). It starts at f(0) = 0 and overshoots
	 * to about 1.46 near t = 0.157, where cos(20t) = -1. It settles at about 0.997 by t = 1.
	 */
	final class BounceInterpolator implements Interpolator {
	    private double mAmplitude = 1.0;
	    private double mFrequency = 10.0;

	    /**
	     * The constructor overwrites the field initialisers, so every instance uses 0.2 and 20.
	     */
	    BounceInterpolator() {
	        mAmplitude = 0.2;
	        mFrequency = 20;
	    }

	    @Override
	    public final float getInterpolation(float time) {
	        return (float) (-1.0 * Math.pow(Math.E, -time / mAmplitude) *
	                Math.cos(mFrequency * time) + 1);
	    }
	}
	
	/**
	 * The cropper works on tempPhotoFile in place, with ASPECT_X and ASPECT_Y equal, which asks
	 * for a square crop. Its result arrives with request code 3.
	 */
	private void launchCropper() {
	
		Intent intent = new Intent(Photo_Select_Activity.this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, tempPhotoFile.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 3);
		intent.putExtra(CropImage.ASPECT_Y, 3);
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Results that are not OK are ignored entirely, and super.onActivityResult is not called
	    // for them.
	    if (resultCode == RESULT_OK) {

	        switch (requestCode) {

	        case 1:
	            InputStream inputStream = null;
	            try {
	                // The content URI from the picker is copied into tempPhotoFile, so the cropper
	                // gets a plain file path.
	                inputStream = getContentResolver().openInputStream(data.getData());
	                FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
	                copyStream(inputStream, fileOutputStream);
	                fileOutputStream.close();
	                inputStream.close();
	                // The cropper is launched only after both streams are closed, so it reads a
	                // complete file.
	                launchCropper();
	            } catch (Exception e) {
	                Log.e("MainActivity", "Error while creating temp file", e);
	                Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
	            }
	            break;
	        // Request code 2 skips the copy and crops whatever temp file already exists.
	        case 2:
	            launchCropper();
	            break;
	        case 3:
	            String path = data.getStringExtra(CropImage.IMAGE_PATH);
	            // A null path means the crop produced nothing; returning here also skips the super
	            // call.
	            if (path == null) {
	                return;
	            }
	            
	            
	            // The image is decoded from tempPhotoFile rather than from the returned path.
	            AppPrefs.sharedBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
	            
	            Intent mainIntent = new Intent(Photo_Select_Activity.this, MainActivity.class);
	            startActivity(mainIntent);
	            break;
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}
		
	
	/** The state of a network type, or DISCONNECTED when the device has no such network. */
	private static NetworkInfo.State networkState(ConnectivityManager connectivityManager, int type) {
		NetworkInfo info = connectivityManager.getNetworkInfo(type);
		return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
	}

	private static void copyStream(InputStream input, OutputStream output) throws IOException {
	    // Reads in 1024-byte chunks until read returns -1. Neither stream is closed here; the
	    // caller closes them.
	    byte[] buffer = new byte[1024];
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1){
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	@Override
	public void onBackPressed() {
		String appName = this.activityContext.getString(R.string.app_name);
		if (networkState(webAds.connectivityManager, ConnectivityManager.TYPE_MOBILE) != NetworkInfo.State.CONNECTED
				&& networkState(webAds.connectivityManager, ConnectivityManager.TYPE_MOBILE) != NetworkInfo.State.CONNECTING
				&& networkState(webAds.connectivityManager, ConnectivityManager.TYPE_WIFI) != NetworkInfo.State.CONNECTING
				&& networkState(webAds.connectivityManager, ConnectivityManager.TYPE_WIFI) != NetworkInfo.State.CONNECTED) {
			// With neither network connected or connecting, the dialog appears only if at least
			// one type reports DISCONNECTED. In any other state nothing happens, and the activity
			// stays open because super.onBackPressed is never called.
			if (networkState(webAds.connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
					|| networkState(webAds.connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
				AlertDialog dialog = new AlertDialog.Builder(this.activityContext).create();
				dialog.setTitle("Do You Want To Exit ?");
				dialog.setMessage(appName);
				dialog.setButton("Yes", new WebAds$5(webAds, dialog, this.activityContext));
				dialog.setButton2("No", new WebAds$6(webAds, dialog));
				dialog.show();
			}
		} else {
			// When any network is connected or connecting, the Exit screen is started on top, and
			// this activity is not finished.
			this.activityContext.startActivity(new Intent(this.activityContext, Exit.class));
		}
	
	}
}
