package com.dravalor.jpos.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;

/**
 * Stand-in for ImageLoader of the Dravalor printer SDK (com.dravalor.jpos, outside code that no
 * registry serves). Reads an image file into luminance values 0 (black) to 255 (white), indexed
 * [x][y], as wide and high as the image.
 */
public class ImageLoader {

	private int threshold = 128;

	public int[][] imageLoad(String filename) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(filename);
		if (bitmap == null) {
			throw new IOException("Cannot read image " + filename);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);

		int[][] pixels = new int[width][height];
		int min = 255, max = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < pixels.length; x++) {
				int c = argb[y * width + x];
				// Transparent parts count as white paper.
				int alpha = Color.alpha(c);
				int lum = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
				lum = (lum * alpha + 255 * (255 - alpha)) / 255;
				min = Math.min(min, lum);
				max = Math.max(max, lum);
				pixels[x][y] = lum;
			}
		}
		// Halfway between the darkest and the lightest pixel of this image.
		threshold = (min + max + 1) / 2;
		return pixels;
	}

	/**
	 * The black/white threshold of the last image loaded: darker pixels print black.
	 */
	public int getThresHoldValue() {
		return threshold;
	}
}
