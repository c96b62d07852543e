/*
 * Starts the launch screen as the launcher would and renders it without a device. It builds the
 * activity and runs two seconds of queued main looper work. It then draws the window's decor view
 * into a bitmap of the same size and writes that bitmap as a PNG.
 */
package com.valsaria.blendmedoublrexpousure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on its host, Robolectric: launches Photo_Select_Activity as the launcher would
 * and writes a PNG of its screen to target/start.png. Run it with mvn test -Dtest=Start; the
 * default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() throws Exception {
		Photo_Select_Activity activity = Robolectric.setupActivity(Photo_Select_Activity.class);
		// Runs posted and delayed tasks queued during setup so that the drawn screen includes
		// them.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		View screen = activity.getWindow().getDecorView();
		// The decor view must have a non-zero size by now, because Bitmap.createBitmap rejects a
		// zero width or height.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The relative path resolves against the working directory of the test run, and the target
		// folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Launch screen written to target/start.png");
	}
}
