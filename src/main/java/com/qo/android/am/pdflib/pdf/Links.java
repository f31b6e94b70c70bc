/*
 * Collects the link annotations of one page from its annotation array and answers hit tests
 * against their rectangles.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

public class Links
{
  private Vector links = new Vector();

  Links(Object obj, String baseURI)
  {
    // A non-array annotations entry leaves the list empty.
    if ((obj instanceof PDFArray)) {
      PDFArray a = (PDFArray)obj;
      for (int i = 0; i < a.getLength(); ++i) {
        Object t = a.get(i);
        if ((t instanceof PDFDict)) {
          PDFDict d = (PDFDict)t;
          // Only dictionaries whose /Subtype is the identical "/Link" String instance are kept;
          // other annotation types are skipped.
          if (d.lookup("/Subtype") == "/Link")
            try {
              this.links.addElement(new Link(d, baseURI));
            }
            catch(SyntaxException e) {
              // A malformed link is reported and skipped, so one bad annotation does not discard
              // the others.
              PDFError.error(-1, e.getMessage());
            }
        }
      }
    }
  }

  /**
   * Returns the action of the first link, in annotation order, whose rectangle contains the point,
   * or null if none does; overlapping links therefore resolve to the earliest.
   */
  LinkAction find(int x, int y)
  {
    LinkAction result = null;
    for (int i = 0; i < this.links.size(); ++i) {
      Link link = (Link)this.links.elementAt(i);
      if (link.inRect(x, y)) {
        result = link.getAction();
        break;
      }
    }
    return result;
  }

  /**
   * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
   * getNumLinks()-1.
   */
  public Link getLink(int index)
  {
    return (Link)this.links.elementAt(index);
  }

  public int getNumLinks() {
    return this.links.size();
  }

  boolean onLink(int x, int y)
  {
    boolean result = false;
    for (int i = 0; i < this.links.size(); ++i) {
      Link link = (Link)this.links.elementAt(i);
      if (link.inRect(x, y)) {
        result = true;
        break;
      }
    }
    return result;
  }
}
