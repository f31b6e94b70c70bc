/*
 * Decodes a JBIG2 image into one page bitmap when reset is called, then serves that bitmap's
 * bytes, inverted, through getChar and lookChar. reset reads the segment headers of the globals
 * stream first and then those of the main stream. Each segment's data is copied into memory and
 * curStr is pointed at it, so the per-type readers can only read inside their own segment. Page
 * information creates pageBitmap and end-of-stripe segments grow it. Immediate generic regions are
 * decoded with the shared arithmetic decoder or as MMR and combined into the page. Intermediate
 * regions are kept in segments only until reset ends.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Hashtable;

/**
 * JBIG2Decode: reads the segments of the embedded JBIG2 data (after those of /JBIG2Globals) and
 * hands out the page bitmap row by row, 1 bits for black inverted to the PDF image convention (0
 * black). Decoded: page information, end of stripe / page / file, and generic regions (arithmetic
 * coding with templates 0-3, typical prediction and adaptive pixels, or MMR). Symbol dictionaries,
 * text, pattern, halftone and refinement regions are reported and skipped.
 */
class JBIG2Stream extends FilterStream {

    // template pixel offsets of the generic region templates, before the adaptive pixels
    private static final int[][][] TEMPLATES = {
        { { -1, -2 }, { 0, -2 }, { 1, -2 }, { -2, -1 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { 2, -1 },
          { -4, 0 }, { -3, 0 }, { -2, 0 }, { -1, 0 } },
        { { -1, -2 }, { 0, -2 }, { 1, -2 }, { 2, -2 }, { -2, -1 }, { -1, -1 }, { 0, -1 }, { 1, -1 },
          { 2, -1 }, { -3, 0 }, { -2, 0 }, { -1, 0 } },
        { { -1, -2 }, { 0, -2 }, { 1, -2 }, { -2, -1 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { -2, 0 },
          { -1, 0 } },
        { { -3, -1 }, { -2, -1 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { -4, 0 }, { -3, 0 }, { -2, 0 },
          { -1, 0 } }
    };
    // the context of the "same line as before" bit of typical prediction, per template
    private static final int[] TPGD_CONTEXTS = { 0x9b25, 0x0795, 0x00e5, 0x0195 };

    /**
     * Either a PDFStream holding shared segments, or any other object, in which case reset reads
     * only the main stream.
     */
    private Object globalsStr;
    /**
     * The stream the read helpers take bytes from: first the globals, then the main stream, and
     * while one segment is parsed a MemStream over that segment's data.
     */
    private PDFStream curStr;
    /**
     * Null until a page information segment with a positive size is read; without it reset leaves
     * dataBuf null and the stream reads as empty.
     */
    private JBIG2Bitmap pageBitmap;
    /**
     * Bit 2 of the page flags; new rows get this value when a striped page grows.
     */
    int pageDefPixel;
    private int pageDefCombOp;
    private int pageW;
    private int pageH;
    /**
     * True when the page height read as -1, that is, all four bytes were 0xff.
     */
    private boolean pageStriped;
    /**
     * Decoded intermediate region bitmaps keyed by Integer segment number; cleared at both the
     * start and the end of reset.
     */
    private Hashtable segments = new Hashtable();
    private JArithmeticDecoder arithDecoder = new JArithmeticDecoder();
    /**
     * One probability state per 16-bit context, made new for every arithmetic-coded region so
     * regions never share adaptation.
     */
    private JArithmeticDecoderStats genericRegionStats;

    /**
     * The inverted page bytes served by getChar; null before reset or when no page was decoded.
     */
    private byte[] dataBuf;
    private int dataPtr;

    JBIG2Stream(PDFStream strA, Object globalsStrA) {
        super(strA);
        globalsStr = globalsStrA;
    }

    @Override
    void reset() {
        // Each reset starts from nothing, so a second reset decodes everything again instead of
        // serving old data.
        pageBitmap = null;
        segments.clear();
        // Globals are read first so the page and regions they define already exist when the main
        // stream's segments are read.
        if (globalsStr instanceof PDFStream) {
            curStr = (PDFStream) globalsStr;
            curStr.reset();
            readSegments();
            curStr.close();
        }
        curStr = str;
        curStr.reset();
        readSegments();
        dataBuf = null;
        dataPtr = 0;
        // Every byte is flipped bitwise, so a JBIG2 1 (black) becomes 0; for example 0xF0 becomes
        // 0x0F.
        if (pageBitmap != null && pageBitmap.data != null) {
            int n = pageBitmap.getDataSize();
            dataBuf = new byte[n];
            // PDF images read 0 as black
            for (int i = 0; i < n; ++i) {
                dataBuf[i] = (byte) ~pageBitmap.data[i];
            }
        }
        // Intermediate bitmaps are only needed while decoding, so they are released here.
        segments.clear();
    }

    @Override
    int getChar() {
        // Gives -1 both before any reset and after the last byte.
        if (dataBuf == null || dataPtr >= dataBuf.length) {
            return -1;
        }
        return dataBuf[dataPtr++] & 0xff;
    }

    @Override
    int lookChar() {
        if (dataBuf == null || dataPtr >= dataBuf.length) {
            return -1;
        }
        return dataBuf[dataPtr] & 0xff;
    }

    @Override
    String getPSFilter(int psLevel, String indent) {
        return null;
    }

    @Override
    boolean isBinary(boolean last) {
        return str.isBinary(true);
    }

    // ---------------------------------------------------------------- reading

    private int readByte() {
        return curStr.getChar();
    }

    /**
     * Big-endian 16 bits, e.g. bytes 0x01 0x02 give 0x0102; -1 if either byte is missing.
     */
    private int readUWord() {
        int c0 = readByte();
        int c1 = readByte();
        return c0 < 0 || c1 < 0 ? -1 : (c0 << 8) | c1;
    }

    /** A 32-bit value; -1 also at the end of the data, so callers check with eof. */
    private long readULong() {
        // Returning a long keeps 0xffffffff (4294967295) distinct from the -1 end marker.
        long v = 0;
        for (int i = 0; i < 4; ++i) {
            int c = readByte();
            if (c < 0) {
                return -1;
            }
            v = (v << 8) | c;
        }
        return v;
    }

    private int readLong() {
        // Narrows to int, so 0xffffffff becomes -1, which readPageInfoSeg takes as an unknown page
        // height.
        return (int) readULong();
    }

    private void readSegments() {
        // Each pass parses one segment header, copies the segment's data and dispatches on its
        // type; running out of data inside a header ends the loop without an error.
        while (true) {
            long segNum = readULong();
            if (segNum < 0) {
                return;
            }
            int flags = readByte();
            if (flags < 0) {
                return;
            }
            // The low six bits are the segment type; bit 6 widens the page association field from
            // one byte to four.
            int segType = flags & 0x3f;
            boolean pageAssocLong = (flags & 0x40) != 0;
            int c = readByte();
            if (c < 0) {
                return;
            }
            // The top three bits give the number of referred-to segments; the value 7 switches to
            // the long form.
            long nRefSegs = c >> 5;
            if (nRefSegs == 7) {
                // long form: 29-bit count, then the retention bits
                int c1 = readByte();
                int c2 = readByte();
                int c3 = readByte();
                nRefSegs = ((c & 0x1fL) << 24) | (c1 << 16) | (c2 << 8) | c3;
                // Retention bits come to one per reference plus one, rounded up to whole bytes;
                // e.g. 9 references skip (9 + 8) / 8 = 2 bytes.
                for (long i = 0; i < (nRefSegs + 8) / 8; ++i) {
                    readByte();
                }
            }
            // Reference width depends on this segment's own number: 1 byte up to 256, 2 bytes up
            // to 65536, otherwise 4.
            int refSize = segNum <= 256 ? 1 : segNum <= 65536 ? 2 : 4;
            // At most 65536 references are stored; any beyond that are still read so the header is
            // fully consumed.
            int[] refSegs = new int[(int) Math.min(nRefSegs, 1 << 16)];
            for (long i = 0; i < nRefSegs; ++i) {
                long r = refSize == 1 ? readByte() : refSize == 2 ? readUWord() : readULong();
                if (i < refSegs.length) {
                    refSegs[(int) i] = (int) r;
                }
            }
            // The page association is read and discarded; every region goes to the single page
            // bitmap.
            if (pageAssocLong) {
                readULong();
            } else {
                readByte();
            }
            long segLength = readULong();
            if (segLength < 0) {
                return;
            }
            // 0xffffffff marks a length that can only be found by scanning the data; this reader
            // cannot do that, so parsing stops here.
            if (segLength == 0xffffffffL) {
                PDFError.error(getPos(), "JBIG2 segment of unknown length is not supported");
                return;
            }
            // Buffering the whole segment stops its reader from running past the end into the next
            // header.
            byte[] seg = new byte[(int) segLength];
            for (int i = 0; i < seg.length; ++i) {
                int b = readByte();
                if (b < 0) {
                    PDFError.error(getPos(), "Unexpected end of JBIG2 data");
                    return;
                }
                seg[i] = (byte) b;
            }
            PDFStream saved = curStr;
            // Swapped in for the duration of the segment and restored after the switch, whatever
            // the segment reader consumed.
            curStr = new MemStream(seg, 0, seg.length, null);
            switch (segType) {
                case 36:
                case 38:
                case 39:
                    // Type 36 is intermediate and gets stored; types 38 and 39 are immediate and
                    // go straight onto the page.
                    readGenericRegionSeg((int) segNum, segType != 36, seg.length);
                    break;
                case 48:
                    readPageInfoSeg();
                    break;
                // End of page (49) has no data to read; end of file (51) stops reading this
                // stream.
                case 49:
                case 51:
                    curStr = saved;
                    if (segType == 51) {
                        return;
                    }
                    continue;
                case 50:
                    readEndOfStripeSeg();
                    break;
                case 52:
                case 62:
                    // profiles and extensions carry nothing to decode
                    break;
                default:
                    PDFError.error(-1, "Unsupported JBIG2 segment type " + segType);
                    break;
            }
            curStr = saved;
        }
    }

    private void readPageInfoSeg() {
        // Width and height are 32-bit values; the two 32-bit fields after them are skipped.
        pageW = readLong();
        pageH = readLong();
        readULong();
        readULong();
        int flags = readByte();
        int striping = readUWord();
        pageDefPixel = (flags >> 2) & 1;
        pageDefCombOp = (flags >> 3) & 3;
        // When the height is unknown, the first allocation uses the maximum stripe height from the
        // low 15 striping bits (e.g. striping 0x8040 gives 64 rows), and later stripes grow the
        // page.
        pageStriped = pageH == -1;
        int h = pageStriped ? (striping & 0x7fff) : pageH;
        // No bitmap is made for a zero or negative size, so later regions report a missing page
        // instead.
        if (pageW <= 0 || h <= 0) {
            PDFError.error(-1, "Bad JBIG2 page size");
            return;
        }
        pageBitmap = new JBIG2Bitmap(this, 0, pageW, h, true, pageDefPixel);
    }

    private void readEndOfStripeSeg() {
        // y is the last row of the stripe, so the page must hold y + 1 rows; a page that is
        // already taller is left as is.
        int y = readLong();
        if (pageBitmap != null && pageStriped && y + 1 > pageBitmap.getHeight()) {
            pageBitmap.expand(y + 1, pageDefPixel);
        }
    }

    private void readGenericRegionSeg(int segNum, boolean imm, int length) {
        // Region information: width, height, x and y as 32-bit values, then a flags byte whose low
        // three bits are the combination operator.
        int w = readLong();
        int h = readLong();
        int x = readLong();
        int y = readLong();
        int segInfoFlags = readByte();
        int extCombOp = segInfoFlags & 7;
        int flags = readByte();
        // Generic region flags: bit 0 selects MMR, bits 1 and 2 the template, bit 3 typical
        // prediction.
        boolean mmr = (flags & 1) != 0;
        int templ = (flags >> 1) & 3;
        boolean tpgdOn = ((flags >> 3) & 1) != 0;
        int[][] at = new int[0][];
        if (!mmr) {
            // Adaptive pixel offsets are signed bytes, hence the byte casts; template 0 has four
            // of them, the other templates one, and MMR none.
            at = new int[templ == 0 ? 4 : 1][2];
            for (int i = 0; i < at.length; ++i) {
                at[i][0] = (byte) readByte();
                at[i][1] = (byte) readByte();
            }
        }
        // Keeps the row width within 0x7fff bytes and h times (row bytes + 1) within an int; e.g.
        // w = 80 gives 11, so h may be at most 195225786.
        if (w <= 0 || h <= 0 || w > 0x7fff * 8 || h > 0x7fffffff / ((w + 7) / 8 + 1)) {
            PDFError.error(-1, "Bad JBIG2 generic region size");
            return;
        }
        // The position just after the header inside the segment's MemStream; MMR data starts here.
        int start = curStr.getPos();
        JBIG2Bitmap bitmap;
        if (mmr) {
            bitmap = readMMRBitmap(segNum, w, h, start, length);
        } else {
            // Fresh statistics and a restarted decoder for every region, both reading from the
            // current segment.
            genericRegionStats = new JArithmeticDecoderStats(1 << 16);
            arithDecoder.setStream(curStr);
            arithDecoder.start();
            bitmap = readGenericBitmap(segNum, w, h, templ, tpgdOn, at);
        }
        if (imm) {
            if (pageBitmap == null) {
                PDFError.error(-1, "JBIG2 region before the page information");
                return;
            }
            // A striped page grows to cover the region's last row before the region is combined
            // into it.
            if (pageStriped && y + h > pageBitmap.getHeight()) {
                pageBitmap.expand(y + h, pageDefPixel);
            }
            pageBitmap.combine(bitmap, x, y, extCombOp, null);
        } else {
            // Stored under its segment number until reset clears segments.
            segments.put(new Integer(segNum), bitmap);
        }
    }

    private JBIG2Bitmap readMMRBitmap(int segNum, int w, int h, int start, int length) {
        // MMR is CCITT Group 4 with 1 for black
        MemStream data = (MemStream) curStr;
        // The sub-stream covers the segment's remaining length - start bytes, from start to the
        // segment's end.
        CCITTFaxStream fax = new CCITTFaxStream(data.makeSubStream(start, true, length - start, null),
                -1, false, false, w, h, false, true);
        fax.reset();
        JBIG2Bitmap bitmap = new JBIG2Bitmap(this, segNum, w, h, true, 0);
        // Bytes per row, e.g. w = 10 gives 2; rows are copied in the order the fax decoder
        // produces them.
        int line = (w + 7) >> 3;
        for (int i = 0; i < h * line; ++i) {
            int c = fax.getChar();
            // If the fax data ends early, the remaining bitmap bytes are left unset.
            if (c < 0) {
                break;
            }
            bitmap.data[i] = (byte) c;
        }
        return bitmap;
    }

    /**
     * Arithmetic-coded generic region decoding (T.88 6.2.5): each pixel is one decision in the
     * context of its template pixels, the adaptive ones included, in order of rows then columns.
     */
    private JBIG2Bitmap readGenericBitmap(int segNum, int w, int h, int templ, boolean tpgdOn, int[][] at) {
        JBIG2Bitmap bitmap = new JBIG2Bitmap(this, segNum, w, h, true, 0);
        // The chosen template's fixed offsets are followed by the adaptive ones, then all are
        // sorted so the pixel that comes first in raster order becomes the highest context bit.
        int[][] base = TEMPLATES[templ];
        int n = base.length + at.length;
        int[][] tp = new int[n][];
        for (int i = 0; i < base.length; ++i) {
            tp[i] = base[i];
        }
        for (int i = 0; i < at.length; ++i) {
            tp[base.length + i] = at[i];
        }
        // sorted by row, then column: the order of the context bits
        java.util.Arrays.sort(tp, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                int[] p = (int[]) a;
                int[] q = (int[]) b;
                return p[1] != q[1] ? p[1] - q[1] : p[0] - q[0];
            }
        });
        // ltp flips each time the prediction bit decodes as 1, and it stays set across rows until
        // it flips again.
        boolean ltp = false;
        for (int y = 0; y < h; ++y) {
            if (tpgdOn) {
                if (arithDecoder.decodeBit(TPGD_CONTEXTS[templ], genericRegionStats) != 0) {
                    ltp = !ltp;
                }
                // A predicted row copies the row above without decoding any pixels; a predicted
                // row 0 keeps its initial contents.
                if (ltp) {
                    if (y > 0) {
                        bitmap.duplicateRow(y, y - 1);
                    }
                    continue;
                }
            }
            for (int x = 0; x < w; ++x) {
                // Context width: template 0 gives 12 + 4 = 16 bits and templates 1 to 3 give 13,
                // 10 and 10, all within the 65536 statistics entries.
                int cx = 0;
                for (int i = 0; i < n; ++i) {
                    cx = (cx << 1) | bitmap.getPixel(x + tp[i][0], y + tp[i][1]);
                }
                if (arithDecoder.decodeBit(cx & 0xffff, genericRegionStats) != 0) {
                    bitmap.setPixel(x, y);
                }
            }
        }
        return bitmap;
    }

    /**
     * Rasterizes one line of a run-length coded bitmap: runs[pos] is the count n of runs that
     * follow, alternately white and black, starting with white. The black pixels are set in dest
     * from byte off, bit bitOff. Returns n + 1, the entries used.
     */
    int rasterizeRunLine(short[] runs, int pos, int w, byte[] dest, int off, int bitOff) {
        // A missing or exhausted runs array counts as an empty line that uses one entry.
        if (runs == null || pos >= runs.length) {
            return 1;
        }
        int n = runs[pos];
        int x = 0;
        // x advances by every run, white or black; bits at or past w, or past the end of dest, are
        // dropped.
        for (int i = 0; i < n && pos + 1 + i < runs.length; ++i) {
            int run = runs[pos + 1 + i];
            // Odd-indexed runs are black. For runs 3, 2, 3, 1 at pos 0 with w = 8, off = 0 and
            // bitOff = 0: 2 white, then bits 2 to 4 are set so dest[0] |= 0x38, then 1 white; the
            // call returns 4.
            if ((i & 1) == 1) {
                for (int k = 0; k < run && x + k < w; ++k) {
                    int bit = bitOff + x + k;
                    int idx = off + (bit >> 3);
                    if (idx < dest.length) {
                        // Bits are only ORed in and never cleared, so dest must already be white
                        // where this line lands.
                        dest[idx] |= (byte) (0x80 >> (bit & 7));
                    }
                }
            }
            x += run;
        }
        return n + 1;
    }
}
