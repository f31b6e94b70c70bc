/*
 * Builds code-to-CID tables from CMap source text and answers lookups one byte at a time. The
 * static parse methods create a CMap and run parseData, which scans Lexer tokens for code space
 * ranges and cidchar/cidrange entries and stores them by code length: arrays for one and two
 * bytes, a list of ranges for three and four. A parent CMap named in the stream dictionary or by a
 * usecmap operator is merged in through useCMap. getCID grows a code one byte at a time until it
 * falls inside a code space of that length, then looks it up in the matching table.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * A CMap of a CID font: splits a string into codes of 1 to 4 bytes by its code space ranges and
 * maps each code to a CID. Identity-H and Identity-V map two-byte codes to themselves; any other
 * CMap is read from a cMapDir of the configuration, or else from the CMaps that the fontbox library
 * ships. An unmapped code gives CID 0.
 */
public class CMap {

    private String collection;
    private String cMapName;
    /**
     * Stays 0 unless set by a -V identity name, by /WMode in the stream dictionary or by /WMode in
     * the data.
     */
    private int wMode;
    /**
     * When set, getCID returns the matched code itself and ignores the tables.
     */
    private boolean identity;
    // code space ranges: low, high, byte count
    private Vector spaces = new Vector();
    /**
     * Indexed by code value; entries never assigned stay 0, which getCID returns as CID 0. cid2
     * alone takes 65536 ints.
     */
    private int[] cid1 = new int[256];
    private int[] cid2 = new int[65536];
    // mappings of 3- and 4-byte codes: {low, high, cid, nBytes}
    private Vector longRanges = new Vector();

    private CMap(String collectionA, String cMapNameA) {
        collection = collectionA;
        cMapName = cMapNameA;
    }

    /** Reads the CMap cMapName of collection; null (after an error) when it cannot be found. */
    static CMap parse(CMapCache cache, String collection, String cMapName) {
        CMap cmap = new CMap(collection, cMapName);
        // The identity names need no file; plain "Identity" is horizontal, because only a -V
        // suffix sets wMode to 1.
        if (cMapName.equals("Identity") || cMapName.equals("Identity-H") || cMapName.equals("Identity-V")) {
            cmap.identity = true;
            cmap.wMode = cMapName.endsWith("-V") ? 1 : 0;
            cmap.spaces.addElement(new int[] { 0, 0xffff, 2 });
            return cmap;
        }
        byte[] data = readCMapFile(collection, cMapName);
        if (data == null) {
            PDFError.error(-1, "Couldn't find '" + cMapName + "' CMap file for '" + collection + "' collection");
            return null;
        }
        cmap.parseData(cache, data);
        return cmap;
    }

    /** Parses an embedded CMap stream. */
    static CMap parse(CMapCache cache, String collection, PDFStream str) {
        // Embedded CMaps get no name, so match never selects them.
        CMap cmap = new CMap(collection, null);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        str.reset();
        int c;
        while ((c = str.getChar()) != -1) {
            out.write(c);
        }
        str.close();
        // Dictionary entries are applied before the data, so /WMode in the data overrides this
        // one, and the data's own mappings overwrite inherited ones.
        Object wm = str.getDict().lookup("/WMode");
        if (wm instanceof Integer) {
            cmap.wMode = ((Integer) wm).intValue();
        }
        Object use = str.getDict().lookup("/UseCMap");
        if (use instanceof String) {
            // substring(1) drops the leading slash of the name.
            cmap.useCMap(cache, ((String) use).substring(1));
        }
        cmap.parseData(cache, out.toByteArray());
        return cmap;
    }

    private static byte[] readCMapFile(String collection, String cMapName) {
        // A file from the configured CMap directories takes precedence over the bundled resource.
        if (GlobalParams.obj != null) {
            RandomAccessFile f = GlobalParams.obj.findCMapFile(collection, cMapName);
            if (f != null) {
                try {
                    // A read failure returns null without trying the bundled resource, and parse
                    // then reports the CMap as not found.
                    byte[] data = new byte[(int) f.length()];
                    f.readFully(data);
                    return data;
                } catch (IOException e) {
                    return null;
                } finally {
                    try {
                        f.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return CharCodeToUnicode.readResource("org/apache/fontbox/cmap/" + cMapName);
    }

    private void useCMap(CMapCache cache, String name) {
        // Without a cache the parent is parsed directly; if it cannot be found, this CMap is left
        // unchanged.
        CMap sub = cache != null ? cache.getCMap(collection, name) : parse(null, collection, name);
        if (sub == null) {
            return;
        }
        identity = sub.identity;
        spaces.addAll(sub.spaces);
        // The tables are copied wholesale and overwrite anything set earlier, so this must run
        // before this CMap's own mappings are added.
        System.arraycopy(sub.cid1, 0, cid1, 0, cid1.length);
        System.arraycopy(sub.cid2, 0, cid2, 0, cid2.length);
        longRanges.addAll(sub.longRanges);
    }

    /**
     * The bytes are read big-endian, so <0102> gives 258.
     */
    private static int codeValue(PDFString s) {
        String str = s.getString();
        int v = 0;
        for (int i = 0; i < str.length(); ++i) {
            v = (v << 8) | (str.charAt(i) & 0xff);
        }
        return v;
    }

    private void parseData(CMapCache cache, byte[] data) {
        Lexer lexer = new Lexer(null, new MemStream(data, 0, data.length, null));
        Object prev = null;
        Object tok = lexer.getObj();
        while (tok != Lexer.EOF) {
            // usecmap follows its operand, so the previous token holds the parent's name. Tokens
            // are compared with ==, which matches only when the Lexer yields the very String
            // instances of these literals.
            if (tok == "usecmap" && prev instanceof String && ((String) prev).startsWith("/")) {
                useCMap(cache, ((String) prev).substring(1));
            } else if (tok == "/WMode") {
                Object v = lexer.getObj();
                if (v instanceof Integer) {
                    wMode = ((Integer) v).intValue();
                }
            } else if (tok == "begincodespacerange") {
                // Pairs are read until a token that is not a string, so the token that ends the
                // list is consumed here.
                while (true) {
                    Object lo = lexer.getObj();
                    if (!(lo instanceof PDFString)) {
                        break;
                    }
                    Object hi = lexer.getObj();
                    if (!(hi instanceof PDFString)) {
                        break;
                    }
                    // The byte count comes from the length of the low bound, so <00> <80> is a
                    // one-byte range and <8140> <9ffc> a two-byte range.
                    spaces.addElement(new int[] { codeValue((PDFString) lo), codeValue((PDFString) hi),
                            ((PDFString) lo).getString().length() });
                }
            } else if (tok == "begincidchar") {
                while (true) {
                    Object code = lexer.getObj();
                    if (!(code instanceof PDFString)) {
                        break;
                    }
                    Object cid = lexer.getObj();
                    if (!(cid instanceof Integer)) {
                        break;
                    }
                    int v = codeValue((PDFString) code);
                    // A single code is stored as a range of one.
                    addRange(v, v, ((Integer) cid).intValue(), ((PDFString) code).getString().length());
                }
            } else if (tok == "begincidrange") {
                while (true) {
                    Object lo = lexer.getObj();
                    if (!(lo instanceof PDFString)) {
                        break;
                    }
                    Object hi = lexer.getObj();
                    Object cid = lexer.getObj();
                    if (!(hi instanceof PDFString) || !(cid instanceof Integer)) {
                        break;
                    }
                    // Codes get consecutive CIDs from the start value, so <20> <7e> 1 maps 0x21 to
                    // CID 2.
                    addRange(codeValue((PDFString) lo), codeValue((PDFString) hi), ((Integer) cid).intValue(),
                            ((PDFString) lo).getString().length());
                }
            }
            prev = tok;
            tok = lexer.getObj();
        }
    }

    private void addRange(int lo, int hi, int cid, int nBytes) {
        if (nBytes == 1) {
            // Bounds beyond the array are cut off at 255 or 65535 rather than rejected.
            for (int c = lo; c <= hi && c < 256; ++c) {
                cid1[c] = cid + (c - lo);
            }
        } else if (nBytes == 2) {
            for (int c = lo; c <= hi && c < 65536; ++c) {
                cid2[c] = cid + (c - lo);
            }
        } else {
            // Longer codes keep their ranges in insertion order; getCID searches from the end, so
            // later entries win over earlier and inherited ones.
            longRanges.addElement(new int[] { lo, hi, cid, nBytes });
        }
    }

    String getCollection() {
        return collection;
    }

    boolean match(String collectionA, String cMapNameA) {
        // Both names must be set and equal, so a null argument never matches.
        return collection != null && collection.equals(collectionA) && cMapName != null
                && cMapName.equals(cMapNameA);
    }

    int getWMode() {
        return wMode;
    }

    /**
     * The CID of the code that starts at s[pos]; nUsed[0] receives its length in bytes (at least
     * 1, so a caller always moves on).
     */
    int getCID(String s, int pos, int[] nUsed) {
        // Lengths 1 to 4 are tried in turn, each adding the next byte, and the first code space of
        // exactly that length that contains the code decides. With spaces <00>-<80> and
        // <8140>-<9ffc>, the bytes 81 40 fail at one byte (0x81 > 0x80) and match at two, giving
        // cid2[0x8140] with nUsed 2. When pos is at or past the end, the loop is skipped.
        int n = s.length() - pos;
        int code = 0;
        for (int len = 1; len <= 4 && len <= n; ++len) {
            code = (code << 8) | (s.charAt(pos + len - 1) & 0xff);
            for (int i = 0; i < spaces.size(); ++i) {
                int[] sp = (int[]) spaces.elementAt(i);
                if (sp[2] == len && code >= sp[0] && code <= sp[1]) {
                    nUsed[0] = len;
                    if (identity) {
                        return code;
                    }
                    if (len == 1) {
                        return cid1[code];
                    } else if (len == 2) {
                        return cid2[code];
                    }
                    for (int j = longRanges.size() - 1; j >= 0; --j) {
                        int[] r = (int[]) longRanges.elementAt(j);
                        if (r[3] == len && code >= r[0] && code <= r[1]) {
                            return r[2] + (code - r[0]);
                        }
                    }
                    // A code that lies inside a code space but in no range maps to CID 0.
                    return 0;
                }
            }
        }
        // outside every code space range: one byte, CID 0
        nUsed[0] = 1;
        return 0;
    }
}
