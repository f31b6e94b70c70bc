/*
 * Decodes fax-coded image data lazily. lookChar calls readRow whenever the current row buffer is
 * used up, and readRow turns one coded line into a list of colour-change positions (codingLine)
 * before painting it as bits into rowBuf. Bits come from the underlying stream through a small bit
 * buffer, peeked with lookBits and consumed with eatBits, and the get*Code methods index the code
 * tables with fixed-width peeks. Each decoded change list becomes refLine for the next row,
 * against which two-dimensional lines are coded. reset must run before the first read, because it
 * seeds the reference line, the row position and the bit buffer.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * CCITTFaxDecode: Group 3 one-dimensional (K = 0), Group 3 two-dimensional (K > 0) and Group 4
 * (K < 0) fax data, decoded a row at a time into rows of (columns + 7) / 8 bytes. With BlackIs1
 * false (the default) black pixels are 0 bits. The code tables (the T.4 run-length and mode codes
 * as {length, value}, -1 for no code, -2 for EOL) are also read by the JBIG2 MMR decoder.
 */
class CCITTFaxStream extends FilterStream {

    /**
     * Mode values returned by getTwoDimCode; the vertical ones are ordered so that mode -
     * twoDimVert0 indexes the offsets 0, +1, -1, +2, -2, +3, -3 in readRow.
     */
    static final int twoDimPass = 0;
    static final int twoDimHoriz = 1;
    static final int twoDimVert0 = 2;
    static final int twoDimVertR1 = 3;
    static final int twoDimVertL1 = 4;
    static final int twoDimVertR2 = 5;
    static final int twoDimVertL2 = 6;
    static final int twoDimVertR3 = 7;
    static final int twoDimVertL3 = 8;
    /**
     * Marks the EOL entries in the run tables; getRun treats it like any negative code and fails.
     */
    static final int ccittEOL = -2;

    /**
     * Indexed by the next 7 bits; each entry gives how many of them the code uses and the mode, so
     * a code shorter than 7 bits fills several consecutive slots.
     */
    static final short[][] twoDimTab1 = {
        {-1, -1}, {-1, -1}, {7, 8}, {7, 7}, {6, 6}, {6, 6}, {6, 5}, {6, 5},
        {4, 0}, {4, 0}, {4, 0}, {4, 0}, {4, 0}, {4, 0}, {4, 0}, {4, 0},
        {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1},
        {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1},
        {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4},
        {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4},
        {3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3},
        {3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3},
        {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
        {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
        {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
        {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
        {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
        {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
        {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
        {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
    };

    /**
     * Holds the white codes whose first seven of the 12 peeked bits are zero, indexed by the low 5
     * bits (32 entries).
     */
    static final short[][] whiteTab1 = {
        {-1, -1}, {12, -2}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
        {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
        {11, 1792}, {11, 1792}, {12, 1984}, {12, 2048}, {12, 2112}, {12, 2176}, {12, 2240}, {12, 2304},
        {11, 1856}, {11, 1856}, {11, 1920}, {11, 1920}, {12, 2368}, {12, 2432}, {12, 2496}, {12, 2560},
    };

    /**
     * Holds all other white codes, indexed by the top 9 of the 12 peeked bits (512 entries).
     */
    static final short[][] whiteTab2 = {
        {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {8, 29}, {8, 29}, {8, 30}, {8, 30},
        {8, 45}, {8, 45}, {8, 46}, {8, 46}, {7, 22}, {7, 22}, {7, 22}, {7, 22},
        {7, 23}, {7, 23}, {7, 23}, {7, 23}, {8, 47}, {8, 47}, {8, 48}, {8, 48},
        {6, 13}, {6, 13}, {6, 13}, {6, 13}, {6, 13}, {6, 13}, {6, 13}, {6, 13},
        {7, 20}, {7, 20}, {7, 20}, {7, 20}, {8, 33}, {8, 33}, {8, 34}, {8, 34},
        {8, 35}, {8, 35}, {8, 36}, {8, 36}, {8, 37}, {8, 37}, {8, 38}, {8, 38},
        {7, 19}, {7, 19}, {7, 19}, {7, 19}, {8, 31}, {8, 31}, {8, 32}, {8, 32},
        {6, 1}, {6, 1}, {6, 1}, {6, 1}, {6, 1}, {6, 1}, {6, 1}, {6, 1},
        {6, 12}, {6, 12}, {6, 12}, {6, 12}, {6, 12}, {6, 12}, {6, 12}, {6, 12},
        {8, 53}, {8, 53}, {8, 54}, {8, 54}, {7, 26}, {7, 26}, {7, 26}, {7, 26},
        {8, 39}, {8, 39}, {8, 40}, {8, 40}, {8, 41}, {8, 41}, {8, 42}, {8, 42},
        {8, 43}, {8, 43}, {8, 44}, {8, 44}, {7, 21}, {7, 21}, {7, 21}, {7, 21},
        {7, 28}, {7, 28}, {7, 28}, {7, 28}, {8, 61}, {8, 61}, {8, 62}, {8, 62},
        {8, 63}, {8, 63}, {8, 0}, {8, 0}, {8, 320}, {8, 320}, {8, 384}, {8, 384},
        {5, 10}, {5, 10}, {5, 10}, {5, 10}, {5, 10}, {5, 10}, {5, 10}, {5, 10},
        {5, 10}, {5, 10}, {5, 10}, {5, 10}, {5, 10}, {5, 10}, {5, 10}, {5, 10},
        {5, 11}, {5, 11}, {5, 11}, {5, 11}, {5, 11}, {5, 11}, {5, 11}, {5, 11},
        {5, 11}, {5, 11}, {5, 11}, {5, 11}, {5, 11}, {5, 11}, {5, 11}, {5, 11},
        {7, 27}, {7, 27}, {7, 27}, {7, 27}, {8, 59}, {8, 59}, {8, 60}, {8, 60},
        {9, 1472}, {9, 1536}, {9, 1600}, {9, 1728}, {7, 18}, {7, 18}, {7, 18}, {7, 18},
        {7, 24}, {7, 24}, {7, 24}, {7, 24}, {8, 49}, {8, 49}, {8, 50}, {8, 50},
        {8, 51}, {8, 51}, {8, 52}, {8, 52}, {7, 25}, {7, 25}, {7, 25}, {7, 25},
        {8, 55}, {8, 55}, {8, 56}, {8, 56}, {8, 57}, {8, 57}, {8, 58}, {8, 58},
        {6, 192}, {6, 192}, {6, 192}, {6, 192}, {6, 192}, {6, 192}, {6, 192}, {6, 192},
        {6, 1664}, {6, 1664}, {6, 1664}, {6, 1664}, {6, 1664}, {6, 1664}, {6, 1664}, {6, 1664},
        {8, 448}, {8, 448}, {8, 512}, {8, 512}, {9, 704}, {9, 768}, {8, 640}, {8, 640},
        {8, 576}, {8, 576}, {9, 832}, {9, 896}, {9, 960}, {9, 1024}, {9, 1088}, {9, 1152},
        {9, 1216}, {9, 1280}, {9, 1344}, {9, 1408}, {7, 256}, {7, 256}, {7, 256}, {7, 256},
        {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2},
        {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2},
        {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2},
        {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2},
        {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3},
        {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3},
        {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3},
        {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3}, {4, 3},
        {5, 128}, {5, 128}, {5, 128}, {5, 128}, {5, 128}, {5, 128}, {5, 128}, {5, 128},
        {5, 128}, {5, 128}, {5, 128}, {5, 128}, {5, 128}, {5, 128}, {5, 128}, {5, 128},
        {5, 8}, {5, 8}, {5, 8}, {5, 8}, {5, 8}, {5, 8}, {5, 8}, {5, 8},
        {5, 8}, {5, 8}, {5, 8}, {5, 8}, {5, 8}, {5, 8}, {5, 8}, {5, 8},
        {5, 9}, {5, 9}, {5, 9}, {5, 9}, {5, 9}, {5, 9}, {5, 9}, {5, 9},
        {5, 9}, {5, 9}, {5, 9}, {5, 9}, {5, 9}, {5, 9}, {5, 9}, {5, 9},
        {6, 16}, {6, 16}, {6, 16}, {6, 16}, {6, 16}, {6, 16}, {6, 16}, {6, 16},
        {6, 17}, {6, 17}, {6, 17}, {6, 17}, {6, 17}, {6, 17}, {6, 17}, {6, 17},
        {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4},
        {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4},
        {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4},
        {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4},
        {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5},
        {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5},
        {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5},
        {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5}, {4, 5},
        {6, 14}, {6, 14}, {6, 14}, {6, 14}, {6, 14}, {6, 14}, {6, 14}, {6, 14},
        {6, 15}, {6, 15}, {6, 15}, {6, 15}, {6, 15}, {6, 15}, {6, 15}, {6, 15},
        {5, 64}, {5, 64}, {5, 64}, {5, 64}, {5, 64}, {5, 64}, {5, 64}, {5, 64},
        {5, 64}, {5, 64}, {5, 64}, {5, 64}, {5, 64}, {5, 64}, {5, 64}, {5, 64},
        {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6},
        {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6},
        {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6},
        {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 6},
        {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7},
        {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7},
        {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7},
        {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7}, {4, 7},
    };

    /**
     * Holds the black codes whose first six of the 13 peeked bits are zero, indexed by the low 7
     * bits (128 entries).
     */
    static final short[][] blackTab1 = {
        {-1, -1}, {-1, -1}, {12, -2}, {12, -2}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
        {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
        {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
        {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
        {11, 1792}, {11, 1792}, {11, 1792}, {11, 1792}, {12, 1984}, {12, 1984}, {12, 2048}, {12, 2048},
        {12, 2112}, {12, 2112}, {12, 2176}, {12, 2176}, {12, 2240}, {12, 2240}, {12, 2304}, {12, 2304},
        {11, 1856}, {11, 1856}, {11, 1856}, {11, 1856}, {11, 1920}, {11, 1920}, {11, 1920}, {11, 1920},
        {12, 2368}, {12, 2368}, {12, 2432}, {12, 2432}, {12, 2496}, {12, 2496}, {12, 2560}, {12, 2560},
        {10, 18}, {10, 18}, {10, 18}, {10, 18}, {10, 18}, {10, 18}, {10, 18}, {10, 18},
        {12, 52}, {12, 52}, {13, 640}, {13, 704}, {13, 768}, {13, 832}, {12, 55}, {12, 55},
        {12, 56}, {12, 56}, {13, 1280}, {13, 1344}, {13, 1408}, {13, 1472}, {12, 59}, {12, 59},
        {12, 60}, {12, 60}, {13, 1536}, {13, 1600}, {11, 24}, {11, 24}, {11, 24}, {11, 24},
        {11, 25}, {11, 25}, {11, 25}, {11, 25}, {13, 1664}, {13, 1728}, {12, 320}, {12, 320},
        {12, 384}, {12, 384}, {12, 448}, {12, 448}, {13, 512}, {13, 576}, {12, 53}, {12, 53},
        {12, 54}, {12, 54}, {13, 896}, {13, 960}, {13, 1024}, {13, 1088}, {13, 1152}, {13, 1216},
        {10, 64}, {10, 64}, {10, 64}, {10, 64}, {10, 64}, {10, 64}, {10, 64}, {10, 64},
    };

    /**
     * Holds the black codes whose first four bits are zero but not the first six; their top 12
     * bits then lie in 64..255, so subtracting 64 gives indexes 0..191.
     */
    static final short[][] blackTab2 = {
        {8, 13}, {8, 13}, {8, 13}, {8, 13}, {8, 13}, {8, 13}, {8, 13}, {8, 13},
        {8, 13}, {8, 13}, {8, 13}, {8, 13}, {8, 13}, {8, 13}, {8, 13}, {8, 13},
        {11, 23}, {11, 23}, {12, 50}, {12, 51}, {12, 44}, {12, 45}, {12, 46}, {12, 47},
        {12, 57}, {12, 58}, {12, 61}, {12, 256}, {10, 16}, {10, 16}, {10, 16}, {10, 16},
        {10, 17}, {10, 17}, {10, 17}, {10, 17}, {12, 48}, {12, 49}, {12, 62}, {12, 63},
        {12, 30}, {12, 31}, {12, 32}, {12, 33}, {12, 40}, {12, 41}, {11, 22}, {11, 22},
        {8, 14}, {8, 14}, {8, 14}, {8, 14}, {8, 14}, {8, 14}, {8, 14}, {8, 14},
        {8, 14}, {8, 14}, {8, 14}, {8, 14}, {8, 14}, {8, 14}, {8, 14}, {8, 14},
        {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10},
        {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10},
        {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10},
        {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10}, {7, 10},
        {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11},
        {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11},
        {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11},
        {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11}, {7, 11},
        {9, 15}, {9, 15}, {9, 15}, {9, 15}, {9, 15}, {9, 15}, {9, 15}, {9, 15},
        {12, 128}, {12, 192}, {12, 26}, {12, 27}, {12, 28}, {12, 29}, {11, 19}, {11, 19},
        {11, 20}, {11, 20}, {12, 34}, {12, 35}, {12, 36}, {12, 37}, {12, 38}, {12, 39},
        {11, 21}, {11, 21}, {12, 42}, {12, 43}, {10, 0}, {10, 0}, {10, 0}, {10, 0},
        {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12},
        {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12},
        {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12},
        {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12}, {7, 12},
    };

    /**
     * Holds the remaining black codes, indexed by the top 6 of the 13 peeked bits.
     */
    static final short[][] blackTab3 = {
        {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {6, 9}, {6, 8}, {5, 7}, {5, 7},
        {4, 6}, {4, 6}, {4, 6}, {4, 6}, {4, 5}, {4, 5}, {4, 5}, {4, 5},
        {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1},
        {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4},
        {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3},
        {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3},
        {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2},
        {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2},
    };

    /**
     * Only the sign of this value is tested while decoding; getPSFilter writes the value itself
     * back out.
     */
    private int encoding;
    private boolean endOfLine;
    private boolean byteAlign;
    private int columns;
    /**
     * A row limit; zero or less means decoding goes on until the data or an end code stops it.
     */
    private int rows;
    private boolean endOfBlock;
    private boolean black;

    /**
     * Set once readRow fails, and it stays set until reset.
     */
    private boolean eof;
    private int row;
    /**
     * The bit buffer: the low inputBits bits of inputBuf are unread, the oldest at the top, and
     * lookBits keeps it within 24 bits.
     */
    private int inputBuf;
    private int inputBits;
    /**
     * Change positions: even indexes start black spans and odd ones start white spans, and the
     * list ends with columns repeated. refLine holds the previous row and codingLine the row being
     * decoded.
     */
    private int[] refLine;
    private int[] codingLine;
    /**
     * The number of changes in codingLine, not counting the two sentinel copies written after
     * decoding.
     */
    private int nCoding;
    private byte[] rowBuf;
    /**
     * The next byte of rowBuf to hand out; it equals rowBuf.length when a new row must be decoded.
     */
    private int rowPos;
    /**
     * Whether the next row is two-dimensional: always for Group 4, read from a tag bit per row
     * when K > 0.
     */
    private boolean nextLine2D;

    CCITTFaxStream(PDFStream strA, int encodingA, boolean endOfLineA, boolean byteAlignA,
            int columnsA, int rowsA, boolean endOfBlockA, boolean blackA) {
        super(strA);
        encoding = encodingA;
        endOfLine = endOfLineA;
        byteAlign = byteAlignA;
        // Clamps the width to 1..2^20, so 0 becomes 1 and the arrays stay bounded; 1728 columns
        // give rows of 216 bytes.
        columns = columnsA < 1 ? 1 : Math.min(columnsA, 1 << 20);
        rows = rowsA;
        endOfBlock = endOfBlockA;
        black = blackA;
        // addChange keeps at most columns + 1 changes, which leaves two slots for the sentinels
        // written after each row.
        refLine = new int[columns + 3];
        codingLine = new int[columns + 3];
        rowBuf = new byte[(columns + 7) / 8];
    }

    @Override
    void reset() {
        str.reset();
        eof = false;
        row = 0;
        inputBuf = 0;
        inputBits = 0;
        // Forces the first lookChar to decode a row.
        rowPos = rowBuf.length;
        // the line before the first one is all white
        refLine[0] = columns;
        refLine[1] = columns;
        nCoding = 0;
        // For K >= 0 this starts false; mixed coding then sets it for each row in readRow.
        nextLine2D = encoding < 0;
    }

    /** The next n bits (n <= 16), zero-padded past the end of the data. */
    private int lookBits(int n) {
        // Whole bytes are pulled in until n bits are ready. With n at most 16 the buffer never
        // holds more than 23 bits, so the 24-bit mask loses nothing.
        while (inputBits < n) {
            int c = str.getChar();
            if (c == -1) {
                // The result is -1 only when no bits at all remain; a partial tail is padded with
                // zero bits, so the three bits 101 asked for as 7 give 1010000.
                if (inputBits == 0) {
                    return -1;
                }
                return (inputBuf << (n - inputBits)) & ((1 << n) - 1);
            }
            inputBuf = ((inputBuf << 8) | c) & 0xffffff;
            inputBits += 8;
        }
        return (inputBuf >> (inputBits - n)) & ((1 << n) - 1);
    }

    private void eatBits(int n) {
        // Clamped at zero, so eating past a padded tail leaves an empty buffer instead of a
        // negative count.
        inputBits = Math.max(0, inputBits - n);
    }

    private int getTwoDimCode() {
        // An unknown 7-bit pattern returns -1 without consuming any bits, and readRow then stops
        // the row.
        int code = lookBits(7);
        if (code < 0) {
            return -1;
        }
        short[] p = twoDimTab1[code];
        if (p[0] > 0) {
            eatBits(p[0]);
            return p[1];
        }
        return -1;
    }

    private int getWhiteCode() {
        int code = lookBits(12);
        if (code < 0) {
            return -1;
        }
        // A 12-bit peek covers the longest white code; the top seven bits choose which of the two
        // tables to use.
        short[] p = (code >> 5) == 0 ? whiteTab1[code & 0x1f] : whiteTab2[code >> 3];
        if (p[0] > 0) {
            eatBits(p[0]);
            return p[1];
        }
        // skip a bad bit
        eatBits(1);
        return -1;
    }

    private int getBlackCode() {
        int code = lookBits(13);
        if (code < 0) {
            return -1;
        }
        short[] p;
        // The three tables are split by the leading zeros of the 13-bit peek: six zeros, four
        // zeros, or fewer.
        if ((code >> 7) == 0) {
            p = blackTab1[code & 0x7f];
        } else if ((code >> 9) == 0) {
            p = blackTab2[((code >> 1) & 0xff) - 64];
        } else {
            p = blackTab3[code >> 7];
        }
        if (p[0] > 0) {
            eatBits(p[0]);
            return p[1];
        }
        eatBits(1);
        return -1;
    }

    /** A run of the colour (makeup codes then a terminating code); -1 on bad data. */
    private int getRun(boolean blackRun) {
        int run = 0;
        while (true) {
            int code = blackRun ? getBlackCode() : getWhiteCode();
            if (code < 0) {
                return -1;
            }
            run += code;
            // Makeup codes (64 and up) add to the run and reading continues; the first terminating
            // code below 64 ends it, so 128 then 5 gives 133.
            if (code < 64) {
                return run;
            }
        }
    }

    private void addChange(int pos) {
        // Clamping to columns keeps a run that overshoots the row from painting past its end.
        if (pos > columns) {
            pos = columns;
        }
        // changes never go backwards
        if (nCoding > 0 && pos < codingLine[nCoding - 1]) {
            pos = codingLine[nCoding - 1];
        }
        // The last two slots are kept for the sentinels, and changes beyond that are dropped.
        if (nCoding < codingLine.length - 2) {
            codingLine[nCoding++] = pos;
        }
    }

    /** Decodes one row into rowBuf; false at the end of the data. */
    private boolean readRow() {
        // When a row count is given, rows past it are never decoded, even if data remains.
        if (rows > 0 && row >= rows) {
            return false;
        }
        // Group 4 with EncodedByteAlign skips to a byte boundary before each row; the other
        // encodings align after the row instead.
        if (byteAlign && encoding < 0) {
            eatBits(inputBits & 7);
        }
        // end of line codes (with fill bits before them)
        boolean gotEOL = false;
        int code;
        // Leading zero bits are fill and are skipped one at a time; a 12-bit value of 1 is eleven
        // zeros then a one. Zero padding at the end of the data eventually turns the peek into -1,
        // which ends this loop.
        while ((code = lookBits(12)) == 0) {
            eatBits(1);
        }
        if (code == 1) {
            eatBits(12);
            gotEOL = true;
            if (endOfBlock || encoding < 0) {
                // a second EOL (RTC, or EOFB in Group 4) ends the data
                int c2;
                while ((c2 = lookBits(12)) == 0) {
                    eatBits(1);
                }
                // In Group 4, an EOL followed by the end of the data also ends decoding.
                if (c2 == 1 || (encoding < 0 && c2 == -1)) {
                    return false;
                }
            }
        } else if (code < 0) {
            // No bits are left, so the data ended between rows.
            return false;
        }
        if (encoding > 0) {
            // In mixed coding, a tag bit of 0 marks a two-dimensional row and 1 a one-dimensional
            // row.
            int tag = lookBits(1);
            if (tag < 0) {
                return false;
            }
            nextLine2D = tag == 0;
            eatBits(1);
        }

        nCoding = 0;
        boolean ok = true;
        if (nextLine2D) {
            // a0 starts at -1, before the first pixel, so the first search for b1 begins at 0 and
            // the first horizontal run counts from 0.
            int a0 = -1;
            boolean blackColor = false;
            int refIdx = 0;
            while (a0 < columns) {
                // b1: first change on the reference line right of a0 with the colour opposite
                // a0's; even entries are white-to-black changes
                int start = a0 < 0 ? 0 : a0 + 1;
                // The search restarts from the first change for every code and stops at the first
                // entry that reaches columns, which the sentinels guarantee.
                refIdx = 0;
                while (refLine[refIdx] < start || ((refIdx & 1) == 1) != blackColor) {
                    if (refLine[refIdx] >= columns) {
                        break;
                    }
                    ++refIdx;
                }
                int b1 = refLine[refIdx];
                // b2 is the change after b1; when b1 is already at the row end, b2 is the end too,
                // and the sentinels keep refIdx + 1 in bounds.
                int b2 = b1 >= columns ? columns : refLine[refIdx + 1];
                int mode = getTwoDimCode();
                if (mode == twoDimPass) {
                    // Pass mode moves a0 to b2 with no change added and no switch of colour.
                    a0 = b2;
                } else if (mode == twoDimHoriz) {
                    // Horizontal mode reads two runs, first of a0's colour and then of the other,
                    // so the colour is the same afterwards. With a0 = 10 and runs 4 and 6, changes
                    // are added at 14 and 20 and a0 moves to 20.
                    int run1 = getRun(blackColor);
                    int run2 = getRun(!blackColor);
                    if (run1 < 0 || run2 < 0) {
                        ok = false;
                        break;
                    }
                    int a1 = (a0 < 0 ? 0 : a0) + run1;
                    addChange(a1);
                    addChange(a1 + run2);
                    a0 = a1 + run2;
                } else if (mode >= twoDimVert0 && mode <= twoDimVertL3) {
                    int[] d = { 0, 1, -1, 2, -2, 3, -3 };
                    // Vertical mode puts a1 within 3 pixels of b1, so VL2 with b1 = 40 gives 38; a
                    // negative result is clamped to 0, and the colour then flips.
                    int a1 = b1 + d[mode - twoDimVert0];
                    if (a1 < 0) {
                        a1 = 0;
                    }
                    addChange(a1);
                    a0 = a1;
                    blackColor = !blackColor;
                } else {
                    ok = false;
                    break;
                }
            }
        } else {
            // One-dimensional rows alternate white, black, white runs from column 0, and the end
            // of each run is added as a change.
            int a0 = 0;
            boolean blackColor = false;
            while (a0 < columns) {
                int run = getRun(blackColor);
                if (run < 0) {
                    ok = false;
                    break;
                }
                a0 += run;
                addChange(a0);
                blackColor = !blackColor;
            }
        }
        // A bad code keeps the changes read so far; the row is dropped, ending the stream, only
        // when nothing was decoded and no EOL was seen.
        if (!ok) {
            PDFError.error(getPos(), "Bad code in CCITTFax stream (row " + row + ")");
            if (nCoding == 0 && !gotEOL) {
                return false;
            }
        }
        // Closes the change list at columns, then writes two sentinel copies past nCoding so that
        // the next row's b1/b2 search stops at the end.
        addChange(columns);
        codingLine[nCoding] = columns;
        codingLine[nCoding + 1] = columns;

        // the row as bits: 1 for black, then flipped unless BlackIs1
        java.util.Arrays.fill(rowBuf, (byte) 0);
        for (int i = 0; i + 1 <= nCoding; i += 2) {
            int x0 = codingLine[i];
            int x1 = i + 1 < nCoding ? codingLine[i + 1] : columns;
            for (int x = x0; x < x1 && x < columns; ++x) {
                rowBuf[x >> 3] |= (byte) (0x80 >> (x & 7));
            }
        }
        if (!black) {
            for (int i = 0; i < rowBuf.length; ++i) {
                rowBuf[i] = (byte) ~rowBuf[i];
            }
        }
        // The finished row becomes the reference for the next one; swapping the arrays reuses both
        // of them.
        int[] t = refLine;
        refLine = codingLine;
        codingLine = t;
        if (encoding > 0 && !endOfLine) {
            nextLine2D = false;
        }
        // For one-dimensional and mixed coding, EncodedByteAlign without EndOfLine aligns the
        // input after each row.
        if (byteAlign && encoding >= 0 && !endOfLine) {
            eatBits(inputBits & 7);
        }
        ++row;
        // Byte output restarts at the start of the new row.
        rowPos = 0;
        return true;
    }

    @Override
    int getChar() {
        // getChar is lookChar plus an advance, so peeking never decodes a row twice.
        int c = lookChar();
        if (c != -1) {
            ++rowPos;
        }
        return c;
    }

    @Override
    int lookChar() {
        if (eof) {
            return -1;
        }
        // Rows are decoded only on demand, and a failed decode latches eof.
        if (rowPos >= rowBuf.length) {
            if (!readRow()) {
                eof = true;
                return -1;
            }
        }
        return rowBuf[rowPos] & 0xff;
    }

    @Override
    String getPSFilter(int psLevel, String indent) {
        // Null means no filter text can be written: either the level is below 2 or the underlying
        // stream gave none.
        if (psLevel < 2) {
            return null;
        }
        String s = str.getPSFilter(psLevel, indent);
        if (s == null) {
            return null;
        }
        // /K and /Columns (the clamped width) are always written. /Rows is written only when
        // positive, EndOfBlock only when false, and the other flags only when true.
        return s + indent + "<< /K " + encoding + " /Columns " + columns + (rows > 0 ? " /Rows " + rows : "")
                + (endOfLine ? " /EndOfLine true" : "") + (byteAlign ? " /EncodedByteAlign true" : "")
                + (endOfBlock ? "" : " /EndOfBlock false")
                + (black ? " /BlackIs1 true" : "") + " >> /CCITTFaxDecode filter\n";
    }

    @Override
    boolean isBinary(boolean last) {
        return str.isBinary(true);
    }
}
