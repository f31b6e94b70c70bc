/*
 * Builds one link from its annotation dictionary at construction time, keeping the normalized
 * rectangle and the parsed action; the getters and inRect only read them. Parsing the destination
 * or action is left to LinkAction.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A Link annotation: its rectangle (in points, normalized so x1 <= x2 and y1 <= y2) and its
 * action, from /Dest or else /A. A link with neither, or with a bad rectangle, throws.
 */
public class Link {

    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private LinkAction action;

    Link(PDFDict dict, String baseURI) throws SyntaxException {
        // Rect needs at least four numbers; both Integer and Float pass as Number.
        Object rect = dict.lookup("/Rect");
        if (!(rect instanceof PDFArray) || ((PDFArray) rect).getLength() < 4) {
            throw new SyntaxException("Bad annotation rectangle");
        }
        float[] v = new float[4];
        for (int i = 0; i < 4; ++i) {
            Object o = ((PDFArray) rect).get(i);
            if (!(o instanceof Number)) {
                throw new SyntaxException("Bad annotation rectangle");
            }
            v[i] = ((Number) o).floatValue();
        }
        // Corners may come in any order; e.g. [100 200 50 20] gives x1 50, x2 100, y1 20 and y2
        // 200.
        x1 = Math.min(v[0], v[2]);
        x2 = Math.max(v[0], v[2]);
        y1 = Math.min(v[1], v[3]);
        y2 = Math.max(v[1], v[3]);

        // /Dest wins when both are present; /A is used only when it is a dictionary.
        Object dest = dict.lookup("/Dest");
        if (dest != null) {
            action = LinkAction.parseDest(dest);
        } else {
            Object a = dict.lookup("/A");
            if (a instanceof PDFDict) {
                action = LinkAction.parseAction(a, baseURI);
            } else {
                throw new SyntaxException("Missing annotation destination/action");
            }
        }
    }

    public LinkAction getAction() {
        return action;
    }

    /** True when the point (in points) lies in the rectangle, borders included. */
    boolean inRect(int x, int y) {
        // Integer points are compared against float bounds, so a point lying on an edge counts as
        // inside.
        return x1 <= x && x <= x2 && y1 <= y && y <= y2;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }
}
