/*
 * Owns an RGB_565 page bitmap with its canvas and paint, sized from a target pixel count, and
 * draws page content into it. adjustBitmapSize chooses the scale, reallocates the bitmap only when
 * needed, and then clears it to the color mode's background. The render methods read renderComps
 * directly, so they need a successful adjustBitmapSize first. Rendering either stretches another
 * page bitmap onto this one or walks a vector of render objects, after setting the shared
 * RenderComps so user units map to pixels at about scale/300.
 */
package com.qo.android.am.pdflib.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Vector;

public class PageBitmapObj
{
	private int width;
	private int height;
	private boolean finished;
	private RenderComps renderComps;
	private ColorMode colorMode;
	private int scale;
	private int pageNum;

	public PageBitmapObj()
	{
		colorMode = new ColorMode();
	}

	// max scale is 200%
	// min scale is 1% (very small document)
	public static int[] calculateScaling(final int width, final int height, final int targBitmapPixelSize)
	{
		int[] scalingArr = new int[3];
		// The scale follows the square root of the target over (width/100)·(height/100), so the
		// pixel count tracks the target. For example, 61200×79200 with a target of 100000 gives
		// sqrt(100000/484704)·300 ≈ 136 and a 277×359 bitmap. A side under 100 makes the divisor 0
		// and the double quotient infinite, which clamps to 200; a target of 0 gives the floor of
		// 1.
		scalingArr[0] = Math.max(1, Math.min(200, (int) (300 * Math.sqrt((double) targBitmapPixelSize / (((width / 100) * (height / 100)))))));

		scalingArr[1] = scalingArr[0] * width / 30000;
		scalingArr[2] = scalingArr[0] * height / 30000;
		return scalingArr;
	}

	/**
	 * Makes up to five attempts. Each OutOfMemoryError cuts the target to three quarters (100000,
	 * 75000, 56250, …) and retries; any other exception ends the loop quietly.
	 */
	public void adjustBitmapSize(final int pageNum, int targBitmapPixelSize, final int pageWidth, final int pageHeight, final ColorMode colorMode)
	{
		int i;
		this.pageNum = pageNum;

		boolean retry = true;
		for (i = 0; retry && (i < 5); i++)
		{
			retry = false;
			try
			{
				int[] scalingArr = PageBitmapObj.calculateScaling(pageWidth, pageHeight, targBitmapPixelSize);

				scale = scalingArr[0];
				int sclWidth = scalingArr[1];
				int sclHeight = scalingArr[2];
				// A new bitmap is built when none exists, when the old one was recycled, or when
				// the size changed; otherwise the current bitmap is kept.
				if ((renderComps == null) || ((renderComps != null) && (renderComps.bitmap == null)) || (sclWidth != width) || (sclHeight != height))
				{
					if (renderComps != null)
					{
						renderComps.recycleObjs();
					}

					width = sclWidth;
					height = sclHeight;
					Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(bitmap);

					Paint paint = new Paint();

					renderComps = new RenderComps(canvas, paint, bitmap);
				}
			}
			catch (OutOfMemoryError e)
			{
				targBitmapPixelSize = targBitmapPixelSize * 3 / 4;
				retry = true;
			}
			catch (Exception e)
			{}
		}

		this.colorMode = colorMode;
		// Runs after the color mode is stored so the fill uses the new background. It does nothing
		// when no canvas exists.
		clearPageBitmap();
	}

	public void clearPageBitmap()
	{
		if ((renderComps != null) && (renderComps.canvas != null))
			renderComps.canvas.drawColor(colorMode.backColor);
	}

	public ColorMode getColorMode()
	{
		return colorMode;
	}

	public int getHeight()
	{
		return height;
	}

	public Bitmap getPageBitmap()
	{
		return (renderComps != null) ? renderComps.bitmap : null;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public RenderComps getRenderComps()
	{
		return renderComps;
	}

	public int getScale()
	{
		return scale;
	}

	public int getWidth()
	{
		return width;
	}

	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Stretches the whole source bitmap over this one with FILL, so aspect ratio is not kept.
	 * Filtering and antialiasing stay on in the shared paint afterwards, because restore only
	 * undoes matrix and clip.
	 */
	public void render(PageBitmapObj fromBMObj)
	{
		Bitmap bitmap;
		RectF srcRect;
		RectF dstRect;

		renderComps.canvas.save();

		renderComps.paint.setFilterBitmap(true);
		renderComps.paint.setAntiAlias(true);
		bitmap = fromBMObj.getPageBitmap();

		srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		dstRect = new RectF(0, 0, width, height);

		Matrix mx = new Matrix();
		mx.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);

		renderComps.canvas.drawBitmap(bitmap, mx, renderComps.paint);

		renderComps.canvas.restore();
	}

	/**
	 * Draws in list order, so later objects cover earlier ones. Any exception silently stops the
	 * rest.
	 */
	public void render(Vector pageObjList)
	{
		int numObjs;
		RenderObj renderObj;

		try
		{
			XYRect devClip = new XYRect(0, 0, renderComps.bitmap.getWidth(), renderComps.bitmap.getHeight());
			renderComps.setParms(devClip.width, (devClip.width * 300) / scale, 0, 0, devClip, colorMode);

			numObjs = pageObjList.size();
			for (int k = 0; k < numObjs; k++)
			{
				renderObj = (RenderObj) pageObjList.elementAt(k);
				renderObj.render(renderComps);

			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * Draws objects startObj through endObj inclusive. Image objects lacking a bitmap are decoded
	 * at their user bounding-box size, but only when recycleFlag is set; images still without a
	 * bitmap are skipped. With recycleFlag, clearBitmaps runs on each object right after it is
	 * drawn.
	 */
	public void render(Vector pageObjList, int startObj, int endObj, boolean recycleFlag, PDFObserver observer)
	{
		XYRect devClip;
		RenderObj renderObj;
		ImageObj imageObj;

		try
		{
			devClip = new XYRect(0, 0, renderComps.bitmap.getWidth(), renderComps.bitmap.getHeight());
			renderComps.setParms(devClip.width, (devClip.width * 300) / scale, 0, 0, devClip, colorMode);

			for (int k = startObj; k <= endObj; k++)
			{
				renderObj = (RenderObj) pageObjList.elementAt(k);

				if (!(renderObj instanceof ImageObj))
				{
					renderObj.render(renderComps);

					if (recycleFlag)
						renderObj.clearBitmaps();
				}
				else if ((((ImageObj) renderObj).encImgObj != null) && (((ImageObj) renderObj).encImgObj != null))
				{
					imageObj = (ImageObj) renderObj;
					if (imageObj.encImgObj.getBitmap() == null)
					{

						if (recycleFlag)
						{
							try
							{
								EncodedImage encodedImage = imageObj.encImgObj.makeEncodedImage(observer, imageObj.userBBox.width, imageObj.userBBox.height, 1, 1, 0, 0);
								imageObj.encImgObj.setEncodedImage(encodedImage);
								if (encodedImage == null)
								{
									// IF_FAILEDLOAD records that decoding gave nothing. The object is then
									// skipped by the check below.
									imageObj.flags |= ImageObj.IF_FAILEDLOAD;
								}
							}
							catch (Exception e)
							{}
						}
					}

					if (imageObj.encImgObj.getBitmap() != null)
					{
						renderObj.render(renderComps);

						if (recycleFlag)
							renderObj.clearBitmaps();
					}
				}
			}

		}
		catch (Exception e)
		{}
	}

	public void setColorMode(final ColorMode colorMode)
	{
		this.colorMode = colorMode;
	}

	public void setFinished(final boolean finished)
	{
		this.finished = finished;
	}
}
