/*
 * Turns PDF bytes into token objects one at a time. getObj skips whitespace and % comments, looks
 * at the first character, and hands off to the number, literal string, hex string or name readers,
 * or else reads a keyword up to the next delimiter. All reading goes through getChar and lookChar.
 * These hide the step from one content stream to the next in an array and insert a space at each
 * join. specialChars classifies every byte for isSpace and isDelim.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * Splits PDF syntax into tokens. getObj returns Integer, Float, Boolean, a PDFString, a name (an
 * interned String with its leading slash), a keyword or delimiter ("[", "]", "<<", ">>", "{", "}",
 * "obj", "R", operators: an interned String without slash), NULL for "null", or EOF at the end.
 * A content stream given as an array of streams reads as one stream.
 */
class Lexer {

    /** The token for the keyword null. */
    static final Object NULL = new Object() {
        public String toString() {
            return "null";
        }
    };
    /** The token at the end of the input. */
    static final Object EOF = new Object() {
        public String toString() {
            return "%%EOF";
        }
    };

    // 0: regular, 1: whitespace, 2: delimiter
    private static final byte[] specialChars = new byte[256];

    static {
        // NUL, tab, LF, FF, CR and space are whitespace (1); the ten delimiter characters get 2;
        // everything else stays 0, regular.
        specialChars[0] = 1;
        specialChars['\t'] = 1;
        specialChars['\n'] = 1;
        specialChars['\f'] = 1;
        specialChars['\r'] = 1;
        specialChars[' '] = 1;
        String delims = "()<>[]{}/%";
        for (int i = 0; i < delims.length(); ++i) {
            specialChars[delims.charAt(i)] = 2;
        }
    }

    /**
     * The content streams when built from an array, otherwise null; strPtr is the next index to
     * try.
     */
    private PDFArray streams;
    private int strPtr;
    /**
     * The stream being read; null once an array is used up.
     */
    private PDFStream curStr;

    Lexer(XRef xref, PDFStream str) {
        curStr = str;
        streams = null;
        strPtr = 0;
        curStr.reset();
    }

    Lexer(XRef xref, PDFArray array) {
        streams = array;
        strPtr = 0;
        curStr = null;
        // Opens the first stream element, reporting and skipping any non-stream before it.
        nextStream();
    }

    private void nextStream() {
        curStr = null;
        // Keeps looping until it finds a stream, so curStr ends up null only when the array has
        // nothing left.
        while (streams != null && strPtr < streams.getLength()) {
            Object obj = streams.get(strPtr++);
            if (obj instanceof PDFStream) {
                curStr = (PDFStream) obj;
                curStr.reset();
                return;
            }
            PDFError.error(-1, "Array of content streams holds a non-stream");
        }
    }

    static boolean isSpace(int c) {
        // Only bytes 0 to 255 are looked up; -1 and larger values are never whitespace.
        return c >= 0 && c <= 0xff && specialChars[c] == 1;
    }

    private static boolean isDelim(int c) {
        // Anything outside 0 to 255, including the -1 end marker, counts as a delimiter, so token
        // loops stop at the end of input.
        return c < 0 || c > 0xff || specialChars[c] != 0;
    }

    int getChar() {
        int c = -1;
        // When a stream in an array ends, the next one is opened and a space is returned in place
        // of -1, so no token spans two streams; only the last stream's end gives -1.
        while (curStr != null && (c = curStr.getChar()) == -1) {
            if (streams == null) {
                return -1;
            }
            curStr.close();
            nextStream();
            // a stream boundary separates tokens
            if (curStr != null) {
                return ' ';
            }
        }
        return c;
    }

    int lookChar() {
        int c = -1;
        // Uses the same switch as getChar, so peeking at the end of one stream already moves on to
        // the next.
        while (curStr != null && (c = curStr.lookChar()) == -1) {
            if (streams == null) {
                return -1;
            }
            curStr.close();
            nextStream();
            if (curStr != null) {
                return ' ';
            }
        }
        return c;
    }

    int getPos() {
        return curStr == null ? -1 : curStr.getPos();
    }

    void setPos(int pos, int dir) {
        if (curStr != null) {
            curStr.setPos(pos, dir);
        }
    }

    PDFStream getStream() {
        return curStr;
    }

    /** Steps over one character (the whitespace after an inline image's ID). */
    void skipChar() {
        getChar();
    }

    void skipToNextLine() {
        int c;
        // Stops after LF, CR or CR LF, consuming the whole line end.
        while ((c = getChar()) != -1 && c != '\n') {
            if (c == '\r') {
                if (lookChar() == '\n') {
                    getChar();
                }
                return;
            }
        }
    }

    Object getObj() {
        int c;
        boolean comment = false;

        // skip whitespace and comments
        while (true) {
            // Reaching the end of the input gives EOF, even inside a comment.
            if ((c = getChar()) == -1) {
                return EOF;
            }
            if (comment) {
                // A CR or LF closes the comment and is consumed along with it.
                if (c == '\r' || c == '\n') {
                    comment = false;
                }
            } else if (c == '%') {
                comment = true;
            } else if (!isSpace(c)) {
                break;
            }
        }

        switch (c) {
            // A sign or dot starts a number even when no digit follows; e.g. a lone '-' yields
            // Integer 0.
            case '0': case '1': case '2': case '3': case '4':
            case '5': case '6': case '7': case '8': case '9':
            case '-': case '.': case '+':
                return getNumber(c);
            case '(':
                return getLiteralString();
            case '/':
                return getName();
            case '[': case ']': case '{': case '}':
                // Interned, so equal tokens are the same String object.
                return String.valueOf((char) c).intern();
            case '<':
                // One character of lookahead separates a dictionary start from a hex string.
                if (lookChar() == '<') {
                    getChar();
                    return "<<";
                }
                return getHexString();
            case '>':
                if (lookChar() == '>') {
                    getChar();
                    return ">>";
                }
                PDFError.error(getPos(), "Illegal character '>'");
                // A stray '>' or ')' is reported and then skipped by reading the next token
                // instead.
                return getObj();
            case ')':
                PDFError.error(getPos(), "Illegal character ')'");
                return getObj();
            default:
                // Keywords and operators run until a delimiter or whitespace; after 129 characters
                // the rest starts a new token.
                StringBuffer sb = new StringBuffer();
                sb.append((char) c);
                while (!isDelim(c = lookChar())) {
                    getChar();
                    sb.append((char) c);
                    if (sb.length() > 128) {
                        break;
                    }
                }
                String s = sb.toString();
                // true, false and null become their tokens; every other word, operators included,
                // comes back as an interned string.
                if (s.equals("true")) {
                    return Boolean.TRUE;
                } else if (s.equals("false")) {
                    return Boolean.FALSE;
                } else if (s.equals("null")) {
                    return NULL;
                }
                return s.intern();
        }
    }

    private Object getNumber(int c) {
        // Integers build up in xi; a dot, or overflow past Integer.MAX_VALUE, moves the value to
        // xf. E.g. -3.5: sign, xi = 3, the dot sets xf = 3, then 5 adds 0.5, giving Float -3.5.
        boolean neg = false;
        boolean real = false;
        long xi = 0;
        double xf = 0;
        double scale = 1;

        if (c == '-' || c == '+') {
            neg = c == '-';
            c = lookChar();
            // "--" and similar: skip the extra signs
            while (c == '-' || c == '+') {
                getChar();
                c = lookChar();
            }
            // If neither a digit nor a dot follows the signs, the signs alone make the token
            // Integer 0.
            if (c == '.' || (c >= '0' && c <= '9')) {
                c = getChar();
            } else {
                return new Integer(0);
            }
        }
        while (true) {
            if (c == '.') {
                if (real) {
                    // A second dot ends the number and is left for the next token.
                    break;
                }
                real = true;
                xf = xi;
            } else if (c >= '0' && c <= '9') {
                if (real) {
                    scale *= 0.1;
                    xf += scale * (c - '0');
                } else {
                    xi = xi * 10 + (c - '0');
                    // Values above Integer.MAX_VALUE, e.g. 3000000000, continue as a Float.
                    if (xi > Integer.MAX_VALUE) {
                        real = true;
                        xf = xi;
                    }
                }
            } else {
                break;
            }
            c = lookChar();
            // Only digits and dots are consumed; anything else is left for the next call.
            if (c == '.' || (c >= '0' && c <= '9')) {
                getChar();
            } else {
                break;
            }
        }
        if (real) {
            return new Float((float) (neg ? -xf : xf));
        }
        return new Integer((int) (neg ? -xi : xi));
    }

    private Object getLiteralString() {
        StringBuffer sb = new StringBuffer();
        // numParen starts at 1 for the opening parenthesis, so balanced nested pairs stay in the
        // string; e.g. (a(b)c) gives a(b)c.
        int numParen = 1;
        int c;
        while (true) {
            c = getChar();
            if (c == -1) {
                PDFError.error(getPos(), "Unterminated string");
                break;
            } else if (c == '(') {
                ++numParen;
            } else if (c == ')') {
                if (--numParen == 0) {
                    break;
                }
            } else if (c == '\r') {
                // an end of line in a string reads as one LF
                if (lookChar() == '\n') {
                    getChar();
                }
                c = '\n';
            } else if (c == '\\') {
                c = getChar();
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case '\\': case '(': case ')': break;
                    // Up to three octal digits, masked to the low 8 bits: backslash 101 gives 65,
                    // and backslash 400 gives 0 after the mask.
                    case '0': case '1': case '2': case '3':
                    case '4': case '5': case '6': case '7':
                        int n = c - '0';
                        for (int i = 0; i < 2; ++i) {
                            int c2 = lookChar();
                            if (c2 < '0' || c2 > '7') {
                                break;
                            }
                            getChar();
                            n = (n << 3) + (c2 - '0');
                        }
                        c = n & 0xff;
                        break;
                    // A backslash before a line end joins the lines; both the backslash and the
                    // line end are dropped.
                    case '\r':
                        if (lookChar() == '\n') {
                            getChar();
                        }
                        continue;
                    case '\n':
                        continue;
                    case -1:
                        PDFError.error(getPos(), "Unterminated string");
                        return new PDFString(sb);
                    // Any other escaped character stands for itself, without the backslash.
                    default:
                        break;
                }
            }
            // Each byte becomes one char in the range 0 to 255 in the PDFString.
            sb.append((char) c);
        }
        return new PDFString(sb);
    }

    private Object getHexString() {
        StringBuffer sb = new StringBuffer();
        // m holds a pending high digit, or -1 when there is none; e.g. <4A 6> gives 0x4A then
        // 0x60.
        int m = -1;
        int c;
        while (true) {
            c = getChar();
            if (c == '>') {
                break;
            } else if (c == -1) {
                PDFError.error(getPos(), "Unterminated hex string");
                break;
            }
            int d = Character.digit((char) c, 16);
            if (d < 0) {
                // Whitespace is skipped silently; other non-hex characters are reported and then
                // skipped.
                if (!isSpace(c)) {
                    PDFError.error(getPos(), "Illegal character <" + Integer.toHexString(c) + "> in hex string");
                }
                continue;
            }
            if (m < 0) {
                m = d;
            } else {
                sb.append((char) ((m << 4) | d));
                m = -1;
            }
        }
        // an odd count of digits ends as if followed by 0
        if (m >= 0) {
            sb.append((char) (m << 4));
        }
        return new PDFString(sb);
    }

    private Object getName() {
        StringBuffer sb = new StringBuffer("/");
        int c;
        while (!isDelim(c = lookChar())) {
            getChar();
            // #XX encodes one byte, so /A#20B gives the name /A B; a '#' followed by one hex digit
            // gives that digit's value, and a '#' followed by none stays '#'.
            if (c == '#') {
                int c1 = lookChar();
                int d1 = Character.digit((char) c1, 16);
                if (d1 >= 0) {
                    getChar();
                    int d2 = Character.digit((char) lookChar(), 16);
                    if (d2 >= 0) {
                        getChar();
                        c = (d1 << 4) | d2;
                    } else {
                        c = d1;
                    }
                }
            }
            sb.append((char) c);
        }
        // Interned with its leading slash, e.g. /Type, the form PDFDict keys use.
        return sb.toString().intern();
    }
}
