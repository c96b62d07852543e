/*
 * Final screen that shows an image file whose path arrives in the "pathh" extra and offers save,
 * back and four share actions. Every button works through an OnTouchListener rather than a click
 * listener. The share buttons swap to a pressed drawable and bounce on ACTION_DOWN, then open a
 * share chooser and restore their drawable on ACTION_UP. The back button deletes the image file,
 * finishes the screen and updates the ads counter in AppPrefs. The screen reads the static
 * interstitialAd created by Photo_Select_Activity, so that activity must have run earlier in the
 * same process.
 */
package com.valsaria.blendmedoublrexpousure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

public class SaveActivity extends Activity
{
    Context activityContext = this;
    String imagePath;
    /**
     * Decoded once in onCreate and only displayed; the share actions send the file path, not this
     * bitmap.
     */
    Bitmap bitmap;
    private ImageView mainImageView;
    Button facebookButton,shareButton ,backButton,saveButton,instagramButton,whatsappButton;
    RelativeLayout facebookLayout,shareLayout ,backLayout,saveLayout,instagramLayout,whatsappLayout;
	Uri fileUri;
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.save_activity);
        
        // interstitialAd is a static set in Photo_Select_Activity.onCreate; if that screen has not
        // run in this process, the reference is null here.
        Photo_Select_Activity.interstitialAd.a();
        
        
        facebookButton=(Button) findViewById(R.id.facebook);
        instagramButton=(Button) findViewById(R.id.insta);
        whatsappButton=(Button) findViewById(R.id.whatsup);
        shareButton=(Button) findViewById(R.id.share);
        saveButton=(Button) findViewById(R.id.save);
        backButton=(Button) findViewById(R.id.back);
        saveLayout=(RelativeLayout) findViewById(R.id.savell);
        backLayout=(RelativeLayout) findViewById(R.id.backll);
        facebookLayout=(RelativeLayout) findViewById(R.id.facebookll);
        instagramLayout=(RelativeLayout) findViewById(R.id.install);
        whatsappLayout=(RelativeLayout) findViewById(R.id.whatsupll);
        shareLayout=(RelativeLayout) findViewById(R.id.sharell);
        
        mainImageView = (ImageView) findViewById(R.id.mainImageView);
        
        
        Intent intent = getIntent();
        
        // The key must match the extra name used by whichever activity starts this one. A missing
        // extra leaves imagePath null, and the decode and parse below then get null.
        imagePath = intent.getStringExtra("pathh");
        // decodeFile returns null for an unreadable file, and the image view then shows nothing.
        bitmap = BitmapFactory.decodeFile(imagePath);
        mainImageView.setImageBitmap(bitmap);
        
        // Uri.parse on a bare path such as /dir/a.jpg yields a URI whose getPath() is that same
        // path. The back button relies on this to find the file to delete.
        fileUri= Uri.parse(imagePath);
        saveButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                	

                	// With a repeat count of 0, the REVERSE mode never applies. The view fades
                	// once from opaque to clear over 500 ms, then draws normally again.
                	Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(500); //You can manage the blinking time with this parameter
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(0);
                    anim.setRepeatMode(Animation.REVERSE);
                    v.startAnimation(anim);
                    
                    // Nothing is written here: the file already exists at imagePath, and this
                    // broadcast only asks the media scanner to index it.
                    sendBroadcast(new Intent(
        			Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
        			Uri.parse("file://" + imagePath)));
                  Toast.makeText(getApplicationContext(), "Image Saved Sussefully", Toast.LENGTH_SHORT).show();
                  
                  
                	break;
					
				default:
					break;
                }
				// Returning false lets the Button's own onTouchEvent run. Because the button is
				// clickable, it claims ACTION_DOWN, which is why this listener still receives the
				// later ACTION_UP.
				return false;
			}
		});
        
        backButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                	
                	Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(500); //You can manage the blinking time with this parameter
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(0);
                    anim.setRepeatMode(Animation.REVERSE);
                    v.startAnimation(anim);
                    
                    
                    // Deletes the image shown on this screen, so pressing back discards the
                    // result.
                    File fdelete = new File(fileUri.getPath());
      			  if (fdelete.exists()) {
      				if (fdelete.delete()) {
      					System.out.println("file Deleted :" + fileUri.getPath());
      				} else {
      					System.out.println("file not Deleted :" + fileUri.getPath());
      				}
      			}
					
					// finish only schedules the close, so the counter logic below still runs in
					// this call.
					finish();
					
					// With the default limit of 5, a stored 5 becomes 6 and the second
					// interstitialAd call runs. Any other value, including the initial 0, is reset
					// to 0.
					if(AppPrefs.getAds(activityContext) == AppPrefs.getAdsTotal(activityContext)){
						AppPrefs.setAds(activityContext, AppPrefs.getAds(activityContext)+1);
						
						Photo_Select_Activity.interstitialAd.b(activityContext, activityContext.getResources().getString(R.string.inter));
					}
					else{
						AppPrefs.setAds(activityContext, 0);
					}
                	break;
					
				default:
					break;
                }
				return false;
			}
		});
        
        facebookButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	// The pressed look is set on ACTION_DOWN and undone on ACTION_UP.
                	facebookButton.setBackgroundResource(R.drawable.fb1);
                	  Animation animation =AnimationUtils.loadAnimation(SaveActivity.this, R.anim.bounce);
          			// Use bounce interpolator with amplitude 0.2 and frequency 20
          			BounceInterpolator interpolator = new BounceInterpolator();
          			animation.setInterpolator(interpolator);
          			facebookButton.startAnimation(animation);
                    break;
                case MotionEvent.ACTION_UP:
                	try
    				{
                		
    				    Uri imageUri = Uri.parse("file://" + imagePath);
    					Intent shareIntent = new Intent(Intent.ACTION_SEND);
    					// setPackage limits the send to one installed app. Any exception is
    					// swallowed, and the button is still restored below.
    					shareIntent.setPackage("com.facebook.katana");
    					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
    					shareIntent.setType("image/*");
    					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    					startActivity(Intent.createChooser(shareIntent, "Share image File"));
    				}
    				catch (Exception e) {
    					
    				}
                    	
                    	facebookButton.setBackgroundResource(R.drawable.fb);
                	break;
					
				default:
					break;
                }
				return false;
			}
		});
        
whatsappButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	whatsappButton.setBackgroundResource(R.drawable.what1);
                	  Animation animation =AnimationUtils.loadAnimation(SaveActivity.this, R.anim.bounce);
          			// Use bounce interpolator with amplitude 0.2 and frequency 20
          			BounceInterpolator interpolator = new BounceInterpolator();
          			animation.setInterpolator(interpolator);
          			whatsappButton.startAnimation(animation);
                    break;
                case MotionEvent.ACTION_UP:
                	try
    				{
                		
    				    Uri imageUri = Uri.parse("file://" + imagePath);
    					Intent shareIntent = new Intent(Intent.ACTION_SEND);
    					shareIntent.setPackage("com.whatsapp");
    					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
    					shareIntent.setType("image/*");
    					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    					startActivity(Intent.createChooser(shareIntent, "Share image File"));
    				}
    				catch (Exception e) {
    					
    				}
                    	
                	whatsappButton.setBackgroundResource(R.drawable.what);
                	break;
					
				default:
					break;
                }
				return false;
			}
		});
        
instagramButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	instagramButton.setBackgroundResource(R.drawable.insta1);
                	  Animation animation =AnimationUtils.loadAnimation(SaveActivity.this, R.anim.bounce);
          			// Use bounce interpolator with amplitude 0.2 and frequency 20
          			BounceInterpolator interpolator = new BounceInterpolator();
          			animation.setInterpolator(interpolator);
          			instagramButton.startAnimation(animation);
                    break;
                case MotionEvent.ACTION_UP:
                	// Unlike the other share buttons, this one restores its normal drawable before
                	// the share starts.
                	instagramButton.setBackgroundResource(R.drawable.insta);
                	try
    				{
                		
    				    Uri imageUri = Uri.parse("file://" + imagePath);
    					Intent shareIntent = new Intent(Intent.ACTION_SEND);
    					shareIntent.setPackage("com.instagram.android");
    					
    					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
    					shareIntent.setType("image/*");
    					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    					startActivity(Intent.createChooser(shareIntent, "Share image File"));
    				}
    				catch (Exception e) {
    					
    				}
                    	
                	break;
					
				default:
					break;
                }
				return false;
			}
		});
        
shareButton.setOnTouchListener(new View.OnTouchListener() {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	shareButton.setBackgroundResource(R.drawable.share1);
        	  Animation animation =AnimationUtils.loadAnimation(SaveActivity.this, R.anim.bounce);
  			// Use bounce interpolator with amplitude 0.2 and frequency 20
  			BounceInterpolator interpolator = new BounceInterpolator();
  			animation.setInterpolator(interpolator);
  			shareButton.startAnimation(animation);
            break;
        case MotionEvent.ACTION_UP:
        	
        	try
			{
        		
			    Uri imageUri = Uri.parse("file://" + imagePath);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				shareIntent.setType("image/*");
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(shareIntent, "Share image File"));
			}
			catch (Exception e) {
				
			}
            
        	shareButton.setBackgroundResource(R.drawable.shre);
        	break;
			
		default:
			break;
        }
		return false;
	}
});
        
        
    }
    /**
     * Copy of the easing in Photo_Select_Activity: f(t) = 1 - e^(-5t) * cos(20t). It peaks at
     * about 1.46 near t = 0.157 and ends near 0.997 at t = 1.
     */
    final class BounceInterpolator implements Interpolator {
	    private double mAmplitude = 1.0;
	    private double mFrequency = 10.0;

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
}
