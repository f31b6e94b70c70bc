/*
 * Draws one vector path onto the page canvas, filled, stroked or both according to its flag bits.
 * render maps the user-space path to device pixels with the scale and translation in RenderComps,
 * then applies the optional clip box and clip path. It then either draws with the shared paint,
 * or, when a decoded soft mask exists, paints the path into an ARGB work bitmap and scales each
 * pixel's alpha by the mask before compositing. The path, matrix and paint in RenderComps are
 * reused and reset on each call.
 */
package com.qo.android.am.pdflib.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.qo.android.am.pdflib.pdf.EncImageObj;

public class PathObj extends RenderObj
{
	public static final short PATHFLAG_NONE = 0x0000;
	/**
	 * Fill and stroke bits pick the paint style: fill only gives FILL, stroke only gives STROKE,
	 * and both give FILL_AND_STROKE.
	 */
	public static final short PATHFLAG_STYLE_FILL = 0x0001;
	public static final short PATHFLAG_STYLE_STROKE = 0x0002;
	public static final short PATHFLAG_FILLTYPE_EOFILL = 0x0004;
	public static final short PATHFLAG_STROKE_ROUNDED = 0x0008;
	public static final boolean SVGAVAILABLE = false;

	public Path userPath;
	public short pathFlags;
	public float userLineWidth;
	public short numSegments;

	public PathObj(XYRect userBBox, int color, float userLineWidth, Path userPath, int pathFlags, int numSegments, XYRect userClipB, Path userClipP, ImageObj smImg2Use)
	{
		super(userBBox, color, userClipB, userClipP, smImg2Use);

		this.userPath = userPath;
		this.pathFlags = (short) pathFlags;
		this.userLineWidth = userLineWidth;
		this.numSegments = (short) numSegments;
	}

	/**
	 * Extends the base size estimate by 8, plus 16 and 4 per segment when a path exists. For
	 * example, 10 segments add 8+16+40 = 64.
	 */
	public int getObjSize()
	{
		int objSize = super.getObjSize() + 8; // add 4 for pathFlags and 4 for numSegments

		if (userPath != null)
			objSize += 16 + (numSegments * 4);

		return (objSize);
	}

	public void render(RenderComps renderComps)
	{
		// userClip is the device clip mapped back to user space by setParms, so objects entirely
		// off the bitmap are skipped without any drawing.
		if (XYRect.intersects(userBBox, renderComps.userClip))
		{
			Path path;
			Paint paint;
			Canvas canvas;
			boolean fillFlag;
			boolean strokeFlag;

			Matrix matrix;
			RectF clipBoxF = null;
			float scale;
			Path userClipDevPath;

			canvas = renderComps.canvas;
			paint = renderComps.paint;

			// The paint is shared by all objects, so a previous object's blend mode or dash
			// pattern must be cleared here.
			paint.setXfermode(null);
			paint.setPathEffect(null);

			paint.setAntiAlias(true);
			// color holds only RGB, so it is forced opaque; any transparency comes from
			// setPaintExtraParms.
			paint.setColor(color | 0xff000000);
			paint.setStrokeCap(Paint.Cap.BUTT);

			fillFlag = (pathFlags & PATHFLAG_STYLE_FILL) != 0;
			strokeFlag = (pathFlags & PATHFLAG_STYLE_STROKE) != 0;

			if ((pathFlags & PATHFLAG_STROKE_ROUNDED) != 0)
			{
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);
			}
			else
			{
				paint.setStrokeJoin(Paint.Join.MITER);
				paint.setStrokeCap(Paint.Cap.BUTT);
			}

			// This runs after the join and cap defaults, so cap flags in extraParms override them.
			if (extraParms != null)
			{
				setPaintExtraParms(paint, renderComps);

				// Returns before canvas.save, so no restore is needed when neither fill nor stroke
				// would mark the page.
				if (((!fillFlag) || getFlag(RenderObj.RO_NONMARKINGFILL)) && ((!strokeFlag) || getFlag(RenderObj.RO_NONMARKINGSTROKE)))
					return;
			}

			canvas.save();

			// With PageBitmapObj's parameters this is about scale/300. At scale 150, one user unit
			// becomes 0.5 pixel.
			scale = (float) renderComps.scaleNumerator / (float) renderComps.scaleDenominator;

			path = renderComps.path;
			path.rewind();
			matrix = renderComps.matrix;
			matrix.reset();
			// The device point is user·scale + translate; the clip box below is mapped by the same
			// formula by hand.
			matrix.setScale(scale, scale);
			matrix.postTranslate(renderComps.translateX, renderComps.translateY);

			userPath.transform(matrix, path);

			if (userClipBox != null)
			{
				clipBoxF = userClipBox.getRectF();
				clipBoxF.left = (clipBoxF.left * scale) + renderComps.translateX;
				clipBoxF.top = (clipBoxF.top * scale) + renderComps.translateY;
				clipBoxF.right = (clipBoxF.right * scale) + renderComps.translateX;
				clipBoxF.bottom = (clipBoxF.bottom * scale) + renderComps.translateY;

				canvas.clipRect(clipBoxF);
			}

			if (userClipPath != null)
			{
				userClipDevPath = new Path();
				userClipPath.transform(matrix, userClipDevPath);
				// Both clips intersect the canvas clip and are undone by the restore at the end.
				canvas.clipPath(userClipDevPath);
			}

			try
			{
				ImageObj softMaskImgObj = getSoftMaskObj();

				if ((softMaskImgObj != null) && (softMaskImgObj.encImgObj != null) && (softMaskImgObj.encImgObj.getBitmap() != null))
				{

					EncImageObj mask = softMaskImgObj.encImgObj;
					RectF maskBBoxF;
					RectF maskBBoxCFC;
					Bitmap maskBMap;
					Bitmap workMaskBMap;
					Canvas maskBCanvas;
					Paint maskBPaint;
					Rect workBBox;

					int pixelBuffer[];
					int alphaBuffer[];
					int workWidth;
					int workHeight;
					int diff;

					maskBBoxF = calcDevBBox(renderComps);

					maskBBoxCFC = new RectF(0, 0, mask.getBitmapWidth(), mask.getBitmapHeight());
					matrix = new Matrix();
					// Stretches the whole mask bitmap over the object's device bounding box.
					matrix.setRectToRect(maskBBoxCFC, maskBBoxF, Matrix.ScaleToFit.FILL);

					// form a clip box for the color information which occurs at the end of this routine
					// this handles the real clip box as well as any border around the graphic which if color was taken from the mask/screen
					// could show up in the final output

					RectF maskClipBoxF = new RectF(maskBBoxF);
					maskClipBoxF.intersect(renderComps.devClip.getRectF());
					if (clipBoxF != null)
						maskClipBoxF.intersect(clipBoxF);

					workBBox = new Rect();
					// The work area is the object's bounds cut to the device clip and clip box,
					// rounded out to whole pixels.
					maskClipBoxF.roundOut(workBBox);

					diff = (workBBox.right - workBBox.left) * (workBBox.bottom - workBBox.top);
					// Empty areas and areas of 350000 pixels or more are skipped, and then nothing
					// is drawn for this object. For example, 600×600 = 360000 is skipped.
					if ((workBBox.right > workBBox.left) && (workBBox.bottom > workBBox.top) && (diff < 350000))
					{

						workWidth = workBBox.right - workBBox.left;
						workHeight = workBBox.bottom - workBBox.top;

						maskBMap = Bitmap.createBitmap(workWidth, workHeight, Bitmap.Config.ARGB_8888);
						maskBCanvas = new Canvas(maskBMap);
						// Shifts both work bitmaps so workBBox's top-left corner becomes pixel
						// 0,0.
						maskBCanvas.translate(-workBBox.left, -workBBox.top);

						maskBPaint = new Paint();
						maskBCanvas.drawBitmap(mask.getBitmap(), matrix, maskBPaint);

						workMaskBMap = Bitmap.createBitmap(workWidth, workHeight, Bitmap.Config.ARGB_8888);

						Canvas workMaskCanvas = new Canvas(workMaskBMap);
						Paint workMaskPaint = new Paint();

						workMaskCanvas.translate(-workBBox.left, -workBBox.top);
						workMaskCanvas.clipRect(workBBox);

						workMaskPaint.setColor(color | 0xff000000);

						if (!strokeFlag)
						{
							workMaskPaint.setStyle(Paint.Style.FILL);
						}
						else
						{
							scale = userLineWidth * scale;
							// Stroke width is at least one pixel. A line width of 0.5 at scale 0.5
							// gives 0.25, which is raised to 1.
							workMaskPaint.setStrokeWidth(scale < 1.0f ? 1.0f : scale);

							if (!fillFlag)
								workMaskPaint.setStyle(Paint.Style.STROKE);
							else
								workMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
						}

						workMaskCanvas.drawPath(path, workMaskPaint);

						pixelBuffer = new int[workWidth];
						alphaBuffer = new int[workWidth];

						int pixels[];
						int alphas[];
						int alpha;
						for (int ii = 0; ii < workHeight; ii++)
						{
							maskBMap.getPixels(pixelBuffer, 0, workWidth, 0, ii, workWidth, 1);

							workMaskBMap.getPixels(alphaBuffer, 0, workWidth, 0, ii, workWidth, 1);

							pixels = pixelBuffer;
							alphas = alphaBuffer;
							for (int jj = 0; jj < workWidth; jj++)
							{
								// Takes the mask value from bits 8–15 of the mask pixel. A full
								// 0xff00 leaves the path pixel as drawn. For example, mask 0x80
								// with path alpha 255 gives 255·128/255 = 128. Pixels outside the
								// path have alpha 0 and stay 0.
								alpha = pixels[jj] & 0xff00;
								if (alpha != 0xff00)
								{
									// Scales the path's alpha by the mask value XX of 0xXX00 while
									// keeping the RGB.
									alphas[jj] = ((((alphas[jj] >>> 24) * (alpha >> 8)) / 255) << 24) | (alphas[jj] & 0xffffff);
								}
							}
							workMaskBMap.setPixels(alphas, 0, workWidth, 0, ii, workWidth, 1);
						}

						// Uses the shared paint, so blend mode and alpha from setPaintExtraParms
						// apply. The destination equals the work size, so the copy is 1:1.
						canvas.drawBitmap(workMaskBMap, null, workBBox, paint);

						// Releases the two temporary bitmaps' pixel memory now rather than waiting
						// for garbage collection.
						maskBMap.recycle();
						workMaskBMap.recycle();

					}
				}
				else
				{
					// When the background is not white, a white object is painted in the
					// background color instead. Note that color is compared without alpha and
					// backColor with alpha.
					if ((renderComps.colorMode.backColor != 0xffffffff) && (color == 0xffffff))
					{
						paint.setColor(renderComps.colorMode.backColor);
					}

					if (!strokeFlag)
					{
						paint.setStyle(Paint.Style.FILL);
					}
					else
					{
						scale = userLineWidth * scale;
						paint.setStrokeWidth(scale < 1.0f ? 1.0f : scale);

						if (!fillFlag)
							paint.setStyle(Paint.Style.STROKE);
						else
							paint.setStyle(Paint.Style.FILL_AND_STROKE);
					}

					canvas.drawPath(path, paint);
				}
			}
			catch (java.lang.Error e)
			{
				System.err.println("Error rendering path");
			}
			catch (Exception e)
			{
				System.err.println("Exception rendering path");
			}

			canvas.restore();
		}
	}
}
