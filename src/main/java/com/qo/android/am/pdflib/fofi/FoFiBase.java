/*
 * Base for font programs parsed from a byte array held in memory. Subclasses parse the bytes in
 * their factories and fill the public tables the renderer reads. Every reader checks its region
 * first and throws FoFiBoundsException on a read outside the data. Parsers can therefore catch
 * that one exception and give up on a malformed font. Positions passed to the readers are offsets
 * from start and are checked against len.
 */
package com.qo.android.am.pdflib.fofi;

import android.graphics.Path;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An embedded or external font program held in memory: bounds-checked big-endian readers over its
 * bytes, and what the renderer takes from it once parsed: glyph names, the code-to-glyph table,
 * the glyph outlines (loaded one at a time by loadGlyphPath) and the height of the glyph box in
 * font units.
 */
public abstract class FoFiBase {

    public byte[] file;
    public int len;
    /** Where the font data begins in file; positions given to the readers count from here. */
    protected int start;
    /**
     * The glyph count; subclasses size glyphPaths and glyphPathLoaded from it.
     */
    protected int nGlyphs;

    public String[] glyphNameTable;
    public int[] charToGlyphTable;
    public Path[] glyphPaths;
    /**
     * Set to true after a load attempt for that glyph, even when the attempt failed and left
     * glyphPaths[i] null.
     */
    public boolean[] glyphPathLoaded;
    public float glyphBoxHeight;
    /** The low 32 bits of the font's creation time (TrueType head table), 0 if unknown. */
    public int creationDate;

    protected FoFiBase(byte[] fileA, int lenA) {
        file = fileA;
        len = lenA;
    }

    /** The whole file, null when it cannot be read. */
    public static byte[] readFile(String fileName) {
        // Reads the whole file into one array sized from its length. Any IOException gives null;
        // the file is closed on every path.
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(fileName, "r");
            byte[] buf = new byte[(int) f.length()];
            f.readFully(buf);
            return buf;
        } catch (IOException e) {
            return null;
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Builds the outline of glyph i into glyphPaths[i] and marks it loaded. */
    public abstract void loadGlyphPath(int i);

    /** The byte at pos, unsigned. */
    protected char getChar(int pos) throws FoFiBoundsException {
        // Goes through getU8, so the result is 0..255 and the same bounds check applies.
        return (char) getU8(pos);
    }

    /** n bytes from pos as chars 0..255. */
    protected String getString(int pos, int n) throws FoFiBoundsException {
        checkRegion(pos, n);
        char[] c = new char[n];
        for (int i = 0; i < n; ++i) {
            // Masking with 0xff maps bytes 0x80..0xff to chars 128..255 instead of negative
            // values.
            c[i] = (char) (file[start + pos + i] & 0xff);
        }
        return new String(c);
    }

    protected int getS8(int pos) throws FoFiBoundsException {
        checkRegion(pos, 1);
        // Returns the byte sign-extended, so 0xff reads as -1.
        return file[start + pos];
    }

    protected int getU8(int pos) throws FoFiBoundsException {
        checkRegion(pos, 1);
        return file[start + pos] & 0xff;
    }

    protected int getS16BE(int pos) throws FoFiBoundsException {
        checkRegion(pos, 2);
        // The cast to short sign-extends. For example, bytes 0xff 0xfe give -2, where getU16BE
        // gives 65534.
        return (short) (((file[start + pos] & 0xff) << 8) | (file[start + pos + 1] & 0xff));
    }

    protected int getU16BE(int pos) throws FoFiBoundsException {
        checkRegion(pos, 2);
        return ((file[start + pos] & 0xff) << 8) | (file[start + pos + 1] & 0xff);
    }

    protected int getS32BE(int pos) throws FoFiBoundsException {
        checkRegion(pos, 4);
        // All 32 bits are packed into an int, so values of 0x80000000 and above come out negative.
        return ((file[start + pos] & 0xff) << 24) | ((file[start + pos + 1] & 0xff) << 16) | ((file[start + pos + 2] & 0xff) << 8)
                | (file[start + pos + 3] & 0xff);
    }

    /** An unsigned value of size bytes (1 to 4). */
    protected int getUVarBE(int pos, int size) throws FoFiBoundsException {
        checkRegion(pos, size);
        int v = 0;
        for (int i = 0; i < size; ++i) {
            // Each step shifts the value left one byte and adds the next byte. For example, size 3
            // with bytes 01 02 03 gives 0x010203. With size 4, values of 2^31 and above come out
            // negative.
            v = (v << 8) | (file[start + pos + i] & 0xff);
        }
        return v;
    }

    /** Throws unless pos .. pos + size - 1 lies in the data. */
    protected void checkRegion(int pos, int size) throws FoFiBoundsException {
        // The test pos + size < pos catches int overflow of the sum. The data is checked against
        // len, and the array is checked at start + pos + size, so neither limit can be passed.
        if (pos < 0 || size < 0 || pos + size > len || pos + size < pos || start + pos + size > file.length) {
            throw new FoFiBoundsException();
        }
    }
}
