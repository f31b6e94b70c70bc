/*
 * Carries a link action that jumps into another file. It stores the file name extracted from a
 * file specification, plus a named or explicit destination inside that file.
 */
package com.qo.android.am.pdflib.pdf;

class LinkGoToR extends LinkAction
{
  private String fileName;
  private LinkDest dest = null;
  private String namedDest = null;

  LinkGoToR(Object obj, Object obj2)
    throws SyntaxException
  {
    // The file name is resolved first, so a bad destination still throws after getFileSpecName has
    // run.
    this.fileName = LinkAction.getFileSpecName(obj);
    // Same three destination forms as LinkGoTo: a name with "/" stripped, a PDF string, or an
    // explicit destination array.
    if ((obj2 instanceof String) && ((String)obj2).startsWith("/"))
      this.namedDest = ((String)obj2).substring(1);
    else if ((obj2 instanceof PDFString))
      this.namedDest = ((PDFString)obj2).getString();
    else if ((obj2 instanceof PDFArray))
      this.dest = new LinkDest((PDFArray)obj2);
    else
      throw new SyntaxException("Illegal annotation destination");
  }

  LinkDest getDest()
  {
    return this.dest;
  }

  String getFileName() {
    return this.fileName;
  }

  public int getKind() {
    return actionGoToR;
  }

  String getNamedDest() {
    return this.namedDest;
  }
}
