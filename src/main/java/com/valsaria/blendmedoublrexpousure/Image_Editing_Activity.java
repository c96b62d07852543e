/*
 * Shows an incoming photo full screen and lets the user stack sharpen, blur and emboss filters on
 * it before handing the result back. The field photo is the single current image: every filter
 * button reads it, replaces it with a convolved copy and points the view at that copy. Done is the
 * only path that publishes photo to AppPrefs. A finish by any other route leaves AppPrefs as it
 * was.
 */
package com.valsaria.blendmedoublrexpousure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Edits the photo that arrives as PNG bytes in the "image" extra with 3x3 convolution filters.
 * Each filter works on the current photo, so filters stack. Done hands the photo back to
 * MainActivity through AppPrefs.tempBitmap and check flag 1; the system back changes nothing.
 */
public class Image_Editing_Activity extends Activity {

	/**
	 * After a filter this is the only live copy, because convolve recycles the bitmap it was
	 * given. Anything still holding the old reference holds a recycled bitmap.
	 */
	Bitmap photo;
	ImageView photoView;
	Button sharpenButton, blurButton, embossButton, doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. Android throws if a feature is
		// requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_editing);

		photoView = (ImageView) findViewById(R.id.editImageView);
		sharpenButton = (Button) findViewById(R.id.Btn_Sharpen);
		blurButton = (Button) findViewById(R.id.Btn_Blur);
		embossButton = (Button) findViewById(R.id.Btn_Emboss);
		doneButton = (Button) findViewById(R.id.Btn_Edit_Done);

		byte[] bytes = getIntent().getByteArrayExtra("image");
		// Precondition: the starting intent carries the "image" extra as encoded image bytes, as
		// sent by the blend screen's double tap. The length is read straight from the array.
		photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		photoView.setImageBitmap(photo);

		sharpenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The weights sum to 1 (5 - 4), so with divisor 1 a flat area keeps its value: 5 x
				// 100 - 4 x 100 = 100. Edges, where neighbours differ, are pushed apart.
				applyFilter(new double[][] { { 0, -1, 0 }, { -1, 5, -1 }, { 0, -1, 0 } }, 1, 0);
			}
		});
		blurButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The weights sum to 16, so dividing by 16 keeps flat areas unchanged: a flat 80
				// gives 16 x 80 / 16 = 80, while edges are averaged with their neighbours.
				applyFilter(new double[][] { { 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } }, 16, 0);
			}
		});
		// The emboss kernel sums to 0, so flat areas come out as the mid grey of the offset.
		embossButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyFilter(new double[][] { { -1, -1, 0 }, { -1, 0, 1 }, { 0, 1, 1 } }, 1, 128);
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap is stored before the flag is set and finish comes last. Leaving by
				// the system back skips this listener, so neither is set, and the blend screen
				// keeps its blend.
				AppPrefs.tempBitmap = photo;
				AppPrefs.setCheck(Image_Editing_Activity.this, 1);
				finish();
			}
		});
	}

	/** convolve recycles the photo it is given, so the view is pointed at the result at once. */
	private void applyFilter(double[][] kernel, double divisor, double offset) {
		ConvolutionMatrix matrix = new ConvolutionMatrix();
		matrix.setKernel(kernel);
		matrix.divisor = divisor;
		matrix.offset = offset;
		photo = ConvolutionMatrix.convolve(photo, matrix);
		photoView.setImageBitmap(photo);
	}
}
