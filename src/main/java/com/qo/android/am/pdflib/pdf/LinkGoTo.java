/*
 * Carries a go-to link action inside the same document. The target is either a named destination,
 * to be resolved elsewhere, or an explicit LinkDest.
 */
package com.qo.android.am.pdflib.pdf;

public class LinkGoTo extends LinkAction
{
  private LinkDest dest = null;
  private String namedDest = null;

  LinkGoTo(Object obj)
    throws SyntaxException
  {
    // A name object arrives as a String starting with "/", which is stripped; a PDF string is used
    // as is; an array is parsed as an explicit destination.
    if ((obj instanceof String) && ((String)obj).startsWith("/"))
      this.namedDest = ((String)obj).substring(1);
    else if ((obj instanceof PDFString))
      this.namedDest = ((PDFString)obj).getString();
    else if ((obj instanceof PDFArray))
      this.dest = new LinkDest((PDFArray)obj);
    else
      throw new SyntaxException("Illegal annotation destination");
  }

  /**
   * Null when the link uses a named destination; getNamedDest is then non-null.
   */
  public LinkDest getDest()
  {
    return this.dest;
  }

  public int getKind() {
    return actionGoTo;
  }

  public String getNamedDest() {
    return this.namedDest;
  }
}
