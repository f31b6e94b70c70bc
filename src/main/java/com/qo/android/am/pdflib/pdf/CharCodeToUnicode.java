/*
 * Stores a code's mapping in one of two places. A single char goes into the map array, indexed by
 * code. Several chars go as a copy into the multi table, with the array slot cleared to 0. The
 * factory methods pick a starting array size and fill it through parseCMap1 or setMapping, and
 * setMapping doubles the array whenever a code lies past its end. mapToUnicode reads the array
 * first and falls back to multi, so a 0 slot means either unmapped or several chars; match lets a
 * cache find an instance by tag or by reference id.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Maps the character codes of a font (or the CIDs of a collection) to Unicode. A code maps to one
 * char, or, for ligatures and the like, to several (kept apart in multi). Built from a ToUnicode
 * CMap (bfchar / bfrange), from a unicodeToUnicode file, or from a 256-entry table for 8-bit fonts.
 * The tag (a collection or file name) or the id (the ToUnicode stream's reference) is the key the
 * caches look it up by.
 */
public class CharCodeToUnicode {

    private String tag;
    private PDFRef id;
    private char[] map;
    private Hashtable multi;

    private CharCodeToUnicode(String tagA, PDFRef idA, int size) {
        tag = tagA;
        id = idA;
        map = new char[size];
        multi = new Hashtable();
    }

    /** The map of an 8-bit font: code i to toUnicode[i] (0 for none). */
    static CharCodeToUnicode make8BitToUnicode(char[] toUnicode) {
        CharCodeToUnicode ctu = new CharCodeToUnicode(null, null, 256);
        // At most 256 entries are copied; a shorter table leaves the remaining codes unmapped.
        System.arraycopy(toUnicode, 0, ctu.map, 0, Math.min(256, toUnicode.length));
        return ctu;
    }

    /** Parses a ToUnicode CMap; nBits is 8 or 16, the width of the font's codes. */
    static CharCodeToUnicode parseCMap(PDFRef idA, byte[] data, int nBits) {
        // Starting sizes only; setMapping grows the array for larger codes.
        CharCodeToUnicode ctu = new CharCodeToUnicode(null, idA, nBits == 8 ? 256 : 8192);
        ctu.parseCMap1(data, nBits);
        return ctu;
    }

    /** A CID-to-Unicode map of a collection, from a CMap (bfchar / bfrange) read from data. */
    static CharCodeToUnicode parseCIDToUnicode(String collection, byte[] data) {
        CharCodeToUnicode ctu = new CharCodeToUnicode(collection, null, 8192);
        ctu.parseCMap1(data, 16);
        return ctu;
    }

    /**
     * The CID-to-Unicode map of a collection ("Adobe-GB1"), read from the collection's UCS2 CMap
     * that the fontbox library ships as a resource; null when it is missing.
     */
    static CharCodeToUnicode readCIDToUnicodeResource(String collection) {
        // The path is the collection name plus "-UCS2"; e.g. "Adobe-GB1" gives
        // org/apache/fontbox/cmap/Adobe-GB1-UCS2.
        byte[] data = readResource("org/apache/fontbox/cmap/" + collection + "-UCS2");
        if (data == null) {
            PDFError.error(-1, "Couldn't find cidToUnicode data for '" + collection + "'");
            return null;
        }
        return parseCIDToUnicode(collection, data);
    }

    /** The bytes of a class-path resource, null if it is missing. */
    static byte[] readResource(String name) {
        // Looked up through this class's loader; a missing resource gives null before any reading.
        java.io.InputStream in = CharCodeToUnicode.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; a read error gives null for the whole
            // resource.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads a unicodeToUnicode file: each line is a code in hex followed by one or more Unicode
     * values in hex. Null if the file cannot be read.
     */
    static CharCodeToUnicode parseUnicodeToUnicode(String fileName) {
        CharCodeToUnicode ctu = new CharCodeToUnicode(fileName, null, 4096);
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(fileName));
            String line;
            int lineNum = 0;
            while ((line = in.readLine()) != null) {
                ++lineNum;
                // A line such as "0041 0061 0301" maps code 0x41 to two chars. A blank line splits
                // into one empty token and is skipped, as is a line with only a code.
                String[] tok = line.trim().split("\\s+");
                if (tok.length < 2 || tok[0].length() == 0) {
                    continue;
                }
                try {
                    int code = Integer.parseInt(tok[0], 16);
                    char[] u = new char[tok.length - 1];
                    for (int i = 1; i < tok.length; ++i) {
                        u[i - 1] = (char) Integer.parseInt(tok[i], 16);
                    }
                    ctu.setMapping(code, u, u.length);
                } catch (NumberFormatException e) {
                    // A bad line is only reported; mappings from other lines are kept.
                    PDFError.error(-1, "Bad line (" + lineNum + ") in unicodeToUnicode file '" + fileName + "'");
                }
            }
        } catch (IOException e) {
            PDFError.error(-1, "Couldn't open unicodeToUnicode file '" + fileName + "'");
            // Any read failure discards the whole map.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return ctu;
    }

    /** Adds the mappings of another ToUnicode CMap; later ones replace earlier ones. */
    void mergeCMap(byte[] data, int nBits) {
        parseCMap1(data, nBits);
    }

    /**
     * Reads the chars as big-endian bytes: chars 0x01, 0x02 give 0x0102.
     */
    private static int hexValue(PDFString s) {
        String str = s.getString();
        int v = 0;
        for (int i = 0; i < str.length(); ++i) {
            v = (v << 8) | (str.charAt(i) & 0xff);
        }
        return v;
    }

    /** The UTF-16 chars of a destination string (two bytes each, high first). */
    private static char[] utf16(PDFString s) {
        // A single byte stays one char; e.g. bytes 0x00 0x41 0x00 0x42 give "AB", and an odd last
        // byte is dropped.
        String str = s.getString();
        if (str.length() == 1) {
            return new char[] { str.charAt(0) };
        }
        char[] u = new char[str.length() / 2];
        for (int i = 0; i < u.length; ++i) {
            u[i] = (char) (((str.charAt(2 * i) & 0xff) << 8) | (str.charAt(2 * i + 1) & 0xff));
        }
        return u;
    }

    private void parseCMap1(byte[] data, int nBits) {
        // Codes past maxCode are dropped from bfchar and cut off at the upper end of a bfrange.
        int maxCode = nBits == 8 ? 0xff : 0xffff;
        Lexer lexer = new Lexer(null, new MemStream(data, 0, data.length, null));
        Object tok1 = lexer.getObj();
        // Tokens outside the recognised blocks are read and ignored. A block broken off by a bad
        // entry leaves its remaining tokens to this outer loop, which skips them.
        while (tok1 != Lexer.EOF) {
            if (tok1 == "beginbfchar") {
                while (true) {
                    Object src = lexer.getObj();
                    if (src == "endbfchar" || src == Lexer.EOF) {
                        break;
                    }
                    Object dst = lexer.getObj();
                    if (!(src instanceof PDFString) || !(dst instanceof PDFString)) {
                        PDFError.error(-1, "Illegal entry in bfchar block in ToUnicode CMap");
                        break;
                    }
                    int code = hexValue((PDFString) src);
                    if (code <= maxCode) {
                        char[] u = utf16((PDFString) dst);
                        setMapping(code, u, u.length);
                    }
                }
            } else if (tok1 == "beginbfrange") {
                while (true) {
                    Object lo = lexer.getObj();
                    if (lo == "endbfrange" || lo == Lexer.EOF) {
                        break;
                    }
                    Object hi = lexer.getObj();
                    Object dst = lexer.getObj();
                    if (!(lo instanceof PDFString) || !(hi instanceof PDFString)) {
                        PDFError.error(-1, "Illegal entry in bfrange block in ToUnicode CMap");
                        break;
                    }
                    int code1 = hexValue((PDFString) lo);
                    // Example: <0020> <0022> <0041> maps 0x20, 0x21 and 0x22 to A, B and C.
                    int code2 = Math.min(hexValue((PDFString) hi), maxCode);
                    if (dst instanceof PDFString) {
                        // consecutive codes: the last char counts up
                        char[] u = utf16((PDFString) dst);
                        for (int code = code1; code <= code2 && u.length > 0; ++code) {
                            // Cloning keeps each code's offset relative to the original value
                            // instead of adding up across the loop; a destination with no chars
                            // maps nothing.
                            char[] v = u.clone();
                            v[v.length - 1] += (char) (code - code1);
                            setMapping(code, v, v.length);
                        }
                    } else if (dst == "[") {
                        int code = code1;
                        Object elem;
                        // Array elements go to consecutive codes from code1. A non-string element
                        // still uses up a code, and elements past code2 are read but ignored.
                        while ((elem = lexer.getObj()) != "]" && elem != Lexer.EOF) {
                            if (elem instanceof PDFString && code <= code2) {
                                char[] u = utf16((PDFString) elem);
                                setMapping(code, u, u.length);
                            }
                            ++code;
                        }
                    } else {
                        PDFError.error(-1, "Illegal entry in bfrange block in ToUnicode CMap");
                        break;
                    }
                }
            } else if (tok1 == "begincidchar") {
                // a CID-keyed map: CID to Unicode value
                while (true) {
                    Object src = lexer.getObj();
                    if (src == "endcidchar" || src == Lexer.EOF) {
                        break;
                    }
                    Object dst = lexer.getObj();
                    // Only an integer destination is taken, as a single char; other pairs are
                    // skipped without a report.
                    if (src instanceof PDFString && dst instanceof Integer) {
                        setMapping(hexValue((PDFString) src), new char[] { (char) ((Integer) dst).intValue() }, 1);
                    }
                }
            }
            tok1 = lexer.getObj();
        }
    }

    /** Maps code to the first n chars of u. */
    void setMapping(int code, char[] u, int n) {
        // Codes outside 0 to 0x10ffff are ignored before any growth.
        if (code < 0 || code > 0x10ffff) {
            return;
        }
        if (code >= map.length) {
            int newLen = map.length;
            // Doubles until code fits: a length of 256 with code 300 gives 512, with code 1000
            // gives 1024.
            while (newLen <= code) {
                newLen *= 2;
            }
            char[] m = new char[newLen];
            System.arraycopy(map, 0, m, 0, map.length);
            map = m;
        }
        Integer key = new Integer(code);
        // n of 1 also drops an older multi-char entry for the code; n of 0 or less changes nothing
        // but the array size.
        if (n == 1) {
            map[code] = u[0];
            multi.remove(key);
        } else if (n > 1) {
            char[] v = new char[n];
            System.arraycopy(u, 0, v, 0, n);
            map[code] = 0;
            multi.put(key, v);
        }
    }

    /**
     * A non-null tagA is compared with tag only; otherwise idA must be non-null and equal to id.
     */
    boolean match(String tagA, PDFRef idA) {
        if (tagA != null) {
            return tag != null && tag.equals(tagA);
        }
        return idA != null && idA.equals(id);
    }

    /** Writes the Unicode chars of code into u; returns how many (0 when unmapped). */
    int mapToUnicode(int code, char[] u) {
        // u must have room for at least one char; a multi-char mapping is cut to u.length.
        if (code < 0 || code >= map.length) {
            return 0;
        }
        if (map[code] != 0) {
            u[0] = map[code];
            return 1;
        }
        char[] v = (char[]) multi.get(new Integer(code));
        if (v == null) {
            return 0;
        }
        int n = Math.min(v.length, u.length);
        System.arraycopy(v, 0, u, 0, n);
        return n;
    }

    /** The lowest code that maps to u alone, 0 if there is none. */
    public int mapFromUnicode(char u) {
        // Scans only the single-char array, so multi-char mappings are never found.
        for (int code = 0; code < map.length; ++code) {
            if (map[code] == u) {
                return code;
            }
        }
        return 0;
    }

    int getLength() {
        // The array's current capacity, not the number of mapped codes.
        return map.length;
    }
}
