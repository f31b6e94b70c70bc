/*
 * Represents one document outline entry: its decoded title, its link action, and its children,
 * which are loaded lazily. readItemList walks a sibling chain through /Next references. open fills
 * kids by walking the chain again from this item's /First, and close drops them so a later open
 * rereads them.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

public class OutlineItem
{
  private XRef xref;
  private String title;
  private LinkAction action;
  private Vector kids;
  private Object firstRef;
  private Object lastRef;
  private Object nextRef;
  /**
   * Set from /Count; only a positive count marks the item as initially expanded.
   */
  private boolean startsOpen;

  OutlineItem(PDFDict dict, XRef xref)
    throws SyntaxException
  {
    this.xref = xref;
    this.title = null;
    this.action = null;
    this.kids = null;

    Object obj = dict.lookup("/Title");
    if ((obj instanceof PDFString)) {
      String rawTitle = ((PDFString)obj).getString();
      StringBuffer buffer = new StringBuffer();
      int i;
      // a leading byte-order mark means the title is UTF-16BE, otherwise PDFDocEncoding
      if (rawTitle.startsWith("\u00fe\u00ff")) {
        // Each pair of bytes after the 2-byte mark forms one char, high byte first. A 7-byte
        // string gives (7-2)/2 = 2 chars, and the odd last byte is dropped.
        i = (rawTitle.length() - 2) / 2;
        for (int j = 0; j < i; ++j)
          buffer.append((char)(((rawTitle.charAt(2 + j * 2) & 0xFF) << 8) + (rawTitle.charAt(3 + j * 2) & 0xFF)));
      } else {
        i = rawTitle.length();
        for (int k = 0; k < i; ++k) {
          buffer.append((char)PDFDocEncoding.enc[(rawTitle.charAt(k) & 0xFF)]);
        }
      }
      this.title = buffer.toString();
    } else {
      this.title = "";
    }

    // A direct /Dest takes precedence; /A is consulted only without one.
    obj = dict.lookup("/Dest");
    if (obj != null) {
      this.action = LinkAction.parseDest(obj);
    } else {
      obj = dict.lookup("/A");
      if (obj != null) {
        this.action = LinkAction.parseAction(obj, null);
      }
    }

    // Read unresolved (lookupNF) so the children and next sibling stay references, fetched only
    // when readItemList walks them.
    this.firstRef = dict.lookupNF("/First");
    this.lastRef = dict.lookupNF("/Last");
    this.nextRef = dict.lookupNF("/Next");

    this.startsOpen = false;
    obj = dict.lookup("/Count");
    if (((obj instanceof Integer)) && (((Integer)obj)).intValue() > 0)
      this.startsOpen = true;
  }

  /**
   * Follows /Next references from the first item. It stops at a non-reference, at a reference
   * already visited (so a cyclic chain ends), at a fetched object that is not a dictionary, after
   * the item equal to lastItemRef, or on a SyntaxException. The items read so far are always
   * returned.
   */
  static Vector readItemList(Object firstItemRef, Object lastItemRef, XRef xref)
  {
    Vector items = new Vector();
    Vector visited = new Vector();
    Object ref = firstItemRef;
    while ((ref instanceof PDFRef)) {
      if (containsRef(visited, (PDFRef)ref)) {
        break;
      }
      visited.addElement(ref);
      Object itemObj = xref.fetch((PDFRef)ref);
      if (!(itemObj instanceof PDFDict)) {
        break;
      }
      try {
        OutlineItem item = new OutlineItem((PDFDict)itemObj, xref);
        items.add(item);
        if (((PDFRef)ref).equals((PDFRef)lastItemRef)) {
          break;
        }
        ref = item.nextRef;
      }
      catch (SyntaxException e) {
        PDFError.error(-1, e.getMessage());
        break;
      }
    }
    return items;
  }

  private static boolean containsRef(Vector refs, PDFRef ref)
  {
    for (int i = 0; i < refs.size(); ++i) {
      if (ref.equals((PDFRef)refs.elementAt(i)))
        return true;
    }
    return false;
  }

  public void close()
  {
    this.kids = null;
  }

  public LinkAction getAction()
  {
    return this.action;
  }

  public Vector getKids() {
    return this.kids;
  }

  public String getTitle() {
    return this.title;
  }

  /**
   * Judged from the /First entry alone, without loading anything, so it can be true before open.
   */
  public boolean hasKids() {
    return this.firstRef instanceof PDFRef;
  }

  boolean isOpen()
  {
    return this.startsOpen;
  }

  public void open()
  {
    // Loads the children only once; repeated calls reuse them until close clears them.
    if (this.kids == null)
      this.kids = readItemList(this.firstRef, this.lastRef, this.xref);
  }
}
