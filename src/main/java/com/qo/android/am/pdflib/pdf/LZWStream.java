/*
 * Decodes an LZW-compressed byte stream and can pass the result through a StreamPredictor. Codes
 * are read most-significant bit first, 9 to 12 bits wide. Each code is expanded into seqBuf, and
 * getChar and lookChar drain it byte by byte before processNextCode fetches the next code. The
 * dictionary is stored as back-linked entries in table, and clearTable restarts both the code
 * numbering and the width. early is added to nextCode before each width check, so a nonzero value
 * widens codes one entry sooner.
 */
package com.qo.android.am.pdflib.pdf;

class LZWStream extends FilterStream
{
    private boolean eof;
    private int early;
    private StreamPredictor pred;
    private LZWStream$LZWDecodeTab table;
    private int nextBits;
    private int nextCode;
    private int inputBuf;
    private int inputBits;
    private byte[] seqBuf;
    private int seqLength;
    private int seqIndex;
    private byte newChar;
    private int prevCode;
    private boolean first;
    
    LZWStream(final PDFStream pdfStream, final int n, final int n2, final int n3, final int n4, final int early) {
        super(pdfStream);
        this.table = new LZWStream$LZWDecodeTab();
        this.seqBuf = new byte[4097];
        // A predictor is only built when n is not 1, and it is dropped if it reports not ok, so
        // reads then go straight to the decoder.
        if (n != 1) {
            this.pred = new StreamPredictor(this, n, n2, n3, n4);
            if (!this.pred.isOk()) {
                this.pred = null;
            }
        }
        else {
            this.pred = null;
        }
        this.early = early;
        this.eof = false;
        this.inputBits = 0;
        this.clearTable();
    }
    
    private void clearTable() {
        // Codes 256 and 257 are handled in processNextCode as clear and end, so new entries start
        // at 258 with 9-bit codes; first makes the next code add no entry.
        this.nextCode = 258;
        this.nextBits = 9;
        this.seqLength = 0;
        this.seqIndex = 0;
        this.first = true;
    }
    
    private int getCode() {
        while (this.inputBits < this.nextBits) {
            final int char1 = this.str.getChar();
            if (char1 == -1) {
                return -1;
            }
            // Older bits shift off the top of the int, but the mask below keeps only the current
            // code's bits. If the input ends mid-code, -1 is returned and the partial bits are
            // kept.
            this.inputBuf = (this.inputBuf << 8 | (char1 & 0xFF));
            this.inputBits += 8;
        }
        // Example: with inputBits 16 and nextBits 9, the shift is 7 and the mask is 0x1FF.
        final int n = this.inputBuf >>> this.inputBits - this.nextBits & (1 << this.nextBits) - 1;
        this.inputBits -= this.nextBits;
        return n;
    }
    
    private boolean processNextCode() {
        while (true) {
            final int code = this.getCode();
            if (code == -1 || code == 257) {
                this.eof = true;
                return false;
            }
            if (code != 256) {
                // The 4097-entry table is full, so this is reported and the table is restarted so
                // decoding can go on.
                if (this.nextCode >= 4097) {
                    PDFError.error(this.getPos(), "Bad LZW stream - expected clear-table code");
                    this.clearTable();
                }
                // The new entry's length is the previous sequence plus one byte, taken before
                // seqLength is overwritten.
                int n = this.seqLength + 1;
                if (code < 256) {
                    this.seqBuf[0] = (byte)code;
                    this.seqLength = 1;
                }
                else if (code < this.nextCode) {
                    int n2 = code;
                    this.seqLength = this.table.length[n2];
                    // Walks head links from the code back toward its root, writing each tail byte
                    // from the end; the code left at index 0 is a single-byte code.
                    for (int i = this.seqLength - 1; i > 0; --i) {
                        this.seqBuf[i] = this.table.tail[n2];
                        n2 = this.table.head[n2];
                    }
                    this.seqBuf[0] = (byte)n2;
                }
                else {
                    // The only code allowed past the table is nextCode itself. Its string is the
                    // previous sequence, still in seqBuf, plus that sequence's first byte.
                    if (code != this.nextCode) {
                        PDFError.error(this.getPos(), "Bad LZW stream - unexpected code");
                        this.eof = true;
                        return false;
                    }
                    this.seqBuf[this.seqLength] = this.newChar;
                    ++this.seqLength;
                }
                this.newChar = this.seqBuf[0];
                if (this.first) {
                    this.first = false;
                }
                else {
                    // The new entry links to the previous code and ends with the first byte of the
                    // current sequence.
                    this.table.length[this.nextCode] = n;
                    this.table.head[this.nextCode] = this.prevCode;
                    this.table.tail[this.nextCode] = this.newChar;
                    ++this.nextCode;
                    // Example: with early 1 the width grows to 10 bits when nextCode reaches 511;
                    // with early 0 it grows at 512.
                    if (this.nextCode + this.early == 512) {
                        this.nextBits = 10;
                    }
                    else if (this.nextCode + this.early == 1024) {
                        this.nextBits = 11;
                    }
                    else if (this.nextCode + this.early == 2048) {
                        this.nextBits = 12;
                    }
                }
                this.prevCode = code;
                this.seqIndex = 0;
                return true;
            }
            // Code 256 clears the table, and the loop then reads the next code.
            this.clearTable();
        }
    }
    
    @Override
    int getChar() {
        if (this.pred != null) {
            return this.pred.getChar();
        }
        if (this.eof) {
            return -1;
        }
        if (this.seqIndex >= this.seqLength && !this.processNextCode()) {
            return -1;
        }
        return this.seqBuf[this.seqIndex++] & 0xFF;
    }
    
    @Override
    String getPSFilter(final int n, String s) {
        // Returns null at a level below 2 or when a predictor is in use; otherwise it prefixes the
        // upstream filter text. Example: early 0 appends "<< /EarlyChange 0 >> /LZWDecode filter".
        if (n < 2 || this.pred != null) {
            return null;
        }
        String s2;
        if ((s2 = this.str.getPSFilter(n, s)) == null) {
            return null;
        }
        s = s2 + s + "<< ";
        if (this.early == 0) {
            s += "/EarlyChange 0 ";
        }
        s += ">> /LZWDecode filter\n";
        return s;
    }
    
    @Override
    int getRawChar() {
        if (this.eof) {
            return -1;
        }
        if (this.seqIndex >= this.seqLength && !this.processNextCode()) {
            return -1;
        }
        return this.seqBuf[this.seqIndex++] & 0xFF;
    }
    
    @Override
    boolean isBinary(final boolean b) {
        // The argument is ignored, and the underlying stream is always asked with true.
        return this.str.isBinary(true);
    }
    
    @Override
    int lookChar() {
        if (this.pred != null) {
            return this.pred.lookChar();
        }
        if (this.eof) {
            return -1;
        }
        if (this.seqIndex >= this.seqLength && !this.processNextCode()) {
            return -1;
        }
        return this.seqBuf[this.seqIndex] & 0xFF;
    }
    
    @Override
    void reset() {
        // Table entries are not wiped; resetting nextCode through clearTable is enough because
        // only codes below it are looked up.
        this.str.reset();
        this.eof = false;
        this.inputBits = 0;
        this.clearTable();
    }
}
