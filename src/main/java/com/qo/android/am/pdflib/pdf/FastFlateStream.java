/*
 * Inflates the underlying stream's bytes in 16 KB chunks, reading input in 4 KB blocks. The
 * Inflater is made lazily on the first fill, once the first byte has been peeked. getRawChar
 * serves inflated bytes; getChar and lookChar go through the predictor when one is set. reset and
 * close end the Inflater to release it.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Flate decoding through java.util.zip.Inflater, for data without predictor or with the TIFF
 * predictor and for 4-colour images (see PDFStream.addFilters); FlateStream decodes the rest.
 * Data that ends early or is damaged gives what was decoded before the fault.
 */
class FastFlateStream extends FilterStream {

    /**
     * Null when there is no predictor or the one requested could not be set up, in which case
     * bytes pass through undecoded.
     */
    private StreamPredictor pred;
    private Inflater inflater;
    private byte[] in = new byte[4096];
    private byte[] out = new byte[16384];
    private int outPos;
    private int outEnd;
    private boolean eof;
    private boolean headerChecked;

    FastFlateStream(PDFStream strA, int predictor, int columns, int colors, int bits) {
        super(strA);
        // Predictor 1 means no prediction.
        if (predictor != 1) {
            pred = new StreamPredictor(this, predictor, columns, colors, bits);
            if (!pred.isOk()) {
                pred = null;
            }
        }
    }

    @Override
    void reset() {
        // The Inflater is ended, not reset; fill builds a new one and checks the header again on
        // the next read.
        str.reset();
        if (inflater != null) {
            inflater.end();
        }
        inflater = null;
        headerChecked = false;
        outPos = outEnd = 0;
        eof = false;
    }

    /** Reads input until some output comes or the data ends. */
    private boolean fill() {
        // Once the data has ended or failed, later reads return -1 without touching the Inflater.
        if (eof) {
            return false;
        }
        if (!headerChecked) {
            headerChecked = true;
            // lookChar leaves the byte in the stream, so the zlib header is still fed to the
            // Inflater; a first byte of 0x78 has compression method 8 and is read as zlib.
            int c1 = str.lookChar();
            // a stream without the two zlib header bytes is raw deflate data
            inflater = new Inflater(c1 == -1 || (c1 & 0x0f) != 8);
        }
        try {
            while (true) {
                int n = inflater.inflate(out, 0, out.length);
                if (n > 0) {
                    outPos = 0;
                    outEnd = n;
                    return true;
                }
                // No preset dictionary is ever supplied, so needing one ends the data like
                // reaching its end.
                if (inflater.finished() || inflater.needsDictionary()) {
                    break;
                }
                if (inflater.needsInput()) {
                    int len = 0;
                    int c;
                    while (len < in.length && (c = str.getChar()) != -1) {
                        in[len++] = (byte) c;
                    }
                    // Input is exhausted while the Inflater still wants more, which is the
                    // truncated case.
                    if (len == 0) {
                        break;
                    }
                    inflater.setInput(in, 0, len);
                }
            }
        } catch (DataFormatException e) {
            // Damaged data is reported and treated as the end; bytes already returned stay valid.
            PDFError.error(getPos(), "Bad data in flate stream");
        }
        eof = true;
        return false;
    }

    @Override
    int getRawChar() {
        if (outPos >= outEnd && !fill()) {
            return -1;
        }
        return out[outPos++] & 0xff;
    }

    @Override
    int getChar() {
        if (pred != null) {
            return pred.getChar();
        }
        return getRawChar();
    }

    @Override
    int lookChar() {
        if (pred != null) {
            return pred.lookChar();
        }
        if (outPos >= outEnd && !fill()) {
            return -1;
        }
        return out[outPos] & 0xff;
    }

    @Override
    void close() {
        if (inflater != null) {
            inflater.end();
            inflater = null;
        }
        super.close();
    }

    @Override
    String getPSFilter(int psLevel, String indent) {
        // FlateDecode exists only from PostScript level 3, and predicted data cannot be passed to
        // it as is.
        if (psLevel < 3 || pred != null) {
            return null;
        }
        String s = str.getPSFilter(psLevel, indent);
        return s == null ? null : s + indent + "/FlateDecode filter\n";
    }

    @Override
    boolean isBinary(boolean last) {
        return str.isBinary(true);
    }
}
