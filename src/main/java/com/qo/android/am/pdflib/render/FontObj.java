package com.qo.android.am.pdflib.render;

import android.graphics.Typeface;

import com.qo.android.am.pdflib.pdf.GfxFont;

/**
 * A font at one device size and transform, shared by the text objects that draw with it (cached in
 * CpdfRender by its hash code). baseTransform holds the font matrix scaled by 100; style carries
 * STYLE_FILL and STYLE_STROKE (neither means invisible text).
 */
public class FontObj
{
	public static final int STYLE_FILL = 0x10;
	public static final int STYLE_STROKE = 0x20;

	public int fontSize;
	public int color;
	public int strokeColor;
	public float lineWidth;
	public int[] baseTransform;
	public int rotation;
	public int style;
	public GfxFont gfxFont;
	public int hashCode;
	private Typeface typeface;

	public FontObj(int fontSize, int color, boolean fill, boolean stroke, int strokeColor, float lineWidth, int a, int b, int c, int d,
	        int rotation, GfxFont gfxFont, int hashCode)
	{
		this.fontSize = fontSize;
		this.color = color;
		this.strokeColor = strokeColor;
		this.lineWidth = lineWidth;
		this.baseTransform = new int[] { a, b, c, d };
		this.rotation = rotation;
		// With both flags clear, style is 0, which TextObj.render treats as nothing to draw.
		this.style = (fill ? STYLE_FILL : 0) | (stroke ? STYLE_STROKE : 0);
		this.gfxFont = gfxFont;
		this.hashCode = hashCode;
	}

	/**
	 * The cache key of a font at one size, colour, style, transform and rotation.
	 */
	public static int makeHashCode(int fontSize, int color, boolean fill, boolean stroke, int strokeColor, float lineWidth, int a, int b,
	        int c, int d, int rotation, GfxFont font)
	{
		// The seed is the hash of the font ID, or else of the name (String.valueOf turns a null
		// name into "null"), or 0 when there is no font.
		int h = font == null ? 0 : (font.getID() != null ? font.getID().hashCode() : String.valueOf(font.getName()).hashCode());
		int[] parts = { fontSize, color, fill ? 1 : 0, stroke ? 1 : 0, strokeColor, Float.floatToIntBits(lineWidth), a, b, c, d, rotation };
		// Each part folds in as h*31+p, so order matters: with a seed of 0 and fontSize 12 the
		// first step gives 12, and the next gives 12*31 plus the colour.
		for (int p : parts)
			h = h * 31 + p;
		return h;
	}

	/** Drops the face picked for drawing; the next draw picks it again. */
	public void clearGlyphCache()
	{
		typeface = null;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	/** The system face nearest to the PDF font's flags (serif, fixed width, bold, italic). */
	public Typeface getTypeface()
	{
		if (typeface == null)
		{
			Typeface family = Typeface.SANS_SERIF;
			int st = Typeface.NORMAL;
			if (gfxFont != null)
			{
				String name = gfxFont.getName() != null ? gfxFont.getName().toLowerCase() : "";
				// Fixed width wins over serif, so a fixed-width font flagged serif still maps to
				// monospace. Matching on the lowercased name catches names such as Courier-Bold
				// even when the flags are not set.
				if (gfxFont.isFixedWidth() || name.indexOf("courier") >= 0)
					family = Typeface.MONOSPACE;
				else if ((gfxFont.getFlags() & GfxFont.fontSerif) != 0 || name.indexOf("times") >= 0)
					family = Typeface.SERIF;
				if (gfxFont.isBold() || name.indexOf("bold") >= 0)
					st |= Typeface.BOLD;
				if (gfxFont.isItalic() || name.indexOf("italic") >= 0 || name.indexOf("oblique") >= 0)
					st |= Typeface.ITALIC;
			}
			typeface = Typeface.create(family, st);
		}
		return typeface;
	}
}
