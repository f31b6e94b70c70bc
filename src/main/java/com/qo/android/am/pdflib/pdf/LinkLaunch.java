/*
 * Carries a launch action: the file to open and, for the Unix variant, an optional parameter
 * string taken from the action dictionary.
 */
package com.qo.android.am.pdflib.pdf;

class LinkLaunch extends LinkAction
{
  private String fileName;
  private String params = null;

  LinkLaunch(PDFDict dict)
    throws SyntaxException
  {
    // A top-level /F entry wins; /Unix is consulted only when /F is absent, and only that branch
    // can set params.
    Object obj = dict.lookup("/F");
    PDFDict dict2;
    if (obj != null) {
      this.fileName = LinkAction.getFileSpecName(obj);
    } else {
      obj = dict.lookup("/Unix");
      if ((obj instanceof PDFDict)) {
        dict2 = (PDFDict)obj;
        this.fileName = LinkAction.getFileSpecName(dict2.lookup("/F"));
        obj = dict2.lookup("/P");
        // Params stay null unless /P is a PDF string.
        if ((obj instanceof PDFString))
          this.params = ((PDFString)obj).getString();
      } else {
        // Neither a usable /F nor a /Unix dictionary means the action is rejected.
        throw new SyntaxException("Bad launch-type link action");
      }
    }
  }

  String getFileName() {
    return this.fileName;
  }

  public int getKind() {
    return actionLaunch;
  }

  String getParams() {
    return this.params;
  }
}
