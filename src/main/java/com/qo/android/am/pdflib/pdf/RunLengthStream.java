/*
 * Decodes run-length data one run at a time. fillBuf reads a length byte and either copies the
 * literal bytes or repeats one byte into a small buffer; getChar and lookChar serve bytes from
 * that buffer and call fillBuf when it runs dry. Once eof is set, no further runs are read until
 * reset rewinds the source and empties the buffer.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * RunLengthDecode: a length byte n then n+1 literal bytes (n < 128), or one byte repeated 257-n
 * times (n > 128); 128 ends the data.
 */
class RunLengthStream extends FilterStream {

    /**
     * 128 bytes covers both cases: at most 128 literals (length byte 127) or 128 repeats (length
     * byte 129).
     */
    private byte[] buf = new byte[128];
    private int bufPtr;
    private int bufEnd;
    private boolean eof;

    RunLengthStream(PDFStream strA) {
        super(strA);
    }

    @Override
    void reset() {
        str.reset();
        bufPtr = bufEnd = 0;
        eof = false;
    }

    private boolean fillBuf() {
        if (eof) {
            return false;
        }
        int c = str.getChar();
        if (c == 0x80 || c == -1) {
            eof = true;
            return false;
        }
        int n;
        if (c < 0x80) {
            n = c + 1;
            for (int i = 0; i < n; ++i) {
                int b = str.getChar();
                if (b == -1) {
                    // A literal run cut short by the end of the data keeps the bytes read so far.
                    n = i;
                    eof = true;
                    break;
                }
                buf[i] = (byte) b;
            }
        } else {
            // For example, a length byte of 0xfe gives 3 copies and 0x81 gives 128.
            n = 0x101 - c;
            int b = str.getChar();
            if (b == -1) {
                eof = true;
                return false;
            }
            for (int i = 0; i < n; ++i) {
                buf[i] = (byte) b;
            }
        }
        bufPtr = 0;
        bufEnd = n;
        // False only when a truncated literal run got no bytes at all.
        return n > 0;
    }

    @Override
    int getChar() {
        if (bufPtr >= bufEnd && !fillBuf()) {
            return -1;
        }
        return buf[bufPtr++] & 0xff;
    }

    @Override
    int lookChar() {
        if (bufPtr >= bufEnd && !fillBuf()) {
            return -1;
        }
        return buf[bufPtr] & 0xff;
    }

    @Override
    String getPSFilter(int psLevel, String indent) {
        if (psLevel < 2) {
            return null;
        }
        String s = str.getPSFilter(psLevel, indent);
        return s == null ? null : s + indent + "/RunLengthDecode filter\n";
    }

    @Override
    boolean isBinary(boolean last) {
        return str.isBinary(true);
    }
}
