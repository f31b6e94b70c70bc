package com.lormelio.mx.util;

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

/**
 * A random collection of utilities useful in various places
 */
public class Util
{
	private Util()
	{
	}

	/**
	 * reqWidth and reqHeight of -1 mean unconstrained. For positive requests the result is at
	 * least 1: a power of two up to 8, otherwise a multiple of 8.
	 */
	@SuppressWarnings("deprecation")
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final double imageWidth = options.outWidth;
		final double imageHeight = options.outHeight;

		int inSampleSize = 1;
		
		final int minSize;
		// Example: a 4000x3000 image with reqHeight 1,000,000 gives ceil(sqrt(12)) = 4.
		if(reqHeight == -1)
		{
			// Unconstrained, so minimum size shouldn't matter
			minSize = 1;
		}
		else
		{
            // smallest sample size that keeps the decoded pixel count within reqHeight
            minSize = (int)Math.ceil(Math.sqrt((imageWidth * imageHeight) / reqHeight));
		}

        /*
		 *  If we want only a certain size output use that to guide sampling,
         * otherwise down scale by minSize or maximum space constraint
		 */
        if(reqWidth == -1)
        {
            // This value never survives, because when reqWidth is -1 the checks below replace it
            // with 1 or minSize.
            inSampleSize = 128;
        }
        else
        {
            // Both sides are divided by reqWidth, so the shorter side decides. For example,
            // 4000x3000 with reqWidth 500 gives min(8, 6) = 6.
            inSampleSize = (int)Math.min(Math.floor(imageWidth / reqWidth), Math.floor(imageHeight / reqWidth));
        }

        // if minSize was over maxSize, scale by minSize
        if(inSampleSize < minSize)
        {
            inSampleSize = minSize;
        }

        if(reqWidth == -1
                && reqHeight == -1)
        {
            // if we have unconstrained width and height, scale by 1.
            inSampleSize = 1;
        }
        else if(reqWidth == -1)
        {
            // if we have unconstrained width but defined height, scale by minSize
            inSampleSize = minSize;
        }

        // Small sample sizes are rounded up to a power of 2, larger ones up to a multiple of 8.
        if(inSampleSize <= 8)
        {
            // For example, 3 becomes 4 and 6 becomes 8.
            int powerOfTwoSize = 1;

            while(powerOfTwoSize < inSampleSize)
            {
                powerOfTwoSize <<= 1;
            }
            inSampleSize = powerOfTwoSize;
        }
        else
        {
            // For example, 9 becomes 16 and 17 becomes 24.
            inSampleSize = ((inSampleSize + 7) / 8) * 8;
        }

		return inSampleSize;
	}

	private static Bitmap decodeSampledBitmap(int reqWidth, int reqHeight, ParcelFileDescriptor parcelFileDescriptor)
	{
		if(parcelFileDescriptor == null)
		{
			closeQuietly(parcelFileDescriptor);
			return null;
		}
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			options.inSampleSize = 1;
			// The first pass only reads the dimensions, so no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			// decode bounds only
			BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), options);

			// Check for failure
			if (options.mCancel || options.outWidth == -1
					|| options.outHeight == -1)
			{
				// Undecodable input yields null, and the finally block still closes the
				// descriptor.
				return null;
			}

			// Set inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), options);
		}
		catch (OutOfMemoryError oome)
		{
			Logger.getLogger().error("db.Util", "Got oom exception ", oome);
			return null;
		}
		finally
		{
			closeQuietly(parcelFileDescriptor);
		}
	}
	
	private static void closeQuietly(ParcelFileDescriptor parcelFileDescriptor)
	{
		if(parcelFileDescriptor == null)
		{
			return;
		}
		try
		{
			parcelFileDescriptor.close();
		}
		catch (Throwable t)
		{
			// Quietly
		}
	}
	
	/**
	 * Returns a bitmap of exactly width by height. If the source is at least that large it is
	 * scaled and centre-cropped; otherwise it is centred unscaled on a transparent canvas. The
	 * source is recycled unless it is itself returned, so callers must not use it afterwards.
	 */
	public static Bitmap extractMiniThumb(Bitmap source, int width, int height)
	{
		if(source == null)
		{
			return null;
		}

		Bitmap miniThumbnail;
		
		{
			float scale;

			if(source.getWidth() < source.getHeight())
			{
				scale = (float)width / (float)source.getWidth();
			}
			else
			{
				scale = (float)height / (float)source.getHeight();
			}

			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			int widthDifference = source.getWidth() - width;
			int heightDifference = source.getHeight() - height;
			
			if(widthDifference >= 0 && heightDifference >= 0)
			{
				float sourceAspectRatio = (float)source.getWidth() / (float)source.getHeight();
				float destinationAspectRatio = (float)width / (float)height;

				// Example: 1600x900 into 200x200 scales by 200/900 to about 356x200, then crops 78
				// pixels from each side.
				if(sourceAspectRatio > destinationAspectRatio)
				{
					float scaleFactor = (float)height / (float)source.getHeight();
					// Factors between 0.9 and 1.0 skip resampling, and the source is then cropped
					// at its own size.
					if (scaleFactor < 0.9F || scaleFactor > 1.0F)
					{
						matrix.setScale(scaleFactor, scaleFactor);
					}
					else
					{
						matrix = null;
					}
				}
				else
				{
					float scaleFactor = (float)width / (float)source.getWidth();
					if (scaleFactor < 0.9F || scaleFactor > 1.0F)
					{
						matrix.setScale(scaleFactor, scaleFactor);
					}
					else
					{
						matrix = null;
					}
				}

				Bitmap scaledSourceBitmap;
				if(matrix != null)
				{
					scaledSourceBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
				}
				else
				{
					scaledSourceBitmap = source;
				}
				
				int sourceXOffset = Math.max(0, (scaledSourceBitmap.getWidth() - width));
				int sourceYOffset = Math.max(0, (scaledSourceBitmap.getHeight() - height));
				
				miniThumbnail = Bitmap.createBitmap(scaledSourceBitmap, sourceXOffset / 2, sourceYOffset / 2, width, height);

				// Only the intermediate is recycled here; the source is handled below.
				if(scaledSourceBitmap != source)
				{
					scaledSourceBitmap.recycle();
				}
			}
			else
			{
				// The new ARGB_8888 bitmap starts transparent, so uncovered margins stay
				// transparent. Example: 100x300 into 200x200 draws source rows 50 to 250 into
				// columns 50 to 150.
				miniThumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(miniThumbnail);
				
				int sourceXOffset = Math.max(0, (widthDifference / 2));
				int sourceYOffset = Math.max(0, (heightDifference / 2));
				Rect clipRect = new Rect(sourceXOffset, sourceYOffset, (sourceXOffset + Math.min(width, source.getWidth())), (sourceYOffset + Math.min(height, source.getHeight())));
				int destinationLeft = (width - clipRect.width()) / 2;
				int destinationTop = (height - clipRect.height()) / 2;
				Rect destinationRect = new Rect(destinationLeft, destinationTop, (width - destinationLeft), (height - destinationTop));
				canvas.drawBitmap(source, clipRect, destinationRect, null);
			}

			if(miniThumbnail != source)
			{
				source.recycle();
			}
		}
	
		return miniThumbnail;
	}//extractMiniThumb

    /**
     * One shared listener serves every caller, and it keeps no state.
     */
    private static DialogInterface.OnKeyListener searchConsumeKeyListener = new DummyOnPreIme();

    /**
     * Get a keyListener for keys to be "eaten" so the platform doesn't take action when pressing the search key.
     * @return the key event listener.
     */
    public static DialogInterface.OnKeyListener getSearchConsumeKeyListener()
    {
        return searchConsumeKeyListener;
    }

	/**
	 * Returns null when the file cannot be opened, cannot be decoded, or decoding runs out of
	 * memory. The descriptor is closed both here and in decodeSampledBitmap, and closeQuietly
	 * ignores any error from the second close.
	 */
	public static Bitmap makeBitmap(int reqWidth, int reqHeight, File file)
	{
		ParcelFileDescriptor parcelFileDescriptor = null;
		try
		{
			parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			return decodeSampledBitmap(reqWidth, reqHeight, parcelFileDescriptor);
		}
		catch (IOException ioe)
		{
			return null;
		}
		finally
		{
			closeQuietly(parcelFileDescriptor);
		}
	}//makeBitmap
}
