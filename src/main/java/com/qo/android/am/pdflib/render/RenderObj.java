/*
 * Base for page drawing objects. It holds user-space bounds, an RGB color, an optional clip box
 * and clip path, and a lazily created ExtraParms for less common settings. Setters create
 * ExtraParms on demand, though setBlendMode, setFillOpacity and setNoAntialiasMode skip it for
 * default values; getters return defaults when it is null. Subclasses call setPaintExtraParms from
 * render to turn these settings into paint state: antialiasing, line cap, Porter-Duff blend, alpha
 * and a scaled dash pattern. getObjSize gives a size estimate that subclasses extend.
 */
package com.qo.android.am.pdflib.render;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public abstract class RenderObj
{
	// prevent anti aliasing
	public static final char RO_NOANTIALIAS = 0x0001;
	public static final char RO_CLIPSIMAGE = 0x0002;
	public static final char RO_NONMARKINGFILL = 0x0004; // used to signal that the fill won't mark the rendered image
	public static final char RO_NONMARKINGSTROKE = 0x0008; // used to signal that the stroke won't mark the rendered
	                                                       // image
	public static final char RO_LINECAPROUND = 0x0010;
	/**
	 * With neither cap bit set, the subclass's default cap is kept. setLineCap sets ROUND for 1
	 * and SQUARE for 2.
	 */
	public static final char RO_LINECAPSQUARE = 0x0020;

	public XYRect userBBox;
	public XYRect userClipBox; // clip box for this object, null if none

	public Path userClipPath;
	// -clip path for this object

	public int color; // rgb color

	protected ExtraParms extraParms;

	/**
	 * Inverts each of the three low bytes, so 0x102030 becomes 0xEFDFCF. The top byte is dropped,
	 * so the caller ORs in opacity.
	 */
	private int invertColor(final int color)
	{
		int alpha = color >> 16 & 0xff;
		int red = color >> 8 & 0xff;
		int green = color & 0xff;

		// first invert colors
		alpha = 255 - alpha;
		red = 255 - red;
		green = 255 - green;

		return alpha << 16 | red << 8 | green;
	}

	public XYRect getUserClipBox()
	{
		return (userClipBox);
	}

	public void setUserClipBox(final XYRect clipBox)
	{
		userClipBox = clipBox;
	}

	public Path getUserClipPath()
	{
		return userClipPath;
	}

	/**
	 * Uses the same mapping as path drawing. For example, bounds (10,20,100,50) at scale 0.5 with
	 * no translation give (5,10,55,35).
	 */
	public RectF calcDevBBox(RenderComps renderComps)
	{
		float scale;
		RectF bboxDev;

		scale = (float) renderComps.scaleNumerator / (float) renderComps.scaleDenominator;

		bboxDev = new RectF(userBBox.x * scale + renderComps.translateX, userBBox.y * scale + renderComps.translateY, (userBBox.x + userBBox.width) * scale
		        + renderComps.translateX, (userBBox.y + userBBox.height) * scale + renderComps.translateY);

		return bboxDev;
	}

	/**
	 * Releases only the soft mask's decoded image. PageBitmapObj calls this after drawing when
	 * recycling.
	 */
	public void clearBitmaps()
	{
		if ((extraParms != null) && (extraParms.softMaskObj != null) && (extraParms.softMaskObj.encImgObj != null))
		{
			extraParms.softMaskObj.encImgObj.clearEncodedImage();
			extraParms.softMaskObj.encImgObj.setEncodedImage(null);
		}
	}

	/**
	 * Creates ExtraParms even just to clear a bit.
	 */
	public void clearFlag(final char flag)
	{
		if (extraParms == null)
			extraParms = new ExtraParms(this);

		extraParms.flags = (char) (extraParms.flags & ~flag);
	}

	public int getBlendMode()
	{
		return (extraParms == null) ? 0 : extraParms.blendMode;
	}

	public boolean getFlag(final char flag)
	{
		return (extraParms == null) ? false : ((extraParms.flags & flag) != 0);
	}

	public int getGroupNum()
	{
		return (extraParms == null) ? 0 : extraParms.groupNum;
	}

	public int getObjSize()
	{
		// The base estimate is 20, plus 24 each for the bounding box and clip box. For example,
		// bounds only with no ExtraParms gives 44.
		int objSize = 16 + 4;

		if (userBBox != null)
			objSize += 24;

		if (userClipBox != null)
			objSize += 24;

		if (extraParms != null)
		{
			objSize += 10; // flags and blendMode and transparency

			if (extraParms.pathEffectArray != null)
				objSize += 16 + (extraParms.pathEffectArray.length * 4);

			if (extraParms.softMaskObj != null)
				objSize += 16; // add in baggage for object ref size

			if (extraParms.tileSize != null)
				objSize += 24;
		}

		return (objSize);
	}

	public ImageObj getSoftMaskObj()
	{
		return (extraParms == null) ? null : extraParms.softMaskObj;
	}

	public XYDimension getTileSize()
	{
		return (extraParms == null) ? null : extraParms.tileSize;
	}

	public boolean hasTransparency()
	{
		// fillOpacity runs from 0 to 255, so anything below 255 counts as transparent.
		return (extraParms == null) ? false : extraParms.fillOpacity < 255;
	}

	public void render(RenderComps renderComps)
	{}

	public RenderObj(XYRect userBBox, int color, XYRect userClipB, Path userClipP, ImageObj smImg2Use)
	{
		this.userBBox = userBBox;
		this.color = color;
		this.userClipBox = userClipB;
		this.userClipPath = userClipP;

		// ExtraParms is created only when a soft mask is given.
		if (smImg2Use != null)
			setSoftMaskObj(smImg2Use);
	}

	public void setBlendMode(final int blendMode)
	{
		if ((blendMode != 0) || (extraParms != null))
		{
			if (extraParms == null)
				extraParms = new ExtraParms(this);

			extraParms.blendMode = (char) blendMode;
		}
	}

	public void setFillOpacity(final double fillOpacity)
	{
		if ((fillOpacity != 1.0d) || (extraParms != null))
		{
			if (extraParms == null)
				extraParms = new ExtraParms(this);

			// Truncates, so 0.5 gives 127. Blend modes apply only at 255, so even 0.999, which
			// gives 254, turns them off. Passing 1.0 when ExtraParms already exists resets opacity
			// to 255.
			extraParms.fillOpacity = (char) (fillOpacity * 255);
		}
	}

	public void setFlag(final char flag)
	{
		if (extraParms == null)
			extraParms = new ExtraParms(this);

		extraParms.flags |= flag;
	}

	public void setGroupNum(final int gNum)
	{
		if (extraParms == null)
			extraParms = new ExtraParms(this);

		extraParms.groupNum = gNum;
	}

	public void setLineCap(final int lineCap)
	{
		if (extraParms == null)
			extraParms = new ExtraParms(this);

		// Values other than 0, 1 and 2 leave both cap bits unchanged.
		if (lineCap == 0)
		{
			clearFlag(RO_LINECAPROUND);
			clearFlag(RO_LINECAPSQUARE);
		}
		else if (lineCap == 1)
		{
			setFlag(RO_LINECAPROUND);
			clearFlag(RO_LINECAPSQUARE);
		}
		else if (lineCap == 2)
		{
			clearFlag(RO_LINECAPROUND);
			setFlag(RO_LINECAPSQUARE);
		}
	}

	public void setNoAntialiasMode(final boolean noAntialiasFlag)
	{
		if ((noAntialiasFlag) || (extraParms != null))
		{
			if (noAntialiasFlag)
				setFlag(RO_NOANTIALIAS);
			else
				clearFlag(RO_NOANTIALIAS);
		}
	}

	/**
	 * Requires extraParms to be non-null, since it is read directly. Subclasses call this after
	 * setting their own defaults so these settings win.
	 */
	protected void setPaintExtraParms(final Paint paint, RenderComps renderComps)
	{
		if ((extraParms.flags & RO_NOANTIALIAS) != 0)
			paint.setAntiAlias(false);

		if ((extraParms.flags & (RO_LINECAPROUND | RO_LINECAPSQUARE)) != 0)
		{
			// If both cap bits are set, ROUND wins.
			if (getFlag(RO_LINECAPROUND))
				paint.setStrokeCap(Paint.Cap.ROUND);
			else if (getFlag(RO_LINECAPSQUARE))
				paint.setStrokeCap(Paint.Cap.SQUARE);
		}

		// Blend modes apply only at full opacity. Unlisted modes fall back to SRC_OVER, which
		// draws the object normally.
		if ((extraParms.blendMode != 0) && (extraParms.fillOpacity == 0xff))
		{
			PorterDuffXfermode xferMode;
			PorterDuff.Mode blendMode;

			blendMode = PorterDuff.Mode.SRC_OVER;

			if (extraParms.blendMode == 1)
			{
				blendMode = PorterDuff.Mode.MULTIPLY;
			}
			else if (extraParms.blendMode == 2)
			{
				blendMode = PorterDuff.Mode.SCREEN;
			}
			else if (extraParms.blendMode == 4)
			{
				blendMode = PorterDuff.Mode.DARKEN;
			}
			else if (extraParms.blendMode == 5)
			{
				blendMode = PorterDuff.Mode.LIGHTEN;
			}
			else if (extraParms.blendMode == 10)
			{
				// Mode 10 keeps normal compositing but swaps the paint color for the inverted RGB.
				blendMode = PorterDuff.Mode.SRC_OVER;

				paint.setColor(invertColor(color) | 0xff000000);
			}

			xferMode = new PorterDuffXfermode(blendMode);
			paint.setXfermode(xferMode);
		}

		// Runs after any setColor, so this alpha replaces the opaque alpha set by the caller.
		if (extraParms.fillOpacity != 0xff)
			paint.setAlpha(extraParms.fillOpacity);

		if (extraParms.pathEffectArray != null)
		{
			int numDashes = extraParms.pathEffectArray.length;
			float tempArr[] = new float[Math.max(numDashes, 2)];
			// Dash lengths and phase are user units, so they are scaled to pixels like the path.
			float scale = (float) renderComps.scaleNumerator / (float) renderComps.scaleDenominator;
			for (int ii = 0; ii < numDashes; ii++)
				tempArr[ii] = extraParms.pathEffectArray[ii] * scale;

			// DashPathEffect needs at least two entries, so a single length is repeated as equal
			// on and off. For example, [3] at scale 0.5 becomes [1.5, 1.5].
			if (numDashes == 1)
				tempArr[1] = tempArr[0];

			paint.setPathEffect(new DashPathEffect(tempArr, extraParms.pathEffectStart * scale));
		}
	}

	public void setPathEffect(final float pathEffectArray[], final float pathEffectStart)
	{
		if (extraParms == null)
			extraParms = new ExtraParms(this);

		// Copies the array, so later changes by the caller do not alter the dash pattern. A null
		// array throws NullPointerException.
		extraParms.pathEffectArray = new float[pathEffectArray.length];
		for (int ii = 0, n = extraParms.pathEffectArray.length; ii < n; ii++)
			extraParms.pathEffectArray[ii] = pathEffectArray[ii];

		extraParms.pathEffectStart = pathEffectStart;
	}

	public void setSoftMaskObj(final ImageObj softMaskObj)
	{
		if (extraParms == null)
			extraParms = new ExtraParms(this);

		extraParms.softMaskObj = softMaskObj;
	}

	public void setTileSize(final int width, final int height)
	{
		if (extraParms == null)
			extraParms = new ExtraParms(this);

		extraParms.tileSize = new XYDimension(width, height);
	}

}
