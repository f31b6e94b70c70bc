/*
 * Holds one decoded base font: the two 256-entry short tables and the EdgeSet that
 * RgxFontDict.getBaseFont builds from the inflated font data.
 */
package com.qo.android.am.pdflib.render;

import com.qo.android.am.pdflib.java.rasterglyph.EdgeSet;

class RgxFontDict$rgxBaseFont
{
  short[] xOffsets;
  short[] baselines;
  EdgeSet edgeSet;
  
  RgxFontDict$rgxBaseFont(short[] xOffsets, short[] baselines, EdgeSet edgeSet)
  {
    this.xOffsets = xOffsets;
    this.baselines = baselines;
    this.edgeSet = edgeSet;
  }
}
