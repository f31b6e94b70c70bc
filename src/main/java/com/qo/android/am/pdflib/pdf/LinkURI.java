/*
 * Carries a URI link action, turning a relative URI into an absolute one against the document's
 * base URI when one is given.
 */
package com.qo.android.am.pdflib.pdf;

public class LinkURI extends LinkAction
{
  private String uri;

  LinkURI(Object obj, String baseURI)
    throws SyntaxException
  {
    String baseURI2;
    if ((obj instanceof PDFString)) {
      baseURI2 = ((PDFString)obj).getString();
      if ((baseURI == null) || (baseURI.length() <= 0)) {
        this.uri = baseURI2;
      } else {
        int i = 0;
        // Scans until the first ':' or '/' to find a scheme prefix.
        while ((i < baseURI2.length()) && (baseURI2.charAt(i) != ':') && (baseURI2.charAt(i) != '/')) {
          ++i;
        }
        if ((i != baseURI2.length()) && (baseURI2.charAt(i) != '/')) {
          this.uri = baseURI2;
        } else if ((baseURI.endsWith("/")) || (baseURI.endsWith("?"))) {
          if (baseURI2.startsWith("/"))
            this.uri = (baseURI + baseURI2.substring(1));
          else
            this.uri = (baseURI + baseURI2);
        }
        else if (baseURI2.startsWith("/"))
          this.uri = (baseURI + baseURI2);
        else
          this.uri = (baseURI + "/" + baseURI2);
      }
    }
    else
      throw new SyntaxException("Illegal URI-type link");
  }

  public int getKind()
  {
    return actionURI;
  }

  public String getURI() {
    return this.uri;
  }
}
