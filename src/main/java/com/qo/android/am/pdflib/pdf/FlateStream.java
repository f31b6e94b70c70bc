/*
 * Decodes zlib-wrapped deflate data from the underlying stream into a 32 KiB circular window that
 * serves both as output buffer and as back-reference history, optionally passing the result
 * through a StreamPredictor. reset() must run before any read: it allocates the buffers, checks
 * the two-byte zlib header and clears eof only when that header is valid. Reads refill the window
 * one unit at a time (a stored chunk, a literal, a block end or a length/distance copy), either
 * through readSome for the single-byte calls or inline in the bulk read. startBlock parses each
 * block header and loads fixed tables or dynamic ones built by compHuffmanCodes. getCodeWord and
 * getHuffmanCodeWord share the codeBuf/codeSize bit reservoir, while index and remain mark where
 * unread decoded bytes sit in the window.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Arrays;

/**
 * Filter stream that decodes Flate (zlib/deflate) compressed data.
 */
public class FlateStream extends FilterStream {

    /**
     * A power of two, so any position wraps into the window with a single AND against windowMask;
     * for example, 32768 & 32767 gives 0.
     */
    private static final int windowSize = 32768;
    private static final int windowMask = windowSize - 1;
    /**
     * Upper limits that readDynamicCodes checks against the counts in a dynamic block header;
     * codeLengths is sized from the first two.
     */
    private static final int maxLitCodes = 288;
    private static final int maxDistCodes = 30;
    private static final int maxCodeLenCodes = 19;
    private static final int maxHuffman = 15;
    /**
     * The order in which a dynamic header sends the 3-bit code-length-code lengths: the i-th value
     * read is stored at codeLenCodeMap[i], and any entries not sent stay 0.
     */
    private static final int[] codeLenCodeMap = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15}; // 19
    /**
     * Indexed by literal/length symbol minus 257; the match length is first plus an integer read
     * from bits extra bits. For example, symbol 266 gives index 9, which is (1, 13), so one extra
     * bit yields a length of 13 or 14.
     */
    private static final CodeDecode[] lengthDecode = {new CodeDecode(0, 3), new CodeDecode(0, 4), new CodeDecode(0, 5), new CodeDecode(0, 6), new CodeDecode(0, 7), new CodeDecode(0, 8), new CodeDecode(0, 9),
            new CodeDecode(0, 10), new CodeDecode(1, 11), new CodeDecode(1, 13), new CodeDecode(1, 15), new CodeDecode(1, 17), new CodeDecode(2, 19), new CodeDecode(2, 23), new CodeDecode(2, 27),
            new CodeDecode(2, 31), new CodeDecode(3, 35), new CodeDecode(3, 43), new CodeDecode(3, 51), new CodeDecode(3, 59), new CodeDecode(4, 67), new CodeDecode(4, 83), new CodeDecode(4, 99),
            new CodeDecode(4, 115), new CodeDecode(5, 131), new CodeDecode(5, 163), new CodeDecode(5, 195), new CodeDecode(5, 227), new CodeDecode(0, 258), new CodeDecode(0, 258), new CodeDecode(0, 258)};
    /**
     * Indexed by distance symbol; the distance is first plus bits extra bits. For example, symbol
     * 4 is (1, 5), giving a distance of 5 or 6.
     */
    private static final CodeDecode[] distDecode =
            {new CodeDecode(0, 1), new CodeDecode(0, 2), new CodeDecode(0, 3), new CodeDecode(0, 4), new CodeDecode(1, 5), new CodeDecode(1, 7), new CodeDecode(2, 9), new CodeDecode(2, 13),
                    new CodeDecode(3, 17), new CodeDecode(3, 25), new CodeDecode(4, 33), new CodeDecode(4, 49), new CodeDecode(5, 65), new CodeDecode(5, 97), new CodeDecode(6, 129), new CodeDecode(6, 193),
                    new CodeDecode(7, 257), new CodeDecode(7, 385), new CodeDecode(8, 513), new CodeDecode(8, 769), new CodeDecode(9, 1025), new CodeDecode(9, 1537), new CodeDecode(10, 2049),
                    new CodeDecode(10, 3073), new CodeDecode(11, 4097), new CodeDecode(11, 6145), new CodeDecode(12, 8193), new CodeDecode(12, 12289), new CodeDecode(13, 16385),
                    new CodeDecode(13, 24577)};
    /**
     * The fixed literal/length code given directly in lookup form: each pair is {code length,
     * symbol}, stored at the index formed by the next 9 input bits taken least significant first,
     * so getHuffmanCodeWord can use it without any building step.
     */
    private static final int[][] fixedLitCodeTabCodes = {{7, 256}, {8, 80}, {8, 16}, {8, 280}, {7, 272}, {8, 112}, {8, 48}, {9, 192}, {7, 264}, {8, 96}, {8, 32}, {9, 160}, {8, 0}, {8, 128}, {8, 64},
            {9, 224}, {7, 260}, {8, 88}, {8, 24}, {9, 144}, {7, 276}, {8, 120}, {8, 56}, {9, 208}, {7, 268}, {8, 104}, {8, 40}, {9, 176}, {8, 8}, {8, 136}, {8, 72}, {9, 240}, {7, 258}, {8, 84}, {8, 20},
            {8, 284}, {7, 274}, {8, 116}, {8, 52}, {9, 200}, {7, 266}, {8, 100}, {8, 36}, {9, 168}, {8, 4}, {8, 132}, {8, 68}, {9, 232}, {7, 262}, {8, 92}, {8, 28}, {9, 152}, {7, 278}, {8, 124}, {8, 60},
            {9, 216}, {7, 270}, {8, 108}, {8, 44}, {9, 184}, {8, 12}, {8, 140}, {8, 76}, {9, 248}, {7, 257}, {8, 82}, {8, 18}, {8, 282}, {7, 273}, {8, 114}, {8, 50}, {9, 196}, {7, 265}, {8, 98}, {8, 34},
            {9, 164}, {8, 2}, {8, 130}, {8, 66}, {9, 228}, {7, 261}, {8, 90}, {8, 26}, {9, 148}, {7, 277}, {8, 122}, {8, 58}, {9, 212}, {7, 269}, {8, 106}, {8, 42}, {9, 180}, {8, 10}, {8, 138}, {8, 74},
            {9, 244}, {7, 259}, {8, 86}, {8, 22}, {8, 286}, {7, 275}, {8, 118}, {8, 54}, {9, 204}, {7, 267}, {8, 102}, {8, 38}, {9, 172}, {8, 6}, {8, 134}, {8, 70}, {9, 236}, {7, 263}, {8, 94}, {8, 30},
            {9, 156}, {7, 279}, {8, 126}, {8, 62}, {9, 220}, {7, 271}, {8, 110}, {8, 46}, {9, 188}, {8, 14}, {8, 142}, {8, 78}, {9, 252}, {7, 256}, {8, 81}, {8, 17}, {8, 281}, {7, 272}, {8, 113}, {8, 49},
            {9, 194}, {7, 264}, {8, 97}, {8, 33}, {9, 162}, {8, 1}, {8, 129}, {8, 65}, {9, 226}, {7, 260}, {8, 89}, {8, 25}, {9, 146}, {7, 276}, {8, 121}, {8, 57}, {9, 210}, {7, 268}, {8, 105}, {8, 41},
            {9, 178}, {8, 9}, {8, 137}, {8, 73}, {9, 242}, {7, 258}, {8, 85}, {8, 21}, {8, 285}, {7, 274}, {8, 117}, {8, 53}, {9, 202}, {7, 266}, {8, 101}, {8, 37}, {9, 170}, {8, 5}, {8, 133}, {8, 69},
            {9, 234}, {7, 262}, {8, 93}, {8, 29}, {9, 154}, {7, 278}, {8, 125}, {8, 61}, {9, 218}, {7, 270}, {8, 109}, {8, 45}, {9, 186}, {8, 13}, {8, 141}, {8, 77}, {9, 250}, {7, 257}, {8, 83}, {8, 19},
            {8, 283}, {7, 273}, {8, 115}, {8, 51}, {9, 198}, {7, 265}, {8, 99}, {8, 35}, {9, 166}, {8, 3}, {8, 131}, {8, 67}, {9, 230}, {7, 261}, {8, 91}, {8, 27}, {9, 150}, {7, 277}, {8, 123}, {8, 59},
            {9, 214}, {7, 269}, {8, 107}, {8, 43}, {9, 182}, {8, 11}, {8, 139}, {8, 75}, {9, 246}, {7, 259}, {8, 87}, {8, 23}, {8, 287}, {7, 275}, {8, 119}, {8, 55}, {9, 206}, {7, 267}, {8, 103}, {8, 39},
            {9, 174}, {8, 7}, {8, 135}, {8, 71}, {9, 238}, {7, 263}, {8, 95}, {8, 31}, {9, 158}, {7, 279}, {8, 127}, {8, 63}, {9, 222}, {7, 271}, {8, 111}, {8, 47}, {9, 190}, {8, 15}, {8, 143}, {8, 79},
            {9, 254}, {7, 256}, {8, 80}, {8, 16}, {8, 280}, {7, 272}, {8, 112}, {8, 48}, {9, 193}, {7, 264}, {8, 96}, {8, 32}, {9, 161}, {8, 0}, {8, 128}, {8, 64}, {9, 225}, {7, 260}, {8, 88}, {8, 24},
            {9, 145}, {7, 276}, {8, 120}, {8, 56}, {9, 209}, {7, 268}, {8, 104}, {8, 40}, {9, 177}, {8, 8}, {8, 136}, {8, 72}, {9, 241}, {7, 258}, {8, 84}, {8, 20}, {8, 284}, {7, 274}, {8, 116}, {8, 52},
            {9, 201}, {7, 266}, {8, 100}, {8, 36}, {9, 169}, {8, 4}, {8, 132}, {8, 68}, {9, 233}, {7, 262}, {8, 92}, {8, 28}, {9, 153}, {7, 278}, {8, 124}, {8, 60}, {9, 217}, {7, 270}, {8, 108}, {8, 44},
            {9, 185}, {8, 12}, {8, 140}, {8, 76}, {9, 249}, {7, 257}, {8, 82}, {8, 18}, {8, 282}, {7, 273}, {8, 114}, {8, 50}, {9, 197}, {7, 265}, {8, 98}, {8, 34}, {9, 165}, {8, 2}, {8, 130}, {8, 66},
            {9, 229}, {7, 261}, {8, 90}, {8, 26}, {9, 149}, {7, 277}, {8, 122}, {8, 58}, {9, 213}, {7, 269}, {8, 106}, {8, 42}, {9, 181}, {8, 10}, {8, 138}, {8, 74}, {9, 245}, {7, 259}, {8, 86}, {8, 22},
            {8, 286}, {7, 275}, {8, 118}, {8, 54}, {9, 205}, {7, 267}, {8, 102}, {8, 38}, {9, 173}, {8, 6}, {8, 134}, {8, 70}, {9, 237}, {7, 263}, {8, 94}, {8, 30}, {9, 157}, {7, 279}, {8, 126}, {8, 62},
            {9, 221}, {7, 271}, {8, 110}, {8, 46}, {9, 189}, {8, 14}, {8, 142}, {8, 78}, {9, 253}, {7, 256}, {8, 81}, {8, 17}, {8, 281}, {7, 272}, {8, 113}, {8, 49}, {9, 195}, {7, 264}, {8, 97}, {8, 33},
            {9, 163}, {8, 1}, {8, 129}, {8, 65}, {9, 227}, {7, 260}, {8, 89}, {8, 25}, {9, 147}, {7, 276}, {8, 121}, {8, 57}, {9, 211}, {7, 268}, {8, 105}, {8, 41}, {9, 179}, {8, 9}, {8, 137}, {8, 73},
            {9, 243}, {7, 258}, {8, 85}, {8, 21}, {8, 285}, {7, 274}, {8, 117}, {8, 53}, {9, 203}, {7, 266}, {8, 101}, {8, 37}, {9, 171}, {8, 5}, {8, 133}, {8, 69}, {9, 235}, {7, 262}, {8, 93}, {8, 29},
            {9, 155}, {7, 278}, {8, 125}, {8, 61}, {9, 219}, {7, 270}, {8, 109}, {8, 45}, {9, 187}, {8, 13}, {8, 141}, {8, 77}, {9, 251}, {7, 257}, {8, 83}, {8, 19}, {8, 283}, {7, 273}, {8, 115}, {8, 51},
            {9, 199}, {7, 265}, {8, 99}, {8, 35}, {9, 167}, {8, 3}, {8, 131}, {8, 67}, {9, 231}, {7, 261}, {8, 91}, {8, 27}, {9, 151}, {7, 277}, {8, 123}, {8, 59}, {9, 215}, {7, 269}, {8, 107}, {8, 43},
            {9, 183}, {8, 11}, {8, 139}, {8, 75}, {9, 247}, {7, 259}, {8, 87}, {8, 23}, {8, 287}, {7, 275}, {8, 119}, {8, 55}, {9, 207}, {7, 267}, {8, 103}, {8, 39}, {9, 175}, {8, 7}, {8, 135}, {8, 71},
            {9, 239}, {7, 263}, {8, 95}, {8, 31}, {9, 159}, {7, 279}, {8, 127}, {8, 63}, {9, 223}, {7, 271}, {8, 111}, {8, 47}, {9, 191}, {8, 15}, {8, 143}, {8, 79}, {9, 255}};
    /**
     * Built once and shared by all instances; loadFixedCodes hands its arrays to each stream by
     * reference.
     */
    private static final HuffmanTable fixedLitCodeTab = new HuffmanTable(fixedLitCodeTabCodes, 9);
    /**
     * The fixed distance code as a 5-bit lookup table; pairs with length 0 make getHuffmanCodeWord
     * return -1 if that bit pattern is met.
     */
    private static final int[][] fixedDistCodeTabCodes = {{5, 0}, {5, 16}, {5, 8}, {5, 24}, {5, 4}, {5, 20}, {5, 12}, {5, 28}, {5, 2}, {5, 18}, {5, 10}, {5, 26}, {5, 6}, {5, 22}, {5, 14}, {0, 0},
            {5, 1}, {5, 17}, {5, 9}, {5, 25}, {5, 5}, {5, 21}, {5, 13}, {5, 29}, {5, 3}, {5, 19}, {5, 11}, {5, 27}, {5, 7}, {5, 23}, {5, 15}, {0, 0}};
    private static final HuffmanTable fixedDistCodeTab = new HuffmanTable(fixedDistCodeTabCodes, 5);
    /**
     * Circular window: decoded bytes are written at index and later handed out from index. It is
     * allocated in reset and dropped in close.
     */
    private byte[] buf;
    /**
     * Always kept masked into 0..windowMask. It is both the next byte to return and the place
     * where the next decoded unit is written.
     */
    private int index;
    /**
     * The number of decoded bytes starting at index that callers have not yet consumed; a new unit
     * is decoded only when this reaches 0, so unread bytes are never overwritten.
     */
    private int remain;
    /**
     * Bit reservoir filled a byte at a time, with newer bytes above older ones; codeSize is the
     * count of valid low bits.
     */
    private int codeBuf;
    private int codeSize;
    /**
     * Scratch space for the literal and distance code lengths of a dynamic block, decoded as one
     * run and split into the two tables afterwards.
     */
    private int[] codeLengths;
    /**
     * Per-stream table objects whose arrays are replaced on every block, either by loadFixedCodes
     * or by readDynamicCodes.
     */
    private HuffmanTable litCodeTab;
    private HuffmanTable distCodeTab;
    private boolean compressedBlock;
    /**
     * The number of bytes still to copy from the current stored (uncompressed) block.
     */
    private int blockLen;
    /**
     * When true, the next refill must first call startBlock; after reset it is true, so the first
     * read parses a block header.
     */
    private boolean endOfBlock;
    /**
     * Set by the final-block bit, by a bad header or by a short input. Reads return -1 only when
     * both eof and endOfBlock are set, so the final block is still fully decoded.
     */
    private boolean eof;
    /**
     * Non-null only when a predictor was requested and accepted; getChar, lookChar and the bulk
     * read then go through it, while getRawChar always reads the decoded bytes directly.
     */
    StreamPredictor pred;

    /**
     * A predictor value of 1 means none is used. If StreamPredictor reports it is not ok, pred is
     * reset to null and the stream returns the decoded data without prediction.
     */
    FlateStream(PDFStream str, int predictor, int columns, int colors, int bits) {
        super(str);
        if (predictor != 1) {
            pred = new StreamPredictor(this, predictor, columns, colors, bits);
            if (pred.isOk()) {
                return;
            }
            pred = null;
        }
    }

    /**
     * Builds a direct lookup table from the code lengths lengths[n .. n+count). Canonical codes
     * are assigned by increasing length and, within one length, by increasing symbol. Because
     * input bits arrive least significant first, each code is bit-reversed and stored at every
     * index whose low len bits match it, so a lookup on any maxLen-bit peek finds it. Symbols with
     * length 0 get no slot, and unfilled slots keep length 0, which readers treat as invalid. The
     * new arrays replace tab's arrays rather than being written into them.
     */
    private void compHuffmanCodes(int[] lengths, int n, int count, HuffmanTable tab) {
        int len;
        int code;
        int i, k;
        int sym;
        int code2;
        int maxLen;
        int size;
        int value, rev;
        int[] len1;
        int[] val2;

        // If every length is 0, maxLen stays 0 and the table has a single invalid entry, so any
        // lookup fails.
        maxLen = 0;
        for (i = 0; i < count; ++i) {
            if (lengths[n + i] > maxLen) {
                maxLen = lengths[n + i];
            }
        }
        size = 1 << maxLen;
        len1 = new int[size];
        val2 = new int[size];
        // code is the next canonical code of the current length; shifting it left when moving to
        // the next length keeps longer codes from starting with a shorter one. k is 2^len, the
        // stride between duplicate slots.
        for (len = 1, code = 0, k = 2; len <= maxLen; ++len, code <<= 1, k <<= 1) {
            for (sym = 0; sym < count; ++sym) {
                if (lengths[n + sym] != len) {
                    continue;
                }
                // Reverses the low len bits of code. For example, with len 3, code 110b becomes
                // rev 011b.
                for (code2 = code, rev = 0, i = 0; i < len; ++i, code2 >>= 1) {
                    rev = (rev << 1) | (code2 & 1);
                }
                // Fills every slot whose low len bits equal rev. For example, with maxLen 4, len 2
                // and rev 1, the slots are 1, 5, 9 and 13.
                for (value = sym; rev < size; rev += k) {
                    len1[rev] = len;
                    val2[rev] = value;
                }
                ++code;
            }
        }
        tab.len = len1;
        tab.val = val2;
        tab.maxLen = maxLen;
        tab.maxLenMask = size - 1;
    }

    /**
     * Returns the next bits bits as an integer, with the first bit read as the least significant.
     * It returns -1 if the input ends before enough bits arrive; the bits already gathered stay in
     * the reservoir.
     */
    private int getCodeWord(int bits) {
        int c;
        while (codeSize < bits) {
            if ((c = str.getChar()) < 0) {
                return -1;
            }
            codeBuf |= c << codeSize;
            codeSize += 8;
        }
        // For example, with codeBuf 10110b and bits 3, this returns 110b (6) and leaves 10b with
        // codeSize reduced by 3.
        c = codeBuf & ((1 << bits) - 1);
        // An unsigned shift keeps sign bits from a high input byte out of the reservoir.
        codeBuf >>>= bits;
        codeSize -= bits;
        return c;
    }

    /**
     * Peeks up to maxLen bits, looks up the code and consumes only that code's actual length.
     * Running out of input only stops the refill, because a short code near the end of the data
     * may still be complete. It returns -1 when the matched entry is invalid (length 0) or longer
     * than the bits available.
     */
    private int getHuffmanCodeWord(HuffmanTable tab) {
        int code, len, c;

        while (codeSize < tab.maxLen) {
            if ((c = str.getChar()) < 0) {
                break;
            }
            codeBuf |= c << codeSize;
            codeSize += 8;
        }
        // Bits beyond the code's real length are ignored here, because compHuffmanCodes stored the
        // entry at every index sharing those low bits.
        code = codeBuf & tab.maxLenMask;
        len = tab.len[code];
        if (codeSize < len || len <= 0) {
            return -1;
        }
        codeBuf >>>= len;
        codeSize -= len;
        return tab.val[code];
    }

    /**
     * Shares the static fixed tables' arrays by reference. This is allowed only because
     * compHuffmanCodes assigns new arrays instead of writing into existing ones, so the fixed
     * tables are never changed.
     */
    private void loadFixedCodes() {
        litCodeTab.len = fixedLitCodeTab.len;
        litCodeTab.val = fixedLitCodeTab.val;
        litCodeTab.maxLen = fixedLitCodeTab.maxLen;
        litCodeTab.maxLenMask = fixedLitCodeTab.maxLenMask;
        distCodeTab.len = fixedDistCodeTab.len;
        distCodeTab.val = fixedDistCodeTab.val;
        distCodeTab.maxLen = fixedDistCodeTab.maxLen;
        distCodeTab.maxLenMask = fixedDistCodeTab.maxLenMask;
    }

    /**
     * Reads a dynamic block's code description: the three counts, then the 3-bit code-length-code
     * lengths, which build a temporary table. That table decodes the run-length coded literal and
     * distance lengths into codeLengths, which are finally turned into litCodeTab and distCodeTab.
     * On short or inconsistent input it logs an error and returns false; any exception is logged
     * and rethrown.
     */
    private boolean readDynamicCodes() {
        int numLitCodes, numDistCodes, numCodeLenCodes;
        int codeLenCodeLengths[];
        HuffmanTable codeLenCodeTab;
        int i, j, k;

        try {
            codeLenCodeLengths = new int[maxCodeLenCodes];
            codeLenCodeTab = new HuffmanTable();
            if ((numLitCodes = getCodeWord(5)) == -1) {
                PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                return false;
            }
            // The 5-bit field is offset by 257, so the range is 257..288, all within maxLitCodes.
            numLitCodes += 257;
            if ((numDistCodes = getCodeWord(5)) == -1) {
                PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                return false;
            }
            // The range is 1..32, so the check below rejects values 31 and 32.
            numDistCodes += 1;
            if ((numCodeLenCodes = getCodeWord(4)) == -1) {
                PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                return false;
            }
            // The range is 4..19, so this count can never exceed maxCodeLenCodes.
            numCodeLenCodes += 4;
            if (numLitCodes > maxLitCodes || numDistCodes > maxDistCodes || numCodeLenCodes > maxCodeLenCodes) {
                PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                return false;
            }
            // The array is cleared so that code-length codes not sent in the header have length 0
            // and get no slot in the table.
            for (i = 0; i < maxCodeLenCodes; ++i) {
                codeLenCodeLengths[i] = 0;
            }
            for (i = 0; i < numCodeLenCodes; ++i) {
                if ((codeLenCodeLengths[codeLenCodeMap[i]] = getCodeWord(3)) == -1) {
                    PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                    return false;
                }
            }
            compHuffmanCodes(codeLenCodeLengths, 0, maxCodeLenCodes, codeLenCodeTab);
            // i counts lengths across both alphabets as one sequence, so a repeat run may cross
            // from the literal lengths into the distance lengths.
            for (i = 0; i < numLitCodes + numDistCodes; ) {
                if ((j = getHuffmanCodeWord(codeLenCodeTab)) == -1) {
                    PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                    return false;
                }
                // Symbol 16 repeats the previous length 3 to 6 times, using 2 extra bits.
                if (j == 16) {
                    // The bound check stops a run from writing past the declared total, which
                    // would also overrun codeLengths.
                    if ((j = getCodeWord(2)) == -1 || i + j + 3 > numLitCodes + numDistCodes) {
                        PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                        return false;
                    }
                    // repeat the previous length (0 when there is none yet)
                    for (k = 0; k < j + 3; ++k, ++i) {
                        codeLengths[i] = i > 0 ? codeLengths[i - 1] : 0;
                    }
                } else if (j == 17) {
                    if ((j = getCodeWord(3)) == -1 || i + j + 3 > numLitCodes + numDistCodes) {
                        PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                        return false;
                    }
                    for (k = 0; k < j + 3; ++k) {
                        codeLengths[i++] = 0;
                    }
                } else if (j == 18) {
                    if ((j = getCodeWord(7)) == -1 || i + j + 11 > numLitCodes + numDistCodes) {
                        PDFError.error(getPos(), "Bad dynamic code table in flate stream");
                        return false;
                    }
                    for (k = 0; k < j + 11; ++k) {
                        codeLengths[i++] = 0;
                    }
                } else {
                    // Symbols 0 to 15 are code lengths taken literally.
                    codeLengths[i++] = j;
                }
            }
            // The distance lengths start right after the literal ones, at offset numLitCodes in
            // the same array.
            compHuffmanCodes(codeLengths, 0, numLitCodes, litCodeTab);
            compHuffmanCodes(codeLengths, numLitCodes, numDistCodes, distCodeTab);
        } catch (Throwable e) {
            PDFError.error(getPos(), "Bad dynamic code table in flate stream");
            throw e;
        }
        return true;
    }

    /**
     * Decodes exactly one unit into the window at index and sets remain to the number of bytes
     * produced; a block-end marker produces none. Callers invoke it only while remain is 0, and
     * loop until data appears or both eof and endOfBlock are set.
     */
    private void readSome() {
        int code1, code2;
        int len, dist;
        int i, j, k, n;

        // If startBlock fails it has already set eof and endOfBlock, so the caller's loop ends.
        if (endOfBlock) {
            if (!startBlock()) {
                return;
            }
        }
        if (!compressedBlock) {
            // The chunk is capped at the window size so a stored block never overwrites its own
            // unread bytes.
            if ((i = blockLen) > 32768) {
                i = 32768;
            }
            for (n = 0, j = index; n < i; ++n, ++j) {
                if ((code1 = str.getChar()) == -1) {
                    // On a short input, remain ends up as the number of bytes actually read.
                    eof = endOfBlock = true;
                    break;
                }
                buf[j & windowMask] = (byte) code1;
            }
            remain = n;
            blockLen -= i;
            if (blockLen == 0) {
                endOfBlock = true;
            }
        } else {
            if ((code1 = getHuffmanCodeWord(litCodeTab)) == -1) {
                PDFError.error(getPos(), "Unexpected end of file in flate stream");
                eof = endOfBlock = true;
                remain = 0;
                return;
            }
            // Symbols below 256 are literal bytes.
            if (code1 < 256) {
                buf[index & windowMask] = (byte) code1;
                remain = 1;
            } else if (code1 == 256) {
                endOfBlock = true;
                remain = 0;
            } else {
                // For example, symbol 266 becomes index 9 into lengthDecode.
                code1 -= 257;
                if ((j = lengthDecode[code1].bits) > 0) {
                    if ((code2 = getCodeWord(j)) == -1) {
                        PDFError.error(getPos(), "Unexpected end of file in flate stream");
                        eof = endOfBlock = true;
                        remain = 0;
                        return;
                    }
                } else {
                    code2 = 0;
                }
                len = lengthDecode[code1].first + code2;
                if ((code1 = getHuffmanCodeWord(distCodeTab)) == -1) {
                    PDFError.error(getPos(), "Unexpected end of file in flate stream");
                    eof = endOfBlock = true;
                    remain = 0;
                    return;
                }
                if ((j = distDecode[code1].bits) > 0) {
                    if ((code2 = getCodeWord(j)) == -1) {
                        PDFError.error(getPos(), "Unexpected end of file in flate stream");
                        eof = endOfBlock = true;
                        remain = 0;
                        return;
                    }
                } else {
                    code2 = 0;
                }
                dist = distDecode[code1].first + code2;
                // The copy goes byte by byte so that an overlapping match repeats bytes it has
                // just written; for example, dist 1 with len 5 repeats one byte five times.
                // Masking both positions handles wrap-around at the window end.
                for (k = index; len > 0; --len, ++k) {
                    buf[k & windowMask] = buf[(k - dist) & windowMask];
                }
                // k was never masked, so this difference equals the match length.
                remain = k - index;
            }
        }
    }

    /**
     * Reads the 3-bit block header: the low bit marks the final block and the next two bits give
     * the block type. It returns true when the block is ready to decode. On any failure it logs an
     * error and sets eof and endOfBlock so reads stop; an exception is rethrown after doing the
     * same.
     */
    private boolean startBlock() {
        int len, nlen;
        int c;

        int hdr;
        int type;

        try {
            if ((hdr = getCodeWord(3)) == -1) {
                PDFError.error(getPos(), "Bad block header in flate stream");
                eof = endOfBlock = true;
                return false;
            }
            // eof is set now, but decoding continues until this block ends, since reads stop only
            // when endOfBlock is also true.
            if ((hdr & 1) != 0) {
                eof = true;
            }
            switch (type = hdr >> 1) {
                case 0: // no compression
                    compressedBlock = false;
                    if ((c = str.getChar()) == -1) {
                        PDFError.error(getPos(), "Bad block header in flate stream");
                        eof = endOfBlock = true;
                        return false;
                    }
                    // The stored length is a little-endian 16-bit value read straight from the
                    // byte stream, not through the bit reservoir.
                    len = c & 0xff;
                    if ((c = str.getChar()) == -1) {
                        PDFError.error(getPos(), "Bad block header in flate stream");
                        eof = endOfBlock = true;
                        return false;
                    }
                    len |= (c & 0xff) << 8;
                    if ((c = str.getChar()) == -1) {
                        PDFError.error(getPos(), "Bad block header in flate stream");
                        eof = endOfBlock = true;
                        return false;
                    }
                    nlen = c & 0xff;
                    if ((c = str.getChar()) == -1) {
                        PDFError.error(getPos(), "Bad block header in flate stream");
                        eof = endOfBlock = true;
                        return false;
                    }
                    nlen |= (c & 0xff) << 8;
                    // NLEN must be the one's complement of LEN; for example, LEN 0x0005 needs NLEN
                    // 0xFFFA. A mismatch is only logged, and the block is still read using len.
                    if (nlen != (~len & 0xffff)) {
                        PDFError.error(getPos(), "Bad uncompressed block length in flate stream");
                    }
                    blockLen = len;
                    // Buffered bits are cleared so that bit reading starts fresh after the stored
                    // bytes, which readSome and read pull directly from str.
                    codeBuf = 0;
                    codeSize = 0;
                    endOfBlock = false;
                    return true;
                case 1: // compressed with fixed codes
                    compressedBlock = true;
                    loadFixedCodes();
                    endOfBlock = false;
                    return true;
                case 2: // compressed with dynamic codes
                    compressedBlock = true;
                    // A failure falls through to the generic bad-header path below.
                    if (readDynamicCodes()) {
                        endOfBlock = false;
                        return true;
                    }
                    break;
                default: // unknown block type
                    break;
            }

            // bad block header
            PDFError.error(getPos(), "Bad block header in flate stream");
            eof = endOfBlock = true;
            return false;
        } catch (Throwable e) {
            PDFError.error(getPos(), "Bad block header in flate stream");
            eof = endOfBlock = true;
            throw e;
        }
    }

    /**
     * After close the buffers are gone, so reset must run again before reading.
     */
    @Override
    void close() {
        super.close();
        buf = null;
        codeLengths = null;
        litCodeTab = null;
        distCodeTab = null;
    }

    /**
     * The decode loop keeps calling readSome, because a block-end unit yields no bytes.
     */
    @Override
    int getChar() {
        int c;

        if (pred != null) {
            return pred.getChar();
        }
        while (remain == 0) {
            if (endOfBlock && eof) {
                return -1;
            }
            readSome();
        }
        // No mask is needed here, because index is always stored already wrapped.
        c = buf[index] & 0xff;
        index = (index + 1) & windowMask;
        --remain;
        return c;
    }

    /**
     * Returns null when the filter cannot be expressed: below level 3, with a predictor, or when
     * the underlying stream has no filter. Otherwise it appends this filter to the underlying
     * chain.
     */
    @Override
    String getPSFilter(int psLevel, String indent) {
        String s;

        if (psLevel < 3 || pred != null) {
            return null;
        }
        if ((s = str.getPSFilter(psLevel, indent)) == null) {
            return null;
        }
        return s + indent + "/FlateDecode filter\n";
    }

    /**
     * The same as getChar but always bypasses pred, returning the decoded bytes before prediction.
     */
    @Override
    int getRawChar() {
        int c;

        while (remain == 0) {
            if (endOfBlock && eof) {
                return -1;
            }
            readSome();
        }
        c = buf[index] & 0xff;
        index = (index + 1) & windowMask;
        --remain;
        return c;
    }

    @Override
    boolean isBinary(boolean last) {
        return str.isBinary(true);
    }

    /**
     * Like getChar but leaves index and remain unchanged; it may still decode a unit to have a
     * byte to show.
     */
    @Override
    int lookChar() {
        if (pred != null) {
            return pred.lookChar();
        }
        while (remain == 0) {
            if (endOfBlock && eof) {
                return -1;
            }
            readSome();
        }
        return buf[index] & 0xff;
    }

    /**
     * Fills data[start .. start+len) and returns the count stored, or -1 if the stream ended
     * before any byte. Without a predictor it repeats readSome's decoding inline, but copies
     * back-references in bulk with System.arraycopy and Arrays.fill in up to three pieces around
     * the window end. It then drains decoded bytes to the caller in runs bounded by the window end
     * and the space left.
     */
    @Override
    public int read(byte[] data, int start, int len) {
        int code1, code2;
        int readsize = 0, copyamount;
        int srcIndex, destIndex, pieceLen;
        int matchLen, dist;
        int len3, count, i, j, k, n;

        if (pred != null) {
            for (i = 0; i < len; ++i) {
                if ((code1 = pred.getChar()) < 0) {
                    // A partial read returns the count so far; -1 is returned only when nothing
                    // was read.
                    return i == 0 ? -1 : i;
                }
                data[start + i] = (byte) code1;
            }
            return len;
        }
        while (readsize < len) {
            // try to read more data
            while (remain == 0) {

                if (endOfBlock && eof) {
                    return readsize == 0 ? -1 : readsize;
                }
                // Unlike readSome, a failed block start returns at once with what has been read so
                // far.
                if (endOfBlock && !startBlock()) {
                    return readsize == 0 ? -1 : readsize;
                }
                if (!compressedBlock) {
                    if ((i = blockLen) > 32768) {
                        i = 32768;
                    }
                    // k counts the bytes actually read, so remain stays accurate when the input
                    // ends early.
                    for (k = n = 0, j = index; n < i; ++n, ++j) {
                        if ((code1 = str.getChar()) == -1) {
                            eof = endOfBlock = true;
                            break;
                        }
                        buf[j & windowMask] = (byte) code1;
                        ++k;
                    }
                    remain = k;
                    blockLen -= i;
                    if (blockLen == 0) {
                        endOfBlock = true;
                    }
                } else {
                    if ((code1 = getHuffmanCodeWord(litCodeTab)) < 0) {
                        PDFError.error(getPos(), "Unexpected end of file in flate stream");
                        eof = endOfBlock = true;
                        remain = 0;
                        return readsize == 0 ? -1 : readsize;
                    }
                    if (code1 < 256) {
                        buf[index & windowMask] = (byte) code1;
                        remain = 1;
                    } else if (code1 == 256) {
                        endOfBlock = true;
                        remain = 0;
                    } else {
                        code1 -= 257;
                        if ((j = lengthDecode[code1].bits) > 0) {
                            if ((code2 = getCodeWord(j)) < 0) {
                                PDFError.error(getPos(), "Unexpected end of file in flate stream");
                                eof = endOfBlock = true;
                                remain = 0;
                                return readsize == 0 ? -1 : readsize;
                            }
                        } else {
                            code2 = 0;
                        }
                        matchLen = lengthDecode[code1].first + code2;
                        if ((code1 = getHuffmanCodeWord(distCodeTab)) < 0) {
                            PDFError.error(getPos(), "Unexpected end of file in flate stream");
                            eof = endOfBlock = true;
                            remain = 0;
                            return readsize == 0 ? -1 : readsize;
                        }
                        if ((j = distDecode[code1].bits) > 0) {
                            if ((code2 = getCodeWord(j)) < 0) {
                                PDFError.error(getPos(), "Unexpected end of file in flate stream");
                                eof = endOfBlock = true;
                                remain = 0;
                                return readsize == 0 ? -1 : readsize;
                            }
                        } else {
                            code2 = 0;
                        }
                        dist = distDecode[code1].first + code2;

                        destIndex = index;
                        // The source wraps backwards; for example, index 10 with dist 20 gives
                        // srcIndex 32758.
                        srcIndex = (index - dist) & windowMask;
                        remain = matchLen;

                        // copy the back-referenced string
                        if (srcIndex < destIndex) {
                            // The first piece stops at the window end; anything left over is
                            // handled through len3.
                            if (windowSize - destIndex < matchLen) {
                                pieceLen = windowSize - destIndex;
                            } else {
                                pieceLen = matchLen;
                            }

                            // the source data lies to the left
                            if (srcIndex + pieceLen <= destIndex) System.arraycopy(buf, srcIndex, buf, destIndex, pieceLen);
                            else if (destIndex - srcIndex == 1) {
                                // A distance of 1 repeats a single byte, which a fill does
                                // directly.
                                Arrays.fill(buf, destIndex, destIndex + pieceLen, buf[srcIndex]);
                            } else {
                                // For an overlap, copies in chunks whose source has already been
                                // written, so the repeat pattern spreads: each chunk can be as
                                // long as the distance from srcIndex to n, which grows as n
                                // advances. For example, with distance 3 and pieceLen 10, the
                                // chunks are 3, 6 and 1.
                                n = destIndex;
                                i = 0;
                                while (i < pieceLen) {
                                    j = Math.min(n - srcIndex, pieceLen - i);
                                    System.arraycopy(buf, srcIndex, buf, n, j);
                                    i += j;
                                    n += j;
                                }
                            }
                            len3 = matchLen - pieceLen;
                        } else {
                            // the source data lies to the right
                            if (windowSize - srcIndex < matchLen) {
                                pieceLen = windowSize - srcIndex;
                            } else {
                                pieceLen = matchLen;
                            }
                            System.arraycopy(buf, srcIndex, buf, destIndex, pieceLen);
                            len3 = matchLen - pieceLen;
                        }
                        // copy chunks after circular buffer's end, from start of it
                        if (len3 > 0) {
                            // source and dest now differ no more than 32768
                            destIndex += pieceLen;
                            srcIndex += pieceLen;
                            // destination is already beyond, bring both pointers back
                            destIndex &= windowMask;
                            srcIndex &= windowMask;
                            // The second piece is bounded by whichever pointer reaches its window
                            // end first, and by the bytes left.
                            count = Math.min(len3, Math.min(windowSize - destIndex, windowSize - srcIndex));

                            // The destination lies within count bytes ahead of the source, so the
                            // chunked repeat copy is needed again.
                            if (srcIndex + count > destIndex && destIndex >= srcIndex) {
                                if (destIndex - srcIndex == 1) {
                                    Arrays.fill(buf, destIndex, destIndex + count, buf[srcIndex]);
                                } else {
                                    n = destIndex;
                                    i = 0;
                                    while (i < count) {
                                        j = Math.min(n - srcIndex, count - i);
                                        System.arraycopy(buf, srcIndex, buf, n, j);
                                        i += j;
                                        n += j;
                                    }
                                }
                            } else {
                                System.arraycopy(buf, srcIndex, buf, destIndex, count);
                            }
                            len3 -= count;
                            // A third piece is needed when the other pointer hits its window end;
                            // after two wraps both pointers lie below their ends.
                            if (len3 > 0) {
                                destIndex += count;
                                srcIndex += count;
                                destIndex &= windowMask;
                                srcIndex &= windowMask;
                                if (srcIndex + len3 > destIndex && destIndex >= srcIndex) {
                                    if (destIndex - srcIndex == 1) {
                                        Arrays.fill(buf, destIndex, destIndex + len3, buf[srcIndex]);
                                    } else {
                                        k = destIndex;
                                        j = 0;
                                        while (j < len3) {
                                            i = Math.min(k - srcIndex, len3 - j);
                                            System.arraycopy(buf, srcIndex, buf, k, i);
                                            j += i;
                                            k += i;
                                        }
                                    }
                                } else {
                                    System.arraycopy(buf, srcIndex, buf, destIndex, len3);
                                }
                            }
                        }
                    }
                }
            }
            // A fast path for a single literal byte.
            if (remain == 1) {
                data[start + readsize] = buf[index];
                ++readsize;
                index = (index + 1) & windowMask;
                remain = 0;
            } else {
                // For example, with index 32760, remain 20 and room for 100, this copies 8 and
                // wraps index to 0. The remaining 12 are copied on the next pass, and any surplus
                // stays in remain for the next call.
                if (windowSize - index < (copyamount = remain)) {
                    copyamount = windowSize - index;
                }
                if (len - readsize < copyamount) {
                    copyamount = len - readsize;
                }

                System.arraycopy(buf, index, data, start + readsize, copyamount);

                readsize += copyamount;
                index = (index + copyamount) & windowMask;
                remain -= copyamount;
            }
        }
        return readsize;
    }

    /**
     * Allocates fresh state, rewinds the underlying stream and checks the zlib header. The low
     * nibble of the first byte must be 8, the big-endian 16-bit value must be a multiple of 31,
     * and the preset-dictionary bit must be clear. Only then is eof cleared; otherwise every read
     * returns -1. For example, bytes 0x78 0x9C give 30876, which is 31 × 996, with bit 0x20 clear,
     * so they pass.
     */
    @Override
    void reset() {
        int c1, c2;

        buf = new byte[windowSize];
        codeLengths = new int[maxLitCodes + maxDistCodes];
        litCodeTab = new HuffmanTable();
        distCodeTab = new HuffmanTable();
        index = 0;
        remain = 0;
        codeBuf = 0;
        codeSize = 0;
        compressedBlock = false;
        // endOfBlock is set so the first read begins by calling startBlock.
        endOfBlock = true;
        eof = true;
        str.reset();
        c1 = str.getChar();
        c2 = str.getChar();
        // A stream shorter than two bytes leaves eof set without any error message.
        if (c1 != -1 && c2 != -1) {
            if ((c1 & 0x0f) != 8) {
                PDFError.error(getPos(), "Unknown compression method in flate stream");
            } else if ((((c1 << 8) + c2) % 31) != 0) {
                PDFError.error(getPos(), "Bad FCHECK in flate stream");
            } else if ((c2 & 0x20) != 0) {
                PDFError.error(getPos(), "FDICT bit set in flate stream");
            } else {
                eof = false;
            }
        }
    }
}
