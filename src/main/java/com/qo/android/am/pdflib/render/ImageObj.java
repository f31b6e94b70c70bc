package com.qo.android.am.pdflib.render;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.qo.android.am.pdflib.pdf.EncImageObj;

public class ImageObj extends RenderObj
{

	public static final int RM_NONE = 0;
	public static final int RM_ROT90 = 1;
	public static final int RM_ROT270 = 2;
	public static final int RM_MIRVERT = 3;
	public static final int RM_MIRHOR = 4;
	public static final int RM_OTHER = 5;

	public static final int IF_FAILEDLOAD = 1;
	public static final int IF_TILED = 2;
	public static final int IF_UPDATED = 4;

	public float ulx;
	public float uly;
	public byte flags;
	public float transform[] = new float[6];
	public EncImageObj encImgObj;
	
	public ImageObj (XYRect bbox, float _ulx, float _uly, EncImageObj _encImgObj, int[] _transform, XYRect _userClipBox, Path _userClipPath, ImageObj _softMaskObj)
	{
		super(bbox, -65536, _userClipBox, _userClipPath, _softMaskObj);
		
		ulx = _ulx;
		uly = _uly;

		encImgObj = _encImgObj;

		// copy the transform, negating entries 2 and 3
		transform[0] = _transform[0];
		transform[1] = _transform[1];
		transform[2] = -_transform[2];
		transform[3] = -_transform[3];
		transform[4] = _transform[4];
		transform[5] = _transform[5];
	}

	/* 
	 * Also drops the encoded image data
	 */
	@Override
	public void clearBitmaps ()
	{
		super.clearBitmaps();

		if (encImgObj != null)
		{
			encImgObj.clearEncodedImage();
			encImgObj.setEncodedImage(null);
		}
	}

	@Override
	public int getObjSize ()
	{
		int size = super.getObjSize();
		size += 89;
		size += 5000;
		if (encImgObj != null)
			size += encImgObj.getSize();
		return size;
	}
	
	@Override
	public void render (RenderComps rc)
	{
		if (!XYRect.intersects(userBBox, rc.userClip))
			return;

		RectF devBBox = calcDevBBox(rc);
		RectF userClipRect = null;
		Path  userClipPath = null;
		
		Canvas canvas = rc.canvas;
		
		Paint paint = rc.paint;
		paint.setXfermode(null);
		paint.setPathEffect(null);
		paint.setAlpha(0xFF);
		paint.setAntiAlias(true);

		if (extraParms != null)
		{
			setPaintExtraParms(paint, rc);
			if (getFlag('\u0004'))
				return;
		}

		canvas.save();
		try
		{
			
			if (encImgObj == null || encImgObj.getBitmap() == null)
			{
				if ((flags & IF_FAILEDLOAD) == 0)
				{
					paint.setColor(Color.LTGRAY);
					paint.setStyle(Style.FILL);
					canvas.drawRect(devBBox, paint);
				}
				else
				{
					paint.setColor(Color.WHITE);
					paint.setStyle(Style.FILL);
					canvas.drawRect(devBBox, paint);

					paint.setColor(Color.GRAY);
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(1f);
					canvas.drawRect(devBBox, paint);

					paint.setColor(Color.RED);
					canvas.drawLine(devBBox.left + 1, devBBox.top + 1, devBBox.right - 1, devBBox.bottom - 1, paint);
					canvas.drawLine(devBBox.left + 1, devBBox.bottom - 1, devBBox.right - 1, devBBox.top + 1, paint);
				}
				canvas.restore();
				return;
			}

			final float factor = (float)rc.scaleNumerator / rc.scaleDenominator;
			Matrix rotMat = new Matrix();
			Matrix bitmapMat = new Matrix();
			
			if (encImgObj.rotationMirror == RM_OTHER)
			{
				float[] trans = new float[9];
				trans[0]=transform[0]/100/encImgObj.getBitmapWidth()*factor;
				trans[3]=transform[1]/100/encImgObj.getBitmapWidth()*factor;
				trans[1]=transform[2]/100/encImgObj.getBitmapHeight()*factor;
				trans[4]=transform[3]/100/encImgObj.getBitmapHeight()*factor;
				trans[2]=ulx*factor+rc.translateX;
				trans[5]=uly*factor+rc.translateY;
				trans[8]=1f;
				bitmapMat.setValues(trans);
			}
			else
			{
				if (encImgObj.rotationMirror == RM_ROT90)
				{
					rotMat.setRotate(90f);
				}
				else if (encImgObj.rotationMirror == RM_ROT270)
				{
					rotMat.setRotate(270f);
				}
				else if (encImgObj.rotationMirror == RM_MIRVERT)
				{
					rotMat.setScale(1f, -1f);
				}
				else if (encImgObj.rotationMirror == RM_MIRHOR)
				{
					rotMat.setScale(-1f, 1f);
				}
				RectF rotBitmapBBox = new RectF(0, 0, encImgObj.getBitmapWidth(), encImgObj.getBitmapHeight());
				rotMat.mapRect(rotBitmapBBox);
				XYDimension tileDim = getTileSize();
				if (tileDim != null)
				{
					float tileWidth = tileDim.width * factor;
					float tileHeight= tileDim.height * factor;
					bitmapMat.setRectToRect(rotBitmapBBox,new RectF(0, 0, tileWidth, tileHeight), Matrix.ScaleToFit.FILL);
				}
				else
				{
					bitmapMat.setRectToRect(rotBitmapBBox,devBBox, Matrix.ScaleToFit.FILL);
				}
				bitmapMat.preConcat(rotMat);
			}
			if (userClipBox!=null)
			{
				userClipRect = userClipBox.getRectF();
				userClipRect.left = (userClipRect.left * factor) + rc.translateX;
				userClipRect.top = (userClipRect.top * factor) + rc.translateY;
				userClipRect.right = (userClipRect.right * factor) + rc.translateX;
				userClipRect.bottom = (userClipRect.bottom * factor) + rc.translateY;
			}
			if (this.userClipPath!=null)    
			{
				userClipPath = new Path();
				Matrix matrix = new Matrix();
				matrix.setScale(factor,factor);
				matrix.postTranslate(rc.translateX, rc.translateY);
				this.userClipPath.transform(matrix, userClipPath);
			}

			ImageObj localSoftMaskObj = getSoftMaskObj();
			if (localSoftMaskObj != null && localSoftMaskObj.encImgObj != null && localSoftMaskObj.encImgObj != null && localSoftMaskObj.encImgObj.getBitmap() != null)
			{
				// apply soft-mask

				EncImageObj maskEncImgObj = localSoftMaskObj.encImgObj;
				RectF rotBitmapBBox = new RectF(0, 0, maskEncImgObj.getBitmapWidth(), maskEncImgObj.getBitmapHeight());
				Matrix maskMat = new Matrix();
				rotMat.mapRect(rotBitmapBBox);
				maskMat.setRectToRect(rotBitmapBBox, devBBox, Matrix.ScaleToFit.FILL);
				maskMat.preConcat(rotMat);
				RectF rcDrawBBox = new RectF(devBBox);
				rcDrawBBox.intersect(rc.devClip.getRectF());
				if (userClipPath!=null)
					canvas.clipPath(userClipPath);
				if (userClipRect!=null)
					rcDrawBBox.intersect(userClipRect);
				Rect pixelRect = new Rect();
				rcDrawBBox.roundOut(pixelRect);
				int width = pixelRect.right - pixelRect.left;
				int height = pixelRect.bottom - pixelRect.top;

				if (width > 0 && height > 0)
				{
					// render in strips of up to 8 rows
					int bitmapRows = Math.min(8, height);
					Bitmap soft = Bitmap.createBitmap(width, bitmapRows, Config.ARGB_8888);
					Canvas softCanvas = new Canvas(soft);
					softCanvas.translate(-pixelRect.left, -pixelRect.top);
					Paint softPaint = new Paint();
					if (localSoftMaskObj.encImgObj.getInvertedImageFlag())
						setInvertedImage(softPaint, true);

					Bitmap bitmapSubset = Bitmap.createBitmap(width, bitmapRows, Config.ARGB_8888);
					Canvas subSetCanvas = new Canvas(bitmapSubset);
					subSetCanvas.translate(-pixelRect.left, -pixelRect.top);
					Paint subPaint = new Paint();
					if (encImgObj.getInvertedImageFlag())
						setInvertedImage(subPaint, true);

					Rect destPixelRect = new Rect(pixelRect);
					int[] softArr = new int[width];
					int[] subArr = new int[width];

					int bitmapRowsDest = bitmapRows;
					for (int r = 0; r < height; r += bitmapRows)
					{
						bitmapRows = Math.min(bitmapRows, height - r);
						destPixelRect.top = pixelRect.top + r;
						destPixelRect.bottom = destPixelRect.top + bitmapRows;
						if (bitmapRowsDest != bitmapRows)
						{
							soft.recycle();
							soft = Bitmap.createBitmap(width, bitmapRows, Config.ARGB_8888);
							softCanvas.setBitmap(soft);
							softCanvas.setMatrix(null);
							softCanvas.translate(-pixelRect.left, -pixelRect.top - r);
							bitmapSubset.recycle();
							bitmapSubset = Bitmap.createBitmap(width, bitmapRows, Config.ARGB_8888);
							subSetCanvas.setBitmap(bitmapSubset);
							subSetCanvas.setMatrix(null);
							subSetCanvas.translate(-pixelRect.left, -pixelRect.top - r);
							bitmapRowsDest = bitmapRows;
						}
						soft.eraseColor(0);
						
						softCanvas.drawBitmap(maskEncImgObj.getBitmap(), maskMat, softPaint);
						subSetCanvas.drawBitmap(encImgObj.getBitmap(), bitmapMat, subPaint);

						// Loops through each pixel of the current strip and checks if the green part of the mask ARGB color is not 0xff. Then calculates the new alpha for existing image bitmap.
						for (int j = 0; j < bitmapRows; j++)
						{
							soft.getPixels(softArr, 0, width, 0, j, width, 1);
							bitmapSubset.getPixels(subArr, 0, width, 0, j, width, 1);
							for (int p = 0; p < width; p++)
							{
								int val = softArr[p] & 0xFF00;
								if (val != 0xFF00)
									subArr[p] = val<<16 | subArr[p] & 0xFFFFFF;
							}
							bitmapSubset.setPixels(subArr, 0, width, 0, j, width, 1);
						}
						canvas.drawBitmap(bitmapSubset, null, destPixelRect, paint);

						softCanvas.translate(0, -bitmapRows);
						subSetCanvas.translate(0, -bitmapRows);
					}
					soft.recycle();
					bitmapSubset.recycle();
				}
			}
			else
			{
				
				if (userClipPath!=null)
					canvas.clipPath(userClipPath);
				if (userClipRect!=null)
					canvas.clipRect(userClipRect);

				if ((flags & IF_TILED)==IF_TILED) 
				{
					Bitmap b = Bitmap.createBitmap(encImgObj.getBitmap(), 0, 0, encImgObj.getBitmapWidth(), encImgObj.getBitmapHeight(), bitmapMat, true);
					BitmapShader bitmapShader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					paint.setStyle(Style.FILL);
					paint.setShader(bitmapShader);
					canvas.drawRect(devBBox, paint);
					paint.setShader(null);
					b.recycle();
				}
				else
				{
					if (encImgObj.getInvertedImageFlag())
					{
						setInvertedImage(paint, true);
						canvas.drawBitmap(encImgObj.getBitmap(), bitmapMat, paint);
						setInvertedImage(paint, false);
					}
					else
					{
						canvas.drawBitmap(encImgObj.getBitmap(), bitmapMat, paint);
					}
				}
			}
		}
		catch (Exception e)
		{
		}

		canvas.restore();
	}
	
	private void setInvertedImage (Paint paint, boolean inverted)
	{
		if (inverted)
		{
			float negMatrix[] =
			    { -1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f, -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f };
			paint.setColorFilter(new ColorMatrixColorFilter(negMatrix));
		}
		else
		{
			paint.setColorFilter(null);
		}
	}
	private boolean isLoaded()
	{
		return encImgObj != null && encImgObj.getBitmap() != null;
	}

	
}
