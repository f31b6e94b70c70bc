/*
 * Bundles the canvas, paint and target bitmap shared by every render object drawing one page,
 * together with a reusable matrix and path and the current user-to-device mapping. setParms must
 * run before objects render: it stores the scale ratio and translation, and derives userClip by
 * inverting that mapping on the device clip.
 */
package com.qo.android.am.pdflib.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class RenderComps
{
	public int scaleNumerator;
	public int scaleDenominator;
	public int translateX;
	public int translateY;
	public ColorMode colorMode;
	public XYRect devClip;
	public XYRect userClip;

	public Canvas canvas;
	public Paint paint;

	public Bitmap bitmap;
	public Matrix matrix;
	public Path path;

	public RenderComps()
	{}

	public RenderComps(final Canvas canvas, final Paint paint, final Bitmap bitmap)
	{
		this.canvas = canvas;
		this.paint = paint;
		this.bitmap = bitmap;
		this.matrix = new Matrix();
		this.path = new Path();
	}

	/**
	 * Afterwards bitmap is null, which adjustBitmapSize checks to rebuild the components; matrix
	 * and path are kept.
	 */
	public void recycleObjs()
	{
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}

		canvas = null;
		paint = null;
	}

	public void setParms(final int numerator, final int denominator, final int xTranslate, final int yTranslate, final XYRect clipBox,
	        final ColorMode colorMode)
	{
		this.scaleNumerator = numerator;
		this.scaleDenominator = denominator;
		this.translateX = xTranslate;
		this.translateY = yTranslate;
		this.devClip = new XYRect(clipBox.x, clipBox.y, clipBox.width, clipBox.height);
		// Integer math. For example, clip 408×528 with numerator 408, denominator 612 and no
		// translation gives userClip 612×792. A zero numerator throws ArithmeticException.
		this.userClip = new XYRect((clipBox.x - translateX) * scaleDenominator / scaleNumerator, (clipBox.y - translateY) * scaleDenominator
		        / scaleNumerator, clipBox.width * scaleDenominator / scaleNumerator, clipBox.height * scaleDenominator / scaleNumerator);
		this.colorMode = colorMode;
	}
}
