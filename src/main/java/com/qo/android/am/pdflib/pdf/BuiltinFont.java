/*
 * Describes a built-in font's name, default base encoding, ascent, descent, bounding box, flags
 * and render font, with glyph widths looked up by name.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.render.RgxFont;

import java.util.Hashtable;

class BuiltinFont {
	String name;
	String[] defaultBaseEnc;
	short ascent;
	short descent;
	short[] bbox = new short[4];
	private Hashtable widths;
	int flags;
	RgxFont rgxFont;

	BuiltinFont(String name, String[] defaultBaseEnc, int ascent, int descent,
			int bbox1, int bbox2, int bbox3, int bbox4, BuiltinFontWidth[] widths, int flags, RgxFont rgxFont) {
		this.name = name;
		this.defaultBaseEnc = defaultBaseEnc;
		// Metrics are narrowed to short, so values outside -32768..32767 would wrap.
		this.ascent = (short) ascent;
		this.descent = (short) descent;
		this.bbox[0] = (short) bbox1;
		this.bbox[1] = (short) bbox2;
		this.bbox[2] = (short) bbox3;
		this.bbox[3] = (short) bbox4;
		this.widths = new Hashtable(300);
		// Widths are keyed by name; a duplicate name keeps the later entry, and getWidth returns
		// null for unknown names.
		for (int i = 0; i < widths.length; i++)
			this.widths.put(widths[i].getName(), widths[i]);
		this.flags = flags;
		this.rgxFont = rgxFont;
	}

	BuiltinFontWidth getWidth(String name) {
		return (BuiltinFontWidth) widths.get(name);
	}
}
