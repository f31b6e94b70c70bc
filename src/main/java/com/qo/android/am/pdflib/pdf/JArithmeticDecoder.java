/*
 * Decodes binary decisions from an MQ-coded byte stream. The caller sets the stream and calls
 * start once to prime the code register c and the interval a. It then calls decodeBit for each
 * symbol with a context and a stats table. decodeBit subtracts the context's table value from a,
 * picks the symbol by comparing c with a, updates the context, and calls renorm, which pulls in
 * bytes through byteIn. restart gives a length-limited stream a new byte budget, and cleanup reads
 * away what is left of it.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The MQ arithmetic decoder of JBIG2 (ITU T.88 annex E) and JPEG 2000: decodeBit for one binary
 * decision in a context. Reads from a stream, optionally limited to dataLen bytes (past the end it
 * reads 0xff).
 */
class JArithmeticDecoder {

    /**
     * All four tables are indexed by a context's state index. qeTab gives the amount taken from a,
     * and nmpsTab and nlpsTab give the next state after the more or less probable symbol.
     * switchTab marks states where a less probable symbol flips the context's symbol.
     */
    private static final int[] qeTab = {
        0x56010000, 0x34010000, 0x18010000, 0x0AC10000, 0x05210000, 0x02210000, 0x56010000,
        0x54010000, 0x48010000, 0x38010000, 0x30010000, 0x24010000, 0x1C010000, 0x16010000,
        0x56010000, 0x54010000, 0x51010000, 0x48010000, 0x38010000, 0x34010000, 0x30010000,
        0x28010000, 0x24010000, 0x22010000, 0x1C010000, 0x18010000, 0x16010000, 0x14010000,
        0x12010000, 0x11010000, 0x0AC10000, 0x09C10000, 0x08A10000, 0x05210000, 0x04410000,
        0x02A10000, 0x02210000, 0x01410000, 0x01110000, 0x00850000, 0x00490000, 0x00250000,
        0x00150000, 0x00090000, 0x00050000, 0x00010000, 0x56010000
    };
    private static final int[] nmpsTab = {
        1, 2, 3, 4, 5, 38, 7, 8, 9, 10, 11, 12, 13, 29, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
        25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 45, 46
    };
    private static final int[] nlpsTab = {
        1, 6, 9, 12, 29, 33, 6, 14, 14, 14, 17, 18, 20, 21, 14, 14, 15, 16, 17, 18, 19, 19, 20,
        21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42,
        43, 46
    };
    private static final int[] switchTab = {
        1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private PDFStream str;
    /**
     * Bytes left in the budget when limitStream is set; it goes negative past the end, counting
     * the padded 0xff bytes handed out.
     */
    private int dataLen;
    private boolean limitStream;
    private int buf0;
    private int buf1;
    // c and a are unsigned 32-bit values
    private long c;
    private long a;
    private int ct;
    private int nBytesRead;

    JArithmeticDecoder() {
        str = null;
        dataLen = 0;
        limitStream = false;
    }

    void setStream(PDFStream strA) {
        str = strA;
        dataLen = 0;
        limitStream = false;
    }

    void setStream(PDFStream strA, int dataLenA) {
        str = strA;
        dataLen = dataLenA;
        limitStream = true;
    }

    private int readByte() {
        // Padding also uses up budget, so dataLen records how far past the end the decoder has
        // read.
        if (limitStream) {
            --dataLen;
            if (dataLen < 0) {
                return 0xff;
            }
        }
        ++nBytesRead;
        int b = str.getChar();
        return b == -1 ? 0xff : b & 0xff;
    }

    void start() {
        buf0 = readByte();
        buf1 = readByte();
        // buf1 is read ahead so byteIn can look past a 0xff; c takes the complement of the first
        // byte in bits 16..23.
        c = ((long) (buf0 ^ 0xff) << 16) & 0xffffffffL;
        byteIn();
        // byteIn set ct to 8 or 7, and this shift uses seven of those bits, leaving ct at 1 or 0.
        c = (c << 7) & 0xffffffffL;
        ct -= 7;
        a = 0x80000000L;
    }

    /** Goes on with dataLenA more bytes of the same code stream (JPEG 2000 passes). */
    void restart(int dataLenA) {
        // While dataLen >= 0 the new budget simply replaces the old one. At -1 only the look-ahead
        // buf1 was padding, so it is read again from real data.
        if (dataLen >= 0) {
            dataLen = dataLenA;
        } else if (dataLen == -1) {
            dataLen = dataLenA;
            buf1 = readByte();
        } else {
            // the decoder read past the end: add in the bytes it took as 0xff
            int k = (-dataLen - 1) * 8 - ct;
            dataLen = dataLenA;
            long cAdd = 0;
            boolean prevFF = false;
            // Each real byte replaces a padded one. cAdd collects the difference and shifts it to
            // where that padding now sits in c.
            while (k > 0) {
                buf0 = readByte();
                int nBits;
                if (prevFF) {
                    cAdd += 0xfe00 - (buf0 << 9);
                    nBits = 7;
                } else {
                    cAdd += 0xff00 - (buf0 << 8);
                    nBits = 8;
                }
                prevFF = buf0 == 0xff;
                if (k > nBits) {
                    cAdd <<= nBits;
                    k -= nBits;
                } else {
                    cAdd <<= k;
                    ct = nBits - k;
                    k = 0;
                }
            }
            c = (c + cAdd) & 0xffffffffL;
            buf1 = readByte();
        }
    }

    /** Skips the bytes this decoder read ahead of the end of its data. */
    void cleanup() {
        if (limitStream) {
            // Reads out the rest of the budget, so the stream ends just after this segment's data.
            while (dataLen > 0) {
                buf0 = buf1;
                buf1 = readByte();
            }
        }
    }

    int decodeBit(int context, JArithmeticDecoderStats stats) {
        int bit;
        // A context byte packs the state index in bits 1..7 and its more probable symbol in bit 0.
        int iCX = (stats.cxTab[context] >> 1) & 0x7f;
        int mpsCX = stats.cxTab[context] & 1;
        long qe = qeTab[iCX] & 0xffffffffL;
        a -= qe;
        if (c < a) {
            // If a keeps its top bit, the more probable symbol is returned with no renormalisation
            // and no change to the context.
            if ((a & 0x80000000L) != 0) {
                bit = mpsCX;
            } else {
                // MPS_EXCHANGE
                if (a < qe) {
                    bit = 1 - mpsCX;
                    if (switchTab[iCX] != 0) {
                        stats.cxTab[context] = (byte) ((nlpsTab[iCX] << 1) | (1 - mpsCX));
                    } else {
                        stats.cxTab[context] = (byte) ((nlpsTab[iCX] << 1) | mpsCX);
                    }
                } else {
                    bit = mpsCX;
                    stats.cxTab[context] = (byte) ((nmpsTab[iCX] << 1) | mpsCX);
                }
                renorm();
            }
        } else {
            // c lies past a, so the other subinterval is taken; its size qe becomes the new a.
            c -= a;
            // LPS_EXCHANGE
            if (a < qe) {
                bit = mpsCX;
                stats.cxTab[context] = (byte) ((nmpsTab[iCX] << 1) | mpsCX);
            } else {
                bit = 1 - mpsCX;
                if (switchTab[iCX] != 0) {
                    stats.cxTab[context] = (byte) ((nlpsTab[iCX] << 1) | (1 - mpsCX));
                } else {
                    stats.cxTab[context] = (byte) ((nlpsTab[iCX] << 1) | mpsCX);
                }
            }
            a = qe;
            renorm();
        }
        return bit;
    }

    private void renorm() {
        do {
            // ct counts the bits left before another byte is needed.
            if (ct == 0) {
                byteIn();
            }
            a = (a << 1) & 0xffffffffL;
            c = (c << 1) & 0xffffffffL;
            --ct;
        } while ((a & 0x80000000L) == 0);
    }

    private void byteIn() {
        if (buf0 == 0xff) {
            // After 0xff, a byte above 0x8f is not taken as data without a limit: nothing is added
            // and ct is 8. With a limit it is consumed like an ordinary byte.
            if (buf1 > 0x8f) {
                if (limitStream) {
                    buf0 = buf1;
                    buf1 = readByte();
                    c = (c + 0xff00 - (buf0 << 8)) & 0xffffffffL;
                }
                ct = 8;
            } else {
                // A byte after 0xff carries only 7 bits, so it is added one place higher and ct
                // becomes 7.
                buf0 = buf1;
                buf1 = readByte();
                c = (c + 0xfe00 - (buf0 << 9)) & 0xffffffffL;
                ct = 7;
            }
        } else {
            buf0 = buf1;
            buf1 = readByte();
            // The byte's complement goes into bits 8..15.
            c = (c + 0xff00 - (buf0 << 8)) & 0xffffffffL;
            ct = 8;
        }
    }
}
