/*
 * Reads MMR-coded bits from a PDFStream through a bit buffer and maps them to code values using
 * lookup tables held in CCITTFaxStream. The unread bits sit in the low bufLen bits of buf, oldest
 * bit highest. Each lookup method refills buf a byte at a time, peeks a fixed-width window, and
 * subtracts the matched code length from bufLen. nBytesRead counts every byte pulled from the
 * stream, so skipTo can advance to an absolute byte count. setStream must be called before any
 * read, because the constructor leaves str null.
 */
package com.qo.android.am.pdflib.pdf;

class JBIG2Stream$JBIG2MMRDecoder
{
    int buf;
    int bufLen;
    int nBytesRead;
    PDFStream str;

    JBIG2Stream$JBIG2MMRDecoder() {
        str = null;
        reset();
    }

    /**
     * Peeks at the next 24 bits without consuming them, because bufLen is not reduced. Example:
     * with 4 bits buffered, three bytes are loaded (bufLen 28) and the result is buf shifted right
     * by 4, masked to 24 bits.
     */
    int get24Bits() {
        while (bufLen < 24) {
            buf = (buf << 8 | (str.getChar() & 0xFF));
            bufLen += 8;
            ++nBytesRead;
        }
        return buf >> bufLen - 24 & 0xFFFFFF;
    }

    int get2DCode() {
        short[] code = null;
        if (bufLen == 0) {
            buf = (str.getChar() & 0xFF);
            bufLen = 8;
            ++nBytesRead;
            // The top 7 bits of the fresh byte form the table index; the lowest bit stays
            // buffered.
            code = CCITTFaxStream.twoDimTab1[(buf >> 1) & 0x7F];
        }
        else if (bufLen == 8) {
            code = CCITTFaxStream.twoDimTab1[(buf >> 1) & 0x7F];
        }
        else {
            // With fewer than 7 bits buffered, the left shift pads the window with zero bits so
            // the 7-bit index still lines up.
            code = CCITTFaxStream.twoDimTab1[(buf << 7 - bufLen & 0x7F)];
            // A negative length, or one longer than the buffered bits, means the match relied on
            // padding, so one more byte is read and the lookup is repeated on real bits.
            if (code[0] < 0 || code[0] > bufLen) {
                buf = (buf << 8 | (str.getChar() & 0xFF));
                bufLen += 8;
                ++nBytesRead;
                code = CCITTFaxStream.twoDimTab1[(buf >> bufLen - 7 & 0x7F)];
            }
        }
        short val = 0;
        // A negative table length returns 0 and consumes nothing.
        if (code[0] < 0) {
            val = 0;
        }
        else {
            bufLen -= code[0];
            val = code[1];
        }
        return val;
    }

    int getBlackCode() {
        if (bufLen == 0) {
            buf = (str.getChar() & 0xFF);
            bufLen = 8;
            ++nBytesRead;
        }
        short val = 0;
        short[] code;
        while (true) {
            // At least 10 buffered bits with six leading zeros select a 13-bit window whose low 7
            // bits index blackTab1.
            if (bufLen >= 10 && (buf >> bufLen - 6 & 0x3F) == 0x0) {
                int maxLen = 13;
                int bits;
                if (bufLen <= maxLen) {
                    bits = buf << maxLen - bufLen;
                }
                else {
                    bits = buf >> bufLen - maxLen;
                }
                code = CCITTFaxStream.blackTab1[bits & 0x7F];
            }
            else if (bufLen >= 7 && (buf >> bufLen - 4 & 0xF) == 0x0 && (buf >> bufLen - 6 & 0x3) != 0x0) {
                int maxLen = 12;
                int bits;
                if (bufLen <= maxLen) {
                    bits = buf << maxLen - bufLen;
                }
                else {
                    bits = buf >> bufLen - maxLen;
                }
                // The prefix test leaves the top two bits of this 8-bit value nonzero, so it is at
                // least 64 and the index runs from 0 to 191.
                code = CCITTFaxStream.blackTab2[(bits & 0xFF) - 64];
            }
            else {
                int maxLen = 6;
                int bits;
                if (bufLen <= maxLen) {
                    bits = buf << maxLen - bufLen;
                }
                else {
                    bits = buf >> bufLen - maxLen;
                }
                code = CCITTFaxStream.blackTab3[bits & 0x3F];
            }
            // An entry is taken only if its length is positive and all of its bits are already
            // buffered.
            if (code[0] > 0 && code[0] <= bufLen) {
                break;
            }
            // Once 13 bits are buffered and nothing matches, one bit is dropped and 1 is returned,
            // which ends the loop.
            if (bufLen >= 13) {
                --bufLen;
                val = 1;
                return val;
            }
            buf = (buf << 8 | (str.getChar() & 0xFF));
            bufLen += 8;
            ++nBytesRead;
        }
        bufLen -= code[0];
        val = code[1];
        return val;
    }

    int getWhiteCode() {
        if (bufLen == 0) {
            buf = (str.getChar() & 0xFF);
            bufLen = 8;
            ++nBytesRead;
        }
        short val = 0;
        short[] code;
        while (true) {
            // Seven leading zeros with at least 11 bits buffered select a 12-bit window indexed by
            // its low 5 bits; other codes use a 9-bit window indexed 0 to 511.
            if (bufLen >= 11 && (buf >> bufLen - 7 & 0x7F) == 0x0) {
                int maxLen = 12;
                int bits;
                if (bufLen <= maxLen) {
                    bits = buf << maxLen - bufLen;
                }
                else {
                    bits = buf >> bufLen - maxLen;
                }
                code = CCITTFaxStream.whiteTab1[bits & 0x1F];
            }
            else {
                int maxLen = 9;
                int bits;
                if (bufLen <= maxLen) {
                    bits = buf << maxLen - bufLen;
                }
                else {
                    bits = buf >> bufLen - maxLen;
                }
                code = CCITTFaxStream.whiteTab2[bits & 0x1FF];
            }
            if (code[0] > 0 && code[0] <= bufLen) {
                break;
            }
            // For white codes the no-match limit is 12 buffered bits.
            if (bufLen >= 12) {
                --bufLen;
                val = 1;
                return val;
            }
            buf = (buf << 8 | (str.getChar() & 0xFF));
            bufLen += 8;
            ++nBytesRead;
        }
        bufLen -= code[0];
        val = code[1];
        return val;
    }

    void reset() {
        buf = 0;
        bufLen = 0;
        nBytesRead = 0;
    }

    void setStream(final PDFStream str) {
        this.str = str;
    }

    /**
     * Discards bytes until nBytesRead reaches length, leaving buf untouched; nothing is read if
     * the count is already there.
     */
    void skipTo(final int length) {
        while (nBytesRead < length) {
            str.getChar();
            ++nBytesRead;
        }
    }
}
