/*
 * Pairs a base font index (0–7 in RgxFontDict's cache) with the slant value passed on to RgxFont.
 */
package com.qo.android.am.pdflib.render;

class RgxFontDict$stdFontInfo
{
  int baseFontNumber;
  int italicSlant;
  
  RgxFontDict$stdFontInfo(int baseFontNumber, int italicSlant)
  {
    this.baseFontNumber = baseFontNumber;
    this.italicSlant = italicSlant;
  }
}
