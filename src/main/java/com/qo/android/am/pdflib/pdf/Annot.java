/*
 * Represents one annotation read from a page. The constructor requires a usable /Rect, normalizes
 * its corners and looks up the normal appearance once. generateFieldAppearance can later replace
 * that appearance with a form stream it builds in memory from a text field's value and default
 * appearance string.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * One annotation of a page: its dictionary, the reference it was read through, its rectangle and
 * its normal appearance stream. For a text form field the appearance can be rebuilt from the
 * field's value and default appearance (/DA).
 */
public class Annot {

    private XRef xref;
    private PDFDict dict;
    private PDFRef ref;
    private float xMin;
    private float yMin;
    private float xMax;
    private float yMax;
    private Object appearance;

    Annot(XRef xrefA, PDFDict acroForm, PDFDict dictA, PDFRef refA) throws SyntaxException {
        xref = xrefA;
        dict = dictA;
        ref = refA;
        // A missing or short /Rect throws. Entries that are not numbers are read as 0.
        Object rect = dict.lookup("/Rect");
        if (!(rect instanceof PDFArray) || ((PDFArray) rect).getLength() < 4) {
            throw new SyntaxException("Bad bounding box for annotation");
        }
        float[] v = new float[4];
        for (int i = 0; i < 4; ++i) {
            Object o = ((PDFArray) rect).get(i);
            v[i] = o instanceof Number ? ((Number) o).floatValue() : 0;
        }
        // Corners are normalized so min is never above max. For example, [100 50 20 80] gives x
        // 20..100 and y 50..80.
        xMin = Math.min(v[0], v[2]);
        xMax = Math.max(v[0], v[2]);
        yMin = Math.min(v[1], v[3]);
        yMax = Math.max(v[1], v[3]);
        appearance = readAppearance();
    }

    /** /AP /N: a stream, or the subdictionary entry that /AS names. */
    private Object readAppearance() {
        Object ap = dict.lookup("/AP");
        if (!(ap instanceof PDFDict)) {
            return null;
        }
        Object n = ((PDFDict) ap).lookup("/N");
        if (n instanceof PDFDict) {
            Object as = dict.lookup("/AS");
            // When /N is a dictionary of states, /AS picks one. With no /AS name, there is no
            // appearance.
            return as instanceof String ? ((PDFDict) n).lookup((String) as) : null;
        }
        // /N is returned as found, which may be a stream, another object or null.
        return n;
    }

    public PDFDict getDict() {
        return dict;
    }

    public PDFRef getRef() {
        return ref;
    }

    boolean match(PDFRef refA) {
        // An annotation with no reference never matches.
        return ref != null && ref.equals(refA);
    }

    /**
     * Builds the appearance of a text field (/FT /Tx, looked up in field, then acroForm) from its
     * value (/V) and default appearance (/DA): the text on one line, 2 points in from the lower
     * left. Other field types keep the appearance the file gives them.
     */
    void generateFieldAppearance(PDFDict field, PDFDict annotDict, PDFDict acroForm) {
        Object ft = field.lookup("/FT");
        if (ft != "/Tx") {
            return;
        }
        Object v = field.lookup("/V");
        // The value is taken from the field first, then from the annotation dictionary.
        if (v == null) {
            v = annotDict.lookup("/V");
        }
        Object da = field.lookup("/DA");
        // The default appearance is taken from the field first, then from the form-wide
        // dictionary.
        if (da == null) {
            da = acroForm.lookup("/DA");
        }
        if (!(v instanceof PDFString) || !(da instanceof PDFString)) {
            return;
        }
        StringBuffer text = new StringBuffer();
        String s = ((PDFString) v).getString();
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            // Backslash-escapes the characters that end or escape a PDF literal string. For
            // example, a(b becomes a\(b.
            if (c == '(' || c == ')' || c == '\\') {
                text.append('\\');
            }
            text.append(c);
        }
        // The /DA operators set the font and colour. "2 2 Td" moves the text 2 units in from the
        // form's origin, and Tj shows the escaped value. The whole content is wrapped in /Tx
        // marked content.
        String content = "/Tx BMC q BT " + ((PDFString) da).getString() + " 2 2 Td (" + text
                + ") Tj ET Q EMC\n";
        byte[] data = content.getBytes();
        PDFDict strDict = new PDFDict(xref);
        strDict.add("/Subtype", "/Form");
        PDFArray bbox = new PDFArray(xref);
        bbox.add(new Float(0));
        bbox.add(new Float(0));
        // The form's box is the size of the annotation rectangle with its origin at 0,0.
        bbox.add(new Float(xMax - xMin));
        bbox.add(new Float(yMax - yMin));
        strDict.add("/BBox", bbox);
        strDict.add("/Length", new Integer(data.length));
        // The form-wide resources are attached so the font named in /DA can be found.
        Object dr = acroForm.lookup("/DR");
        if (dr instanceof PDFDict) {
            strDict.add("/Resources", dr);
        }
        // The new stream replaces whatever appearance the constructor found.
        appearance = new MemStream(data, 0, data.length, strDict);
    }
}
