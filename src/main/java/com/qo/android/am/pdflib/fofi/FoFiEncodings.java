/*
 * Builds the fixed tables that font parsers use to turn codes and CFF string ids into glyph names.
 * The tables are filled once, when the class initializes, from the fontbox library's encoding,
 * standard-string and charset objects. The charset tables are derived from the standard-string
 * table by looking up each glyph's name. They therefore depend on that table being complete first.
 */
package com.qo.android.am.pdflib.fofi;

import java.util.Iterator;
import java.util.Map;

import org.apache.fontbox.cff.CFFCharset;
import org.apache.fontbox.cff.CFFExpertCharset;
import org.apache.fontbox.cff.CFFExpertEncoding;
import org.apache.fontbox.cff.CFFExpertSubsetCharset;
import org.apache.fontbox.cff.CFFISOAdobeCharset;
import org.apache.fontbox.cff.CFFStandardEncoding;
import org.apache.fontbox.cff.CFFStandardString;
import org.apache.fontbox.encoding.Encoding;

/**
 * The built-in encodings of Type 1 and CFF fonts (Standard and Expert) as 256 glyph names each,
 * null for codes without a glyph; the 391 standard strings of CFF; and the predefined CFF charsets
 * (ISOAdobe, Expert, ExpertSubset) as the string id of each glyph. Taken from the fontbox
 * library's tables.
 */
public class FoFiEncodings {

    public static final String[] type1StandardEncoding = names(CFFStandardEncoding.getInstance());
    public static final String[] type1ExpertEncoding = names(CFFExpertEncoding.getInstance());

    public static final String[] type1CStdStrings = new String[391];

    static {
        // Fills all 391 entries by standard string id, so type1CStdStrings[sid] is the name of
        // that id.
        for (int i = 0; i < type1CStdStrings.length; ++i) {
            type1CStdStrings[i] = CFFStandardString.getName(i);
        }
    }

    /**
     * These initializers need type1CStdStrings to be filled by the static block above. Java runs
     * static initializers in textual order, so moving these lines above that block would leave
     * null entries, and sids would throw NullPointerException.
     */
    public static final int[] type1CISOAdobeCharset = sids(CFFISOAdobeCharset.getInstance());
    public static final int[] type1CExpertCharset = sids(CFFExpertCharset.getInstance());
    public static final int[] type1CExpertSubsetCharset = sids(CFFExpertSubsetCharset.getInstance());

    /** The string id of each glyph of the charset, glyph 0 (.notdef) first. */
    private static int[] sids(CFFCharset charset) {
        // Walks the charset by glyph id until getNameForGID returns null, with at most 400 glyphs.
        // Each name is mapped to its index in type1CStdStrings.
        java.util.Vector v = new java.util.Vector();
        for (int gid = 0; gid < 400; ++gid) {
            String name = charset.getNameForGID(gid);
            if (name == null) {
                break;
            }
            // A name missing from the standard strings is given string id 0.
            int sid = 0;
            for (int i = 0; i < type1CStdStrings.length; ++i) {
                if (type1CStdStrings[i].equals(name)) {
                    sid = i;
                    break;
                }
            }
            v.addElement(new Integer(sid));
        }
        int[] t = new int[v.size()];
        for (int i = 0; i < t.length; ++i) {
            t[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return t;
    }

    /**
     * Turns an encoding's code-to-name map into a 256-entry array indexed by code.
     */
    private static String[] names(Encoding enc) {
        String[] t = new String[256];
        for (Iterator it = enc.getCodeToNameMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            int code = ((Integer) e.getKey()).intValue();
            String name = (String) e.getValue();
            // Code 0 and .notdef entries are skipped, so slot 0 and every unmapped code stay null.
            // Names are interned, so they can be compared with == against other interned strings.
            if (code > 0 && code < 256 && !".notdef".equals(name)) {
                t[code] = name.intern();
            }
        }
        return t;
    }
}
