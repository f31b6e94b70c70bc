/*
 * Pairs a Unicode value u with a glyph name.
 */
package com.qo.android.am.pdflib.pdf;

class NameToUnicodeTable$NameToUnicodeTableEntry
{
  int u;
  String name;

  NameToUnicodeTable$NameToUnicodeTableEntry(int u, String name)
  {
    this.u = u;
    this.name = name;
  }
}
