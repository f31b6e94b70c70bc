/*
 * Reads a picture through an ImageProvider in two passes. The first decodes only the bounds; the
 * second decodes the pixels with a sample size chosen from those bounds. Each pass opens its own
 * stream from the provider and closes it in a finally block, so the provider must be able to open
 * the picture more than once.
 */
package com.qo.android.quickpoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ImageProvider;

/**
 * Reads pictures for slides: their size and type without the pixels, and drawables decoded no
 * larger than they are shown.
 */
public final class PointImageUtil {
	private PointImageUtil() {
	}

	/** The picture's size and MIME type (outWidth, outHeight, outMimeType); no pixels are decoded. */
	public static BitmapFactory.Options decodeOptions(ImageProvider image) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = image.openStream();
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		return options;
	}

	/**
	 * The picture as a drawable, decoded at the largest power-of-two reduction that still covers
	 * width x height; null when it cannot be read.
	 */
	public static Drawable createDrawable(ImageProvider image, int width, int height) {
		try {
			BitmapFactory.Options bounds = decodeOptions(image);
			int sample = 1;
			// Doubles the sample while halving again would still leave both sides at least the
			// target. For 4000 x 3000 into 900 x 600: 2000 x 1500 fits, so 2; 1000 x 750 fits, so
			// 4; 500 is below 900, so it stops at 4. Targets below 1 count as 1.
			while (bounds.outWidth / (sample * 2) >= Math.max(width, 1)
					&& bounds.outHeight / (sample * 2) >= Math.max(height, 1)) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			InputStream in = image.openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A read failure in either pass gives null rather than an exception.
			return null;
		}
	}
}
