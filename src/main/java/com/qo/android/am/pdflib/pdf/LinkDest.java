/*
 * Holds a parsed explicit PDF link destination: which page to show and how to place it in the
 * view. The constructor reads a destination array made of a page entry, a fit-type name and
 * optional numbers. It stores the fit type as one of the dest* kind codes, along with whichever of
 * left, bottom, right, top and zoom that type uses. Some malformed arrays throw SyntaxException.
 * Bad coordinates for the fit-with-position types are reported through PDFError and the kind drops
 * back to destFit, so callers should switch on getKind before reading coordinates.
 */
package com.qo.android.am.pdflib.pdf;

public class LinkDest
{
  /**
   * Kind codes stored in kind and returned by getKind, one for each fit-type name handled by the
   * constructor.
   */
  static final int destXYZ = 1;
  static final int destFit = 2;
  static final int destFitH = 3;
  static final int destFitV = 4;
  static final int destFitR = 5;
  static final int destFitB = 6;
  static final int destFitBH = 7;
  static final int destFitBV = 8;
  /**
   * Only one of these is set: pageRef when the page is given as an object reference, pageNum when
   * it is given as an integer; the other keeps its default of null or 0.
   */
  private PDFRef pageRef = null;
  private int pageNum = 0;

  private int kind;
  private float left;
  private float bottom;
  private float right;
  private float top;
  private float zoom;

  /**
   * Used only by destXYZ: true means the destination supplies that value, false means the viewer
   * should keep its current left, top or zoom.
   */
  private boolean changeLeft;
  private boolean changeTop;
  private boolean changeZoom;

  /**
   * Element 0 is read without resolving (getNF) so that a page reference stays a PDFRef instead of
   * being fetched.
   */
  LinkDest(PDFArray a) throws SyntaxException
  {
    if (a.getLength() < 2) {
      throw new SyntaxException("Annotation destination array is too short");
    }
    Object t = a.getNF(0);
    if (t instanceof Integer) {
      // The integer is zero-based in the array but stored one-based, so 0 becomes pageNum 1.
      pageNum = ((Integer) t).intValue() + 1;
    } else if (t instanceof PDFRef) {
      pageRef = (PDFRef) t;
    } else {
      throw new SyntaxException("Bad annotation destination");
    }
    t = a.get(1);
    // Names are compared with ==, so only the identical String instance matches, not merely equal
    // text.
    if (t == "/XYZ") {
      kind = destXYZ;
      // A missing trailing element is treated like a null one: that value is not changed.
      if (a.getLength() < 3) {
        changeLeft = false;
      } else {
        t = a.get(2);
        if (t == null) {
          changeLeft = false;
        } else {
          // Present but non-numeric is a hard error here, unlike the Fit* types below, which only
          // report and fall back.
          if (!(t instanceof Number)) {
            throw new SyntaxException("Bad annotation destination position");
          }
          changeLeft = true;
          left = ((Number) t).floatValue();
        }
      }
      if (a.getLength() < 4) {
        changeTop = false;
      } else {
        t = a.get(3);
        if (t == null) {
          changeTop = false;
        } else {
          if (!(t instanceof Number)) {
            throw new SyntaxException("Bad annotation destination position");
          }
          changeTop = true;
          top = ((Number) t).floatValue();
        }
      }
      if (a.getLength() < 5) {
        changeZoom = false;
      } else {
        t = a.get(4);
        if (t == null) {
          changeZoom = false;
        } else {
          if (!(t instanceof Number)) {
            throw new SyntaxException("Bad annotation destination position");
          }
          changeZoom = true;
          zoom = ((Number) t).floatValue();
        }
      }
    } else if (t == "/Fit") {
      if (a.getLength() < 2) {
        throw new SyntaxException("Annotation destination array is too short");
      }
      this.kind = destFit;
    } else if (t == "/FitH") {
      if (a.getLength() < 3) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      }
      kind = destFitH;
      t = a.get(2);
      // A non-numeric value is reported, and the destination falls back to a plain page fit with
      // top left at 0.
      if (!(t instanceof Number)) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      } else {
        top = ((Number) t).floatValue();
      }

    } else if (t == "/FitV") {
      if (a.getLength() < 3) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      }
      kind = destFitV;
      t = a.get(2);
      if (!(t instanceof Number)) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      } else {
        left = ((Number) t).floatValue();
      }
    } else if (t == "/FitR") {
      if (a.getLength() < 6) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      }
      // Each of the four coordinates is checked on its own; one bad value makes the kind destFit,
      // but the other valid values are still stored.
      kind = destFitR;
      t = a.get(2);
      if (!(t instanceof Number)) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      } else {
        left = ((Number) t).floatValue();
      }
      t = a.get(3);
      if (!(t instanceof Number)) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      } else {
        bottom = ((Number) t).floatValue();
      }
      t = a.get(4);
      if (!(t instanceof Number)) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      } else {
        right = ((Number) t).floatValue();
      }
      t = a.get(5);
      if (!(t instanceof Number)) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      } else {
        top = ((Number) t).floatValue();
      }
    } else if (t == "/FitB") {
      if (a.getLength() < 2) {
        throw new SyntaxException("Annotation destination array is too short");
      }
      kind = destFitB;
    } else if (t == "/FitBH") {
      if (a.getLength() < 3) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      }
      kind = destFitBH;
      t = a.get(2);
      if (!(t instanceof Number)) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      } else {
        top = ((Number) t).floatValue();
      }
    } else if (t == "/FitBV") {
      if (a.getLength() < 3) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      }
      kind = destFitBV;
      t = a.get(2);
      if (!(t instanceof Number)) {
        PDFError.error(-1, "Bad annotation destination position");
        kind = destFit;
      } else {
        left = ((Number) t).floatValue();
      }
    } else {
      throw new SyntaxException("Unknown annotation destination type");
    }
  }

  float getBottom() {
    return this.bottom;
  }

  /**
   * Meaningful only when getKind returns destXYZ; for every other kind it stays false.
   */
  boolean getChangeLeft() {
    return this.changeLeft;
  }

  public boolean getChangeTop() {
    return this.changeTop;
  }

  boolean getChangeZoom() {
    return this.changeZoom;
  }

  int getKind() {
    return this.kind;
  }

  public float getLeft() {
    return this.left;
  }

  /**
   * One-based page number, or 0 when the page was given by reference (see isPageRef).
   */
  public int getPageNum()
  {
    return this.pageNum;
  }

  public PDFRef getPageRef() {
    return this.pageRef;
  }

  float getRight() {
    return this.right;
  }

  public float getTop()
  {
    return this.top;
  }

  float getZoom() {
    return this.zoom;
  }

  public boolean isPageRef() {
    return this.pageRef != null;
  }
}
