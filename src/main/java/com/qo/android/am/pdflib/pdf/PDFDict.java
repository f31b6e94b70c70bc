/*
 * Holds a dictionary's entries in a Hashtable, together with the XRef used to resolve references
 * on lookup. The parser fills it through add. Readers use lookup for resolved values, and lookupNF
 * or elements for the values as stored.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A PDF dictionary. Keys are names with their leading slash ("/Type"); values are stored as parsed:
 * Integer, Float, Boolean, String (name or keyword), PDFString, PDFArray, PDFDict, PDFStream or
 * PDFRef. lookup resolves an indirect reference through xref, lookupNF returns the stored value.
 */
public class PDFDict {

    private Hashtable entries;
    private XRef xref;

    public PDFDict(XRef xrefA) {
        xref = xrefA;
        entries = new Hashtable(8);
    }

    /**
     * A later value under the same key replaces the earlier one; a null value is not stored.
     */
    public void add(String key, Object val) {
        if (val != null) {
            entries.put(key, val);
        }
    }

    /**
     * Stores the value that obj holds now, so the caller may reuse obj for the next entry.
     */
    public void add(String key, PDFObject obj) {
        Object val;
        // Numbers are boxed afresh because obj gets reused; a NULL object maps to null, which the
        // other add then drops, so such an entry adds and removes nothing.
        switch (obj.type) {
            case PDFObject.PDFOBJ_INTEGER:
                val = new Integer(obj.intNum);
                break;
            case PDFObject.PDFOBJ_FLOAT:
                val = new Float(obj.floatNum);
                break;
            case PDFObject.PDFOBJ_NULL:
                val = null;
                break;
            default:
                val = obj.obj;
                break;
        }
        add(key, val);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public XRef getXRef() {
        return xref;
    }

    public boolean is(String type) {
        // equals is called on the given type, so a missing /Type gives false rather than failing.
        return type.equals(lookup("/Type"));
    }

    public Enumeration keys() {
        return entries.keys();
    }

    /** The values as stored (references not resolved). */
    public Enumeration elements() {
        return entries.elements();
    }

    public Object lookup(String key) {
        Object val = entries.get(key);
        // Resolves one level of reference, and only when an xref was supplied; without one the
        // PDFRef itself is returned.
        if (val instanceof PDFRef && xref != null) {
            val = xref.fetch((PDFRef) val);
        }
        return val;
    }

    public Object lookupNF(String key) {
        return entries.get(key);
    }

    public int size() {
        return entries.size();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<");
        // Entries come out in Hashtable order, not source order.
        for (Enumeration e = entries.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            sb.append(key).append(' ').append(entries.get(key)).append(' ');
        }
        return sb.append(">>").toString();
    }
}
