/*
 * Holds an ordered list of PDF objects whose elements may be indirect references. get resolves a
 * reference through the XRef given at construction, while getNF and getFast return the stored
 * value as it is. toString renders the elements in PDF array syntax.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Enumeration;
import java.util.Vector;

public class PDFArray {

    private Vector values;
    private XRef xref;

    public PDFArray(XRef xrefA) {
        xref = xrefA;
        values = new Vector(4);
    }

    public void add(Object elem) {
        values.addElement(elem);
    }

    /**
     * An out-of-range index returns null instead of throwing. A PDFRef element is fetched anew on
     * every call, and the stored element stays a reference.
     */
    public Object get(int i) {
        Object values1;
        if (i >= 0 && i < values.size()) {
            values1 = values.elementAt(i);
            if (values1 instanceof PDFRef) {
                values1 = xref.fetch((PDFRef) values1);
            }
        } else {
            values1 = null;
        }
        return values1;
    }

    /**
     * No range check is made here; Vector.elementAt throws for a bad index.
     */
    Object getFast(int i) {
        return values.elementAt(i);
    }

    public int getLength() {
        return values.size();
    }

    public Object getNF(int i) {
        Object values1;
        if (i >= 0 && i < values.size()) {
            values1 = values.elementAt(i);
        } else {
            values1 = null;
        }
        return values1;
    }

    public String toString() {
        Enumeration e = values.elements();
        StringBuffer vstr = new StringBuffer();
        String elem;
        boolean first = true;

        vstr.append('[');
        while (e.hasMoreElements()) {
            elem = ((e.nextElement()).toString());
            // No space is added before an element starting with "/" or "<", since those start
            // their own token, e.g. [1 2/Name<ab>].
            if (!first && !elem.startsWith("/") && !elem.startsWith("<")) {
                vstr.append(' ');
            }
            vstr.append(elem);
            first = false;
        }
        vstr.append(']');
        return vstr.toString();
    }
}
