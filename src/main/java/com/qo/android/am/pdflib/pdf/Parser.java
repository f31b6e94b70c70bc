/*
 * Reads objects recursively through a two-slot token window, buf1 and buf2. getObj dispatches on
 * buf1 and recurses for array elements and dictionary values, and shift slides the window on by
 * one token. Peeking at buf2 is how the parser tells a number from a "num gen R" reference, and a
 * dictionary from a stream header. The inlineImg state stops read-ahead once an ID keyword is
 * seen, so the raw image bytes are never tokenized; getObj refills both slots when the caller
 * resumes.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * Builds objects (arrays, dictionaries, streams, references) from the tokens of a Lexer, with
 * two tokens of lookahead. Strings and streams of an encrypted file are decrypted with the key of
 * the object they belong to.
 */
class Parser {

    private XRef xref;
    private Lexer lexer;
    private boolean allowStreams;
    private Object buf1;
    private Object buf2;
    private int inlineImg;

    Parser(XRef xrefA, Lexer lexerA, boolean allowStreamsA) {
        xref = xrefA;
        lexer = lexerA;
        allowStreams = allowStreamsA;
        inlineImg = 0;
        // Both slots are filled here, so getObj can always see one token past the current one.
        buf1 = lexer.getObj();
        buf2 = lexer.getObj();
    }

    PDFStream getStream() {
        return lexer.getStream();
    }

    /** The next object, not decrypted. Lexer.EOF at the end; "null" reads as null. */
    Object getObj() {
        return getObj(null, 0, 0);
    }

    /**
     * The next object; with a fileKey its strings and streams are decrypted as parts of object
     * num gen.
     */
    Object getObj(byte[] fileKey, int num, int gen) {
        Object obj;

        // refill the buffer after an inline image's data
        if (inlineImg == 2) {
            buf1 = lexer.getObj();
            buf2 = lexer.getObj();
            inlineImg = 0;
        }

        if (buf1 == "[") {
            shift();
            PDFArray array = new PDFArray(xref);
            while (buf1 != "]" && buf1 != Lexer.EOF) {
                Object elem = getObj(fileKey, num, gen);
                // A null element keeps its slot as Java null, so array indices still match the
                // file.
                array.add(elem == Lexer.NULL ? null : elem);
            }
            if (buf1 == Lexer.EOF) {
                PDFError.error(lexer.getPos(), "End of file inside array");
            }
            shift();
            return array;
        } else if (buf1 == "<<") {
            shift();
            PDFDict dict = new PDFDict(xref);
            while (buf1 != ">>" && buf1 != Lexer.EOF) {
                // A token that is not a name is dropped, one at a time, until a name or the
                // closing >> appears.
                if (!(buf1 instanceof String) || !((String) buf1).startsWith("/")) {
                    PDFError.error(lexer.getPos(), "Dictionary key must be a name object");
                    shift();
                    continue;
                }
                String key = (String) buf1;
                shift();
                // A key with no value before >> or the end of the data is dropped.
                if (buf1 == Lexer.EOF || buf1 == ">>") {
                    break;
                }
                Object val = getObj(fileKey, num, gen);
                // A null value leaves the key out of the dictionary entirely, so it is treated as
                // absent.
                if (val != Lexer.NULL) {
                    dict.add(key, val);
                }
            }
            if (buf1 == Lexer.EOF) {
                PDFError.error(lexer.getPos(), "End of file inside dictionary");
            }
            // At this point buf1 holds >> and buf2 the token after it. A stream keyword there
            // makes this dictionary the stream's dictionary, and makeStream takes over both slots.
            if (allowStreams && buf2 == "stream") {
                PDFStream str = makeStream(dict, fileKey, num, gen);
                return str != null ? (Object) str : Lexer.NULL;
            }
            shift();
            return dict;
        } else if (buf1 instanceof Integer) {
            // an indirect reference, or a number
            int n = ((Integer) buf1).intValue();
            shift();
            // After the shift, buf1 holds the token after n and buf2 the one after that. So "12 0
            // R" gives the reference 12 0, while "12 0" alone returns 12 and leaves 0 for the next
            // call.
            if (buf1 instanceof Integer && buf2 == "R") {
                obj = new PDFRef(n, ((Integer) buf1).intValue());
                shift();
                shift();
                return obj;
            }
            return new Integer(n);
        } else if (buf1 instanceof PDFString && fileKey != null) {
            obj = new PDFString(DecryptStream.decryptString(((PDFString) buf1).getString(),
                    fileKey, xref.getKeyLength(), num, gen));
            shift();
            return obj;
        }
        obj = buf1;
        shift();
        return obj;
    }

    private PDFStream makeStream(PDFDict dict, byte[] fileKey, int num, int gen) {
        // the lexer stands right after the "stream" keyword
        lexer.skipToNextLine();
        PDFStream cur = lexer.getStream();
        if (cur == null) {
            return null;
        }
        // pos is the first data byte; /Length is counted from it.
        int pos = cur.getPos();
        BaseStream base = cur.getBaseStream();

        int length = 0;
        Object obj = dict.lookup("/Length");
        if (obj instanceof Integer) {
            length = ((Integer) obj).intValue();
        } else {
            PDFError.error(pos, "Bad 'Length' attribute in stream");
        }
        // A missing or negative length is taken as 0; the endstream check below then finds the
        // real end.
        if (length < 0) {
            length = 0;
        }

        // check for "endstream" at the end; a wrong length is recomputed from the data
        lexer.setPos(pos + length, 0);
        buf1 = lexer.getObj();
        if (buf1 != "endstream") {
            // With no xref, or no endstream found, the data keeps the declared length and the
            // error is only reported.
            int end = xref != null ? xref.findEndStream(pos) : -1;
            if (end >= 0) {
                PDFError.error(pos, "Stream length is wrong, fixed to " + (end - pos));
                length = end - pos;
                lexer.setPos(end, 0);
                buf1 = lexer.getObj();
            } else {
                PDFError.error(pos, "Missing 'endstream'");
            }
        }
        if (buf1 == "endstream") {
            buf1 = lexer.getObj();
        }
        // Both lookahead slots are refilled from after endstream, so the next getObj continues
        // with the token that follows the stream.
        buf2 = lexer.getObj();

        // The substream reads the base data at pos with the final length. Decryption wraps it
        // before addFilters, so the filters receive decrypted bytes.
        PDFStream str = base.makeSubStream(pos, true, length, dict);
        if (fileKey != null) {
            str = new DecryptStream(str, fileKey, xref.getKeyLength(), num, gen);
        }
        return str.addFilters(dict);
    }

    private void shift() {
        // After ID, the first shift moves ID into buf1 with inlineImg at 1. The second moves the
        // empty slot in and sets 2. The next getObj then refills both slots from wherever the
        // lexer stands.
        if (inlineImg > 0) {
            if (inlineImg < 2) {
                ++inlineImg;
            } else {
                // in a damaged content stream the end of the image may come early
                inlineImg = 0;
            }
        } else if (buf2 == "ID") {
            // the data of an inline image follows; stop reading ahead
            lexer.skipChar();
            inlineImg = 1;
        }
        buf1 = buf2;
        if (inlineImg > 0) {
            // Lexer.NULL fills the slot instead of a real token, so nothing past ID is read ahead.
            buf2 = Lexer.NULL;
        } else {
            buf2 = lexer.getObj();
        }
    }
}
