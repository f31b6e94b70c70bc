/*
 * Builds the top level of a document outline from the outline dictionary's /First and /Last
 * references.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

class Outline
{
  private Vector items = null;

  Outline(Object outlineObj, XRef xref)
  {
    // Anything other than a dictionary leaves items null rather than empty.
    if ((outlineObj instanceof PDFDict))
      this.items = OutlineItem.readItemList(((PDFDict)outlineObj).lookupNF("/First"), ((PDFDict)outlineObj).lookupNF("/Last"), xref);
  }

  Vector getItems()
  {
    return this.items;
  }
}
