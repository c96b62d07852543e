/*
 * Keeps a few integer settings in SharedPreferences, plus two static Bitmap slots that pass images
 * between activities in memory. Each accessor opens the preferences file anew. Each getter
 * supplies its own default when the key was never written, so no setup call is needed before
 * reading.
 */
package com.valsaria.blendmedoublrexpousure;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Every value lives in the private SharedPreferences file named after the package. commit writes
 * synchronously on the calling thread.
 */
public final class AppPrefs {
  
  
	static Bitmap tempBitmap;
	
	  /**
	   * Photo_Select_Activity stores the cropped photo here just before starting MainActivity;
	   * being static, it holds the image for the life of the process and is shared by every
	   * reader.
	   */
	  static Bitmap sharedBitmap;
	  // ============================================================================
	  // # STATIC VARIABLES
	  // ============================================================================
	  
	  public static String packKey="pack";
	  
	  private static String rewardKey="reward";
	  
	  private static String colorKey="color";
	  
	  private static String randKey="rand";
	  
	  private static String adsKey="ads";
	  /**
	   * This class has no setter for this key, so getAdsTotal returns its default of 5 until some
	   * other code writes it.
	   */
	  private static String adsTotalKey="ads_total";
	  
	  private static String checkKey="check"; 
  
  // ============================================================================
  // # CONSTRCUTORS
  // ============================================================================
  
  public AppPrefs() {
  }

  // ============================================================================
  // # FUNCTIONS
  // ============================================================================

  public static void setColor(Context c, int type) {
	     c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt(colorKey, type).commit();
	    }

	    public static int getColor(Context c) {
	     // -1 marks a color that was never stored, so callers can tell an unset value from any
	     // stored value other than -1.
	     return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(colorKey, -1);
	    }
  

	 /**
	     * method to save Rand value
	     */
	    public static void setRand(Context c, int type) {
	     // Photo_Select_Activity writes 1 after adding a banner and 0 after the web path, so the
	     // stored value alternates on each creation of that screen.
	     c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt(randKey, type).commit();
	    }

	    /**
	     * method to get Rand
	     */
	    public static int getRand(Context c) {
	     return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(randKey, 0);
	    }
	    

		 /**
		     * method to save Ads value
		     */
		    public static void setAds(Context c, int type) {
		     c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt(adsKey, type).commit();
		    }

		    /**
		     * method to get Ads
		     */
		    public static int getAds(Context c) {
		     // SaveActivity's back button compares this counter with getAdsTotal, then either
		     // moves it one past the limit or resets it to 0.
		     return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(adsKey, 0);
		    }
		    
		    /**
		     * method to get AdsTotal
		     */
		    public static int getAdsTotal(Context c) {
		     return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(adsTotalKey, 5);
		    }
		    

 		    public static void setCheck(Context c, int type) {
		     c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt(checkKey, type).commit();
		    }

		    public static int getCheck(Context c) {
		     return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(checkKey, 0);
		    }


}
