/*
 * Produces bitmaps sized for display. scaleAndCrop fits a source into an exact width×height: it
 * scales and center-crops a larger source, or centers a smaller one unscaled on a new canvas, and
 * it recycles the source whenever it returns a different bitmap. decodeSampledBitmapFromFile opens
 * a file read-only and hands the descriptor to decodeSampledBitmap. That method first reads only
 * the image bounds, derives a sample size from them and then decodes at reduced resolution. The
 * class also holds a shared dialog key listener that reports the search key as handled.
 */
package unnamed;

import com.qo.logger.Logger;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public final class BitmapUtils
{
	public static Bitmap scaleAndCrop(final Bitmap source, final int width, final int height)
	{
		Object result = null;
		if (source == null)
		{
			result = null;
		}
		else
		{
			final float scale = source.getWidth() < source.getHeight() ? (float) width / source.getWidth() : (float) height / source.getHeight();
			final Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			final int offsetW = source.getWidth() - width;
			final int offsetH = source.getHeight() - height;
			// If either side of the source is smaller than the target, nothing is scaled: the
			// centered part of the source that fits is drawn 1:1 into the middle of a new
			// width×height canvas. For example, a 100×300 source into 200×200 gives left 0, top 50
			// and source rect (0,50)-(100,250), drawn at (50,0)-(150,200).
			if (offsetW < 0 || offsetH < 0)
			{
				result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas((Bitmap) result);
				final int left = Math.max(0, offsetW / 2);
				final int top = Math.max(0, offsetH / 2);
				final int nw = Math.min(width, source.getWidth());
				final int nh = Math.min(height, source.getHeight());
				final Rect srcRect = new Rect(left, top, left + nw, top + nh);
				canvas.drawBitmap(source, srcRect, new Rect((width - srcRect.width()) / 2, (height - srcRect.height()) / 2, width - (width - srcRect.width()) / 2, height - (height - srcRect.height()) / 2), null);
			}
			else
			{
				Object scaleMatrix;
				final float srcW = (float) source.getWidth();
				final float srcH = (float) source.getHeight();
				// A source relatively wider than the target is scaled to the target height and its
				// excess width cropped; otherwise it is scaled to the width. Factors in [0.9, 1.0]
				// skip scaling so near-size images avoid a copy. For example, 400×200 into 100×100
				// gives newscale 0.5, a 200×100 copy and a crop starting at x=50.
				if (srcW / srcH > (float) width / height)
				{
					final float newscale = height / srcH;
					if (newscale < 0.9f || newscale > 1.0f)
					{
						scaleMatrix = matrix;
						((Matrix) scaleMatrix).setScale(newscale, newscale);
					}
					else
					{
						scaleMatrix = null;
					}
				}
				else
				{
					final float newscale = width / srcW;
					if (newscale < 0.9f || newscale > 1.0f)
					{
						scaleMatrix = matrix;
						((Matrix) scaleMatrix).setScale(newscale, newscale);
					}
					else
					{
						scaleMatrix = null;
					}
				}
				Bitmap scaledBmp = null;
				if (scaleMatrix != null)
				{
					scaledBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), (Matrix) scaleMatrix, true);
				}
				else
				{
					scaledBmp = source;
				}
				// Center-crop offsets, clamped at zero so the crop origin never goes negative.
				final int dx = Math.max(0, scaledBmp.getWidth() - width);
				final int dy = Math.max(0, scaledBmp.getHeight() - height);
				result = Bitmap.createBitmap(scaledBmp, dx / 2, dy / 2, width, height);
				// Frees the intermediate scaled copy, unless it is the source itself or
				// createBitmap returned it unchanged as the result.
				if (scaledBmp != source && scaledBmp != result)
				{
					scaledBmp.recycle();
				}
			}
		}
		// The caller's source is recycled whenever a different bitmap comes back, so callers must
		// not touch source afterwards. A null source returns null without recycling.
		if (result != source)
		{
			source.recycle();
		}
		return (Bitmap) result;
	}

	/**
	 * reqHeight acts as a pixel-count budget: sizeminpow2 is the smallest side divisor that brings
	 * width×height under it. sidemaxpow2 is the largest divisor that keeps both sides at least
	 * reqWidth, and -1 disables either limit. When both limits allow it the side limit wins,
	 * otherwise the area limit does. Targets up to 8 round up to a power of two, larger ones to a
	 * multiple of 8. For example, 4000×3000 with reqWidth 500 and reqHeight 1000000 gives sizemin
	 * 4 and sidemax 6, so the target is 6 and the result 8.
	 */
	private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight)
	{
		int targetpow2;
		final double width = options.outWidth;
		final double height = options.outHeight;
		int sizeminpow2;
		if (reqHeight == -1)
		{
			sizeminpow2 = 1;
		}
		else
		{
			sizeminpow2 = (int) Math.ceil(Math.sqrt(width * height / reqHeight));
		}
		int sidemaxpow2;
		if (reqWidth == -1)
		{
			sidemaxpow2 = 128;
		}
		else
		{
			sidemaxpow2 = (int) Math.min(Math.floor(width / reqWidth), Math.floor(height / reqWidth));
		}
		if (sidemaxpow2 >= sizeminpow2)
		{
			if (reqHeight == -1 && reqWidth == -1)
			{
				targetpow2 = 1;
			}
			else
			{
				targetpow2 = (reqWidth != -1) ? sidemaxpow2 : sizeminpow2;
			}
		}
		else
		{
			targetpow2 = sizeminpow2;
		}
		int sizepow2;
		if (targetpow2 <= 8)
		{
			sizepow2 = 1;
			while (sizepow2 < targetpow2)
			{
				sizepow2 <<= 1;
			}
		}
		else
		{
			sizepow2 = 8 * ((targetpow2 + 8 - 1) / 8);
		}
		return sizepow2;
	}

	/**
	 * Created once in the static initializer and handed out by getSearchKeyListener.
	 */
	private static DialogInterface.OnKeyListener searchKeyListener;

	public static DialogInterface.OnKeyListener getSearchKeyListener()
	{
		return searchKeyListener;
	}

	static
	{
		BitmapUtils.searchKeyListener = (DialogInterface.OnKeyListener) new SearchKeyListener2();
	}

	/**
	 * Reads the same descriptor twice: the bounds-only pass fills outWidth and outHeight without
	 * allocating pixels, then the real decode uses the computed sample size. It returns null when
	 * the bounds are unreadable or decoding was cancelled, and also on OutOfMemoryError, which is
	 * logged rather than thrown. The finally block closes the descriptor even on the early return.
	 */
	private static Bitmap decodeSampledBitmap(final int reqWidth, final int reqHeight, final ParcelFileDescriptor pfd)
	{
		Bitmap bitmap = null;
		if (pfd == null)
		{
			closeQuietly(pfd);
		}
		else
		{
			try
			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				final FileDescriptor fd = pfd.getFileDescriptor();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd, new Rect(), options);
				if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) return null;
				options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFileDescriptor(fd, new Rect(), options);
			}
			catch (OutOfMemoryError e)
			{
				Logger.getLogger().error("db.Util", "Got oom exception ", e);
			}
			finally
			{
				closeQuietly(pfd);
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when the file cannot be opened, since the IOException is swallowed, or when
	 * decoding fails. The descriptor is closed inside decodeSampledBitmap and again here, and
	 * closeQuietly absorbs anything the second close throws.
	 */
	public static Bitmap decodeSampledBitmapFromFile(final int reqWidth, final int reqHeight, final File source)
	{
		Bitmap bitmap = null;
		ParcelFileDescriptor pfd = null;
		try
		{
			pfd = ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
			bitmap = decodeSampledBitmap(reqWidth, reqHeight, pfd);
		}
		catch (IOException e)
		{
		}
		finally
		{
			closeQuietly(pfd);
		}
		return bitmap;
	}

	/**
	 * Ignores null and swallows any Throwable from close.
	 */
	private static void closeQuietly(final ParcelFileDescriptor closable)
	{
		if (closable != null) try
		{
			closable.close();
		}
		catch (Throwable t)
		{
		}
	}
}
