package com.ralneza.jojotoy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap loading and scaling.
 */
public class BitmapUtil {

	/** Decodes file scaled down by a power of two to about maxW x maxH; null if it cannot be read. */
	public static Bitmap getBitmapFromFile(File file, int maxW, int maxH) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		while (maxW > 0 && maxH > 0 && (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/** bitmap scaled to exactly width x height. */
	public static Bitmap zoomImage_2(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
