/*
 * Holds font data packed two bytes per char in a String; getFont unpacks each char high byte
 * first, so the array is twice the string's length.
 */
package com.qo.android.am.pdflib.java.rasterglyph;

abstract class RgxFontArray {
	String fontString;

	public RgxFontArray(String str) {
		fontString = str;
	}

	public byte[] getFont() {
		
		char[] ch = fontString.toCharArray();
		int len = ch.length;
		int p = 0;
		byte[] by = new byte[len * 2];
		for (int i = 0; i < len; i++) {
			char c = ch[i];
			by[p++] = (byte) (c >>> 8);
			by[p++] = (byte) (c & 0xff);
		}
		return by;
	}
}
