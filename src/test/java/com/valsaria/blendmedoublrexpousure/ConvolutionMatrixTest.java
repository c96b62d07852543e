/*
 * Checks ConvolutionMatrix.convolve on small uniform bitmaps made by flat, with kernels of nine
 * equal weights made by matrix. Uniform input makes every interior pixel's sum a plain product, so
 * expected colours can be worked by hand. The tests cover division, offset and clamping per
 * channel, the transparent one-pixel border, the kept size and the recycling of the input.
 */
package com.valsaria.blendmedoublrexpousure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the editor's filter engine. */
@RunWith(RobolectricTestRunner.class)
public class ConvolutionMatrixTest {

	private static Bitmap flat(int color) {
		// At 5 x 4 the interior, where all nine neighbours exist, is x 1..3 and y 1..2. That is
		// why the sum checks read (2,2) and (2,1).
		Bitmap image = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		return image;
	}

	private static ConvolutionMatrix matrix(double weight, double divisor, double offset) {
		ConvolutionMatrix matrix = new ConvolutionMatrix();
		// All nine weights are equal, so on a flat image each channel's sum is 9 x weight x value
		// before the divisor and offset are applied.
		matrix.setKernel(new double[][] { { weight, weight, weight }, { weight, weight, weight }, { weight, weight, weight } });
		matrix.divisor = divisor;
		matrix.offset = offset;
		return matrix;
	}

	@Test
	public void sumIsDividedThenOffsetThenClamped() {
		// 9 x 20 = 180, / 9 = 20, + 10 = 30 on every channel.
		assertEquals(Color.rgb(30, 30, 30), ConvolutionMatrix.convolve(flat(Color.rgb(20, 20, 20)), matrix(1, 9, 10)).getPixel(2, 2));
		// 9 x 100 = 900 clamps to 255; -900 clamps to 0.
		assertEquals(Color.rgb(255, 255, 255), ConvolutionMatrix.convolve(flat(Color.rgb(100, 100, 100)), matrix(1, 1, 0)).getPixel(2, 1));
		// A weight of -1 gives 9 x -100 = -900, which must clamp to 0 rather than wrap.
		assertEquals(Color.rgb(0, 0, 0), ConvolutionMatrix.convolve(flat(Color.rgb(100, 100, 100)), matrix(-1, 1, 0)).getPixel(2, 1));
	}

	@Test
	public void oneBorderPixelStaysTransparentAndTheOriginalIsRecycled() {
		Bitmap original = flat(Color.rgb(50, 60, 70));
		Bitmap result = ConvolutionMatrix.convolve(original, matrix(0, 1, 0));
		assertTrue(original.isRecycled());
		assertEquals(5, result.getWidth());
		assertEquals(4, result.getHeight());
		for (int x = 0; x < 5; x++) {
			// Rows 0 and 3 are checked across their full width. The side columns are sampled at
			// one row each.
			assertEquals(0, result.getPixel(x, 0));
			assertEquals(0, result.getPixel(x, 3));
		}
		assertEquals(0, result.getPixel(0, 1));
		assertEquals(0, result.getPixel(4, 2));
		// Inside, the alpha of the centre pixel stays though every colour weight is 0.
		assertEquals(Color.BLACK, result.getPixel(1, 1));
	}
}
