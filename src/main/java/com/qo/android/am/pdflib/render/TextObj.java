package com.qo.android.am.pdflib.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.pdf.GfxFont;

/**
 * A run of characters in one font, size, colour and direction: the Unicode text, the glyph codes
 * and the user-space origin (x, baseline y) of each character. Drawn with the system face that
 * FontObj picks for the PDF font.
 */
public class TextObj extends RenderObj
{
	public char[] text;
	public char[] glyphs;
	public int[] xyUserPts;
	public int numChars;
	public FontObj fontObj;
	public int wMode;
	public char direction;

	public TextObj(XYRect userBBox, int color, boolean fill, boolean stroke, int strokeColor, float lineWidth, int fontSize, int a, int b,
	        int c, int d, int rotation, char direction, GfxFont font, CpdfRender pdfRender)
	{
		super(userBBox, color, null, null, null);
		int hash = FontObj.makeHashCode(fontSize, color, fill, stroke, strokeColor, lineWidth, a, b, c, d, rotation, font);
		// Runs with equal makeHashCode keys share one FontObj; without a CpdfRender, a private one
		// is made each time.
		FontObj fo = pdfRender != null ? pdfRender.fontObjCacheGet(hash) : null;
		if (fo == null)
		{
			fo = new FontObj(fontSize, color, fill, stroke, strokeColor, lineWidth, a, b, c, d, rotation, font, hash);
			if (pdfRender != null)
				pdfRender.fontObjCachePut(hash, fo);
		}
		this.fontObj = fo;
		this.direction = direction;
		this.wMode = font != null ? font.getWMode() : 0;
		init();
	}

	public TextObj(XYRect userBBox, FontObj fontObj)
	{
		super(userBBox, fontObj.color, null, null, null);
		this.fontObj = fontObj;
		this.wMode = fontObj.gfxFont != null ? fontObj.gfxFont.getWMode() : 0;
		init();
	}

	private void init()
	{
		text = new char[16];
		glyphs = new char[16];
		// xyUserPts holds an x and a y per character, so it is twice the length of text and
		// glyphs.
		xyUserPts = new int[32];
	}

	private void ensure(int n)
	{
		if (n > text.length)
		{
			// Capacity at least doubles: 16 grows to 32 for the 17th character, or straight to 40
			// when 40 are needed.
			int cap = Math.max(n, text.length * 2);
			char[] t = new char[cap];
			System.arraycopy(text, 0, t, 0, numChars);
			text = t;
			char[] g = new char[cap];
			System.arraycopy(glyphs, 0, g, 0, numChars);
			glyphs = g;
			int[] p = new int[cap * 2];
			System.arraycopy(xyUserPts, 0, p, 0, numChars * 2);
			xyUserPts = p;
		}
	}

	public void addChar(char unicode, char code, int x, int y)
	{
		ensure(numChars + 1);
		text[numChars] = unicode;
		glyphs[numChars] = code;
		xyUserPts[numChars * 2] = x;
		xyUserPts[numChars * 2 + 1] = y;
		numChars++;
	}

	public void addStringFast(char[] codes, char[] unicodes, int[] drawPoints, int len)
	{
		ensure(numChars + len);
		System.arraycopy(unicodes, 0, text, numChars, len);
		System.arraycopy(codes, 0, glyphs, numChars, len);
		System.arraycopy(drawPoints, 0, xyUserPts, numChars * 2, len * 2);
		numChars += len;
	}

	/** Ends the run at (x, y): trims the buffers to the characters added and widens the box to x. */
	public void finish(int x, int y)
	{
		if (text.length != numChars)
		{
			char[] t = new char[numChars];
			System.arraycopy(text, 0, t, 0, numChars);
			text = t;
			char[] g = new char[numChars];
			System.arraycopy(glyphs, 0, g, 0, numChars);
			glyphs = g;
			int[] p = new int[numChars * 2];
			System.arraycopy(xyUserPts, 0, p, 0, numChars * 2);
			xyUserPts = p;
		}
		// Only horizontal runs (wMode 0, direction 0) stretch the box rightwards to the end point,
		// and the box never shrinks here.
		if (userBBox != null && wMode == 0 && direction == 0 && x > userBBox.x + userBBox.width)
			userBBox.width = x - userBBox.x;
	}

	public char[] getStringBuffer()
	{
		return text;
	}

	public char[] getGlyphBuffer()
	{
		return glyphs;
	}

	public int[] getXYUserPts()
	{
		return xyUserPts;
	}

	public int getFontSize()
	{
		return fontObj.fontSize;
	}

	public int getColor()
	{
		return color;
	}

	@Override
	public int getObjSize()
	{
		// The estimate is 12 bytes per character (two chars and two ints) plus a fixed 24.
		return super.getObjSize() + numChars * 12 + 24;
	}

	@Override
	public void render(RenderComps renderComps)
	{
		// Returns early for an empty run, for invisible text, or for a box lying outside the clip.
		if (numChars == 0 || (fontObj.style & (FontObj.STYLE_FILL | FontObj.STYLE_STROKE)) == 0)
			return;
		if (userBBox != null && renderComps.userClip != null && !XYRect.intersects(userBBox, renderComps.userClip))
			return;
		Canvas canvas = renderComps.canvas;
		Paint paint = renderComps.paint;
		// User units map to device pixels by scaleNumerator/scaleDenominator and then a translate;
		// for example, 3/2 puts user x 100 at 150 plus translateX.
		float scale = (float) renderComps.scaleNumerator / (float) renderComps.scaleDenominator;
		paint.setXfermode(null);
		paint.setPathEffect(null);
		paint.setAntiAlias(true);
		paint.setTypeface(fontObj.getTypeface());
		paint.setTextSize(Math.max(1f, fontObj.fontSize * scale));
		if (extraParms != null)
			setPaintExtraParms(paint, renderComps);
		int[] t = fontObj.baseTransform;
		Matrix m = new Matrix();
		// Dividing by 100 makes 100,0,0,100 the identity. t[0] and t[3] scale, t[1] and t[2] skew,
		// and the translation stays zero because each glyph is translated on its own.
		m.setValues(new float[] { t[0] / 100f, t[2] / 100f, 0, t[1] / 100f, t[3] / 100f, 0, 0, 0, 1 });
		canvas.save();
		if (userClipBox != null)
		{
			RectF r = userClipBox.getRectF();
			canvas.clipRect(r.left * scale + renderComps.translateX, r.top * scale + renderComps.translateY,
			        r.right * scale + renderComps.translateX, r.bottom * scale + renderComps.translateY);
		}
		char[] one = new char[1];
		for (int i = 0; i < numChars && i * 2 + 1 < xyUserPts.length; i++)
		{
			char ch = text[i];
			// Spaces and control characters are skipped but keep their slots, so the index still
			// lines up with xyUserPts.
			if (ch <= ' ')
				continue;
			one[0] = ch;
			canvas.save();
			canvas.translate(xyUserPts[i * 2] * scale + renderComps.translateX, xyUserPts[i * 2 + 1] * scale + renderComps.translateY);
			canvas.concat(m);
			if ((fontObj.style & FontObj.STYLE_FILL) != 0)
			{
				paint.setStyle(Paint.Style.FILL);
				// Alpha is forced to opaque so a colour stored without alpha still shows.
				paint.setColor(color | 0xff000000);
				canvas.drawText(one, 0, 1, 0, 0, paint);
			}
			if ((fontObj.style & FontObj.STYLE_STROKE) != 0)
			{
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(Math.max(1f, fontObj.lineWidth * scale));
				paint.setColor(fontObj.strokeColor | 0xff000000);
				canvas.drawText(one, 0, 1, 0, 0, paint);
			}
			canvas.restore();
		}
		// Fill style is restored because the paint is shared through renderComps with later
		// objects.
		paint.setStyle(Paint.Style.FILL);
		canvas.restore();
	}
}
