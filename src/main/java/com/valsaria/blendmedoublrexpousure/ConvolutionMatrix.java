/*
 * Applies a 3x3 kernel to a bitmap. The caller fills kernel through setKernel, adjusts divisor and
 * offset, then passes the matrix to convolve. convolve writes each filtered pixel into a new
 * bitmap and recycles the input.
 */
package com.valsaria.blendmedoublrexpousure;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class ConvolutionMatrix {
	public double[][] kernel;
	public double divisor = 1.0;
	/**
	 * Added to every channel after dividing, so the default raises each result by one before
	 * truncation.
	 */
	public double offset = 1.0;
	public ConvolutionMatrix(){
	this.kernel = new double[3][3];
	}

	/**
	 * Copies only the first 3x3 entries; a smaller array throws ArrayIndexOutOfBoundsException.
	 */
	public final void setKernel(double[][] values) {
	for ( int i = 0; i < 3; ++i ) {
	for ( int j = 0; j < 3; ++j ) {
	this.kernel[i][j] = values[i][j];
	}
	}
	}

	public static Bitmap convolve(Bitmap original, ConvolutionMatrix matrix) {
		int width = original.getWidth();
		int height = original.getHeight();

		Bitmap result = Bitmap.createBitmap(width, height, original.getConfig());
		int A, R, G, B;
		int sumR, sumG, sumB;

		int[][] pixels = new int[3][3];
		int y;
		// Stopping at height - 2 and width - 2 keeps the 3x3 window inside the image. The
		// one-pixel border of result is never written, and an image under 3 pixels wide or tall
		// gets no pixels set at all.
		for (y = 0; y < height - 2; ++y) {

			for (int x = 0; x < width - 2; ++x) {
				// Get pixel matrix
				for (int i = 0; i < 3; ++i) {
					for (int j = 0; j < 3; ++j) {
						// The first index is the x offset and the second the y offset, so
						// kernel[i][j] weighs column i, row j, the transpose of a row-major
						// reading.
						pixels[i][j] = original.getPixel(x + i, y + j);
					}
				}

				// get alpha of original pixel
				A = Color.alpha(pixels[1][1]);

				// init color sum
				sumR = sumG = sumB = 0;

				// get sum of RGB on matrix
				for (int i = 0; i < 3; ++i) {
					for (int j = 0; j < 3; ++j) {
						// The compound assignment casts the sum back to int after every term, so
						// fractional weights are truncated step by step.
						sumR += (Color.red(pixels[i][j]) * matrix.kernel[i][j]);
						sumG += (Color.green(pixels[i][j]) * matrix.kernel[i][j]);
						sumB += (Color.blue(pixels[i][j]) * matrix.kernel[i][j]);
					}
				}

				// get final Red
				R = (int) (sumR / matrix.divisor + matrix.offset);
				// Example: sumR 1000, divisor 9 and offset 1 give (int)(111.1 + 1) = 112; each
				// channel is then clamped to 0..255.
				if (R < 0) {
					R = 0;
				} else if (R > 255) {
					R = 255;
				}

				// get final Green
				G = (int) (sumG / matrix.divisor + matrix.offset);
				if (G < 0) {
					G = 0;
				} else if (G > 255) {
					G = 255;
				}

				// get final Blue
				B = (int) (sumB / matrix.divisor + matrix.offset);
				if (B < 0) {
					B = 0;
				} else if (B > 255) {
					B = 255;
				}

				// apply new pixel
				result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
			}
		}

		// return final image
		original.recycle();
		// The input has just been recycled, so callers must use only the returned bitmap.
		return result;
	}
}
