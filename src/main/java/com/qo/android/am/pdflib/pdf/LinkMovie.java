/*
 * Carries a movie link action that identifies its movie annotation either by object reference or
 * by title.
 */
package com.qo.android.am.pdflib.pdf;

class LinkMovie extends LinkAction
{
  private PDFRef annotRef = null;
  private String title = null;

  LinkMovie(Object obj, Object obj2)
    throws SyntaxException
  {
    // The reference is checked first; the title is stored only when no reference is given, so at
    // most one of the two fields is set.
    if ((obj instanceof PDFRef))
      this.annotRef = ((PDFRef)obj);
    else if ((obj2 instanceof PDFString))
      this.title = ((PDFString)obj2).getString();
    else
      throw new SyntaxException("Movie action is missing both the Annot and T keys");
  }

  PDFRef getAnnotRef()
  {
    return this.annotRef;
  }

  public int getKind() {
    return actionMovie;
  }

  String getTitle() {
    return this.title;
  }

  /**
   * Callers use this to choose between getAnnotRef and getTitle.
   */
  boolean hasAnnotRef() {
    return this.annotRef != null;
  }
}
