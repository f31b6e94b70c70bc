/*
 * Forwards position, dictionary and the base and undecoded streams to the wrapped stream, and
 * close closes it too.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A stream that decodes another one (str); position, dictionary and base stream are those of str.
 */
abstract class FilterStream extends PDFStream {

    PDFStream str;

    FilterStream(PDFStream strA) {
        str = strA;
    }

    @Override
    void close() {
        str.close();
    }

    @Override
    BaseStream getBaseStream() {
        return str.getBaseStream();
    }

    @Override
    public PDFDict getDict() {
        return str.getDict();
    }

    @Override
    PDFStream getNextStream() {
        return str;
    }

    @Override
    int getPos() {
        return str.getPos();
    }

    @Override
    PDFStream getUndecodedStream() {
        return str.getUndecodedStream();
    }

    @Override
    void setPos(int pos, int dir) {
        // A decoded stream cannot be positioned, so this only reports an error and leaves the
        // position as it is.
        PDFError.error(-1, "Internal: called setPos() on FilterStream");
    }
}
