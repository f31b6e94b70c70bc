/*
 * Integer rectangle stored as two corners. toString prints every coordinate divided by 100, clipTo
 * clamps each coordinate into another rectangle's range, and an all-zero rectangle counts as
 * invalid.
 */
package com.qo.android.am.pdflib.pdf;

class PDFRectangle {

    int	x1;
    int	y1;
    int	x2;
    int	y2;

    PDFRectangle() {
        x1 = y1 = x2 = y2 = 0;
    }

    PDFRectangle(int px1, int py1, int px2, int py2) {
        x1 = px1;
        y1 = py1;
        x2 = px2;
        y2 = py2;
    }

    /**
     * Clamps each coordinate on its own. A rectangle lying wholly outside collapses onto the
     * nearest edge of rect. rect is expected to have x1 <= x2 and y1 <= y2.
     */
    void clipTo(PDFRectangle rect) {
        if (x1 < rect.x1)
            x1 = rect.x1;
        else if (x1 > rect.x2)
            x1 = rect.x2;
        if (x2 < rect.x1)
            x2 = rect.x1;
        else if (x2 > rect.x2)
            x2 = rect.x2;
        if (y1 < rect.y1)
            y1 = rect.y1;
        else if (y1 > rect.y2)
            y1 = rect.y2;
        if (y2 < rect.y1)
            y2 = rect.y1;
        else if (y2 > rect.y2)
            y2 = rect.y2;
    }

    @Override
    public boolean equals(Object o) {
        // The cast comes before the null check, so an argument of another type throws
        // ClassCastException; null casts fine and yields false.
        PDFRectangle toTest = (PDFRectangle) o;

        if (toTest == null)
            return false;
        else
            return this.x1 == toTest.x1 &&
                    this.y1 == toTest.y1 &&
                    this.x2 == toTest.x2 &&
                    this.y2 == toTest.y2;

    }

    /**
     * Only the all-zero rectangle is invalid; inverted corners still count as valid.
     */
    boolean isValid() {
        return !(x1 == 0 && y1 == 0 && x2 == 0 && y2 == 0);
    }

    @Override
    public String toString() {
        StringBuffer bbox = new StringBuffer();

        bbox.append('[');
        // Whole numbers are printed when all four coordinates are multiples of 100 (200 gives
        // "2"); otherwise floats are printed (250 gives "2.5").
        if (x1% 100 == 0 && y1% 100 == 0 && x2% 100 == 0 && y2% 100 == 0) {
            bbox.append(x1 / 100);
            bbox.append(' ');
            bbox.append(y1 / 100);
            bbox.append(' ');
            bbox.append(x2 / 100);
            bbox.append(' ');
            bbox.append(y2 / 100);
        } else {
            bbox.append(x1 / 100.0F);
            bbox.append(' ');
            bbox.append(y1 / 100.0F);
            bbox.append(' ');
            bbox.append(x2 / 100.0F);
            bbox.append(' ');
            bbox.append(y2 / 100.0F);
        }
        bbox.append(']');

        return bbox.toString();
    }

}
