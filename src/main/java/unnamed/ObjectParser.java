/*
 * Turns tokens from the Lexer into PDF object values (floats, Integers, indirect references,
 * arrays, dictionaries, streams and strings), decrypting strings and stream data when a key is
 * passed. The parser keeps a two-token window, current and lookahead, which the constructor fills
 * and nextToken slides forward. Every parse call leaves current on the first token after the
 * object it read. parseObject returns Java objects, while parseIntoDecoded writes the same results
 * into a caller's Token with a type code; nested array and dictionary members always go through
 * parseObject. A small state machine in nextToken and at the top of both parse methods steps
 * around inline image data that follows an ID keyword.
 */
package unnamed;

import com.qo.android.am.pdflib.pdf.PDFDict;

final class ObjectParser {
    /**
     * The token being examined; the parse methods and takeObject always consume from this slot.
     */
    Token current;
    Lexer lexer;
    /**
     * One token ahead; the stream and indirect-reference checks read it before current is
     * consumed.
     */
    private Token lookahead;
    /**
     * May be null, in which case readStream keeps the dictionary's /Length; also handed to each
     * new PDFArray and PDFDict.
     */
    private XRefTable xref;
    /**
     * Only nextToken moves state from 0 to 1 to 2; nextToken or the start of a parse method sets
     * it back to 0.
     */
    private int state; // 0: normal parsing, 1 and 2: stepping over the tokens after an inline image 'ID'

    private boolean streamsAllowed; // Whether a dictionary followed by 'stream' is read as a stream

    /**
     * Reads two tokens so both window slots are filled before the first parse call.
     */
    ObjectParser(XRefTable xref, Lexer lexer, boolean streamsAllowed) {
        this.xref = xref;
        this.lexer = lexer;
        state = 0;
        this.streamsAllowed = streamsAllowed;
        current = new Token();
        lookahead = new Token();
        lexer.readToken(current);
        lexer.readToken(lookahead);
    }

    /**
     * Reads a stream whose lookahead token is <code>stream</code>
     */
    private RawStream readStream(PDFDict dict, byte[] basekey, int num, int gen, int mq, int me) {
        // On entry current is the closing >> and lookahead is the stream keyword, so the lexer
        // sits just after that keyword; returns null when /Length is not an Integer, is out of
        // range, or the lexer has no source.
        Object stmlen;
        int len;
        int stmpos;

        lexer.skipWhitespace();    // skip any whitespace or linebreak characters
        stmpos = lexer.getPosition();
        if (!((stmlen = dict.get("/Length")) instanceof Integer)) {
            ErrorLog.report(lexer.getPosition(), "Bad 'Length' attribute in stream");
            return null;
        }

        len = ((Integer)stmlen).intValue();
        // The upper bound keeps stmpos + len from overflowing int when the lexer seeks to the end
        // of the data.
        if (len < 0 || len > Integer.MAX_VALUE - stmpos) {
            ErrorLog.report(lexer.getPosition(), "Bad 'Length' attribute in stream");
            return null;
        }

        // Recompute possibly broken stream length from the next known object offset
        if (xref != null) {
            int next;
            // Only tried when the stream starts at or before the largest recorded offset, which
            // also ensures the search below ends on a valid entry.
            if (xref.objectOffsets != null && !xref.objectOffsets.isEmpty()
                    && stmpos <= ((Integer)xref.objectOffsets.lastElement()).intValue()) {
                // Binary search for the first offset at or after the stream start
                int hi = xref.objectOffsets.size() - 1;
                int lo = -1;
                // Assumes objectOffsets ascends; lo stays below the answer and hi stays on an
                // offset >= stmpos. Example: offsets 100, 500, 900 with stmpos 520 start at lo -1,
                // hi 2; mid 0 sets lo 0, mid 1 sets lo 1, leaving next 900, so len becomes 380.
                while (hi - lo > 1) {
                    int mid = (lo + hi) / 2;
                    if (stmpos <= ((Integer)xref.objectOffsets.get(mid)).intValue()) {
                        hi = mid;
                        continue;
                    }
                    lo = mid;
                }
                next = ((Integer)xref.objectOffsets.get(hi)).intValue();
            } else {
                next = 0;
            }
            // A next of 0 means no offset was found, so the dictionary length stands.
            if (next != 0) {
                len = next - stmpos;
            }
        }
        if (lexer.getSource() == null)
            return null;
        StreamReader stm = lexer.getSource().getStreamReader();

        // Now skip to end of stream and check for endstream token
        lexer.seek(stmpos + len);
        // The first call moves the stream keyword from lookahead into current and reads the token
        // at stmpos + len; the second makes that token current, where endstream is expected.
        nextToken();
        nextToken();
        if (!(current.type == 5 && current.value == "endstream")) {
            ErrorLog.report(lexer.getPosition(), "Missing 'endstream'");
            len += 5000;    // Length is off, take in more data
        } else {
            // On success current moves past endstream, so the caller continues with the next
            // object.
            nextToken();
        }

        // Evaluate stream data
        RawStream res = stm.createStream(stmpos, true, len, dict);

        // Create decoding stream that will decrypt the data at read-time
        if (basekey != null)
            res = new DecodingStream(res, basekey, num, gen, mq, me);

        return res.withDict(dict);
    }

    /**
     * Parses with no key, so strings are returned as read and streams are not wrapped for
     * decoding.
     */
    final Object parseObject() {
        return parseObject(null, 0, 0, 0, 0);
    }
    /**
     * Reads one object starting at current and returns it, leaving current on the token after it;
     * bkey, num, gen, mq and me pass unchanged into every nested parse and DecodingStream.
     */
    final Object parseObject(byte bkey[], int num, int gen, int mq, int me) {
        Object obj;

        // State 2: Time to parse next inline object
        if (state == 2) {
            // After inline image data both slots are refilled from the lexer, because nextToken
            // left them holding type 14 placeholders rather than read tokens.
            lexer.readToken(current);
            lexer.readToken(lookahead);
            state = 0;
        }

        // Ordinary object
        if (current.type == 2) {
            obj = new Float(current.floatValue);
            nextToken();
        } else if (current.type == 5) {
            if (current.value == "[") {   // Array
                nextToken();
                PDFArray arr = new PDFArray(xref);
                obj = arr;
                // Stops at end of input (type 12) as well as at ]; the nextToken after the loop
                // consumes whichever ended it.
                while (current.type != 12 && !(current.type == 5 && current.value == "]"))
                    arr.add(parseObject(bkey, num, gen, mq, me));
                if (current.type == 12)
                    ErrorLog.report(lexer.getPosition(), "End of file inside arrray");
                nextToken();
            } else if (current.value == "<<") {
                // Dictionary or stream
                nextToken();
                PDFDict dict = new PDFDict(xref);
                obj = dict;
                while (current.type != 12 && !(current.type == 5 && current.value == ">>")) {
                    // A non-name key is reported and skipped on its own, so the token after it is
                    // then tested as a key.
                    if (current.type != 4) {   // Was it a name?
                        ErrorLog.report(lexer.getPosition(), "Dictionary key must be a name object");
                        nextToken();
                        continue;
                    }
                    String keyword = (String)current.value;
                    nextToken();
                    // A key followed by end of input or a type 13 token ends the loop without
                    // storing that key.
                    if (current.type == 12 ||
                        current.type == 13)
                        break;
                    dict.put(keyword, parseObject(bkey, num, gen, mq, me));
                }
                if (current.type == 12)
                    ErrorLog.report(lexer.getPosition(), "End of file inside dictionary");
                // A dictionary may be the starter for a stream object
                if (!(streamsAllowed && lookahead.type == 5 && lookahead.value == "stream"))  {
                    nextToken(); // Normal object
                } else {
                    obj = readStream(dict, bkey, num, gen, mq, me);
                    // A stream that fails to read yields PDFNull.INSTANCE rather than null.
                    if (obj == null)
                        obj = PDFNull.INSTANCE;
                }
            } else {
                obj = current.value;
                nextToken();
            }
        } else if (current.type == 1) {   // Number or an indirect reference?
            // Example: for 12 0 R, 12 is saved, 0 becomes current with R in lookahead, giving
            // IndirectRef(12, 0); for 12 0 obj only Integer 12 is returned and 0 stays current.
            int inum = current.intValue;
            nextToken();
            if (current.type == 1 && lookahead.type == 5 && lookahead.value == "R") {
                obj = new IndirectRef(inum, current.intValue);
                nextToken(); nextToken();   // Read over gennum and "R"
            } else {
                obj = new Integer(inum);
            }
        } else if (current.type == 6 &&
                  bkey != null) {
            /*
             * Input string is encrypted, so we decrypt it through a decoding stream
             */
            PDFString str = (PDFString)current.value;
            // Each char is narrowed to its low 8 bits, so the string is treated as one byte per
            // char before decryption.
            byte buf[] = new byte[str.text.length()];
            for (int i = 0; i < str.text.length(); i++)
                buf[i] = (byte)str.text.charAt(i);
            RawStream rs = new ByteInput(buf, 0, str.text.length(), null);
            DecodingStream decs = new DecodingStream(rs, bkey, num, gen, mq, me);
            // The decoder is reset, then drained until read returns -1, each value appended as a
            // char.
            decs.reset();

            StringBuffer buffer = new StringBuffer();
              for (int n; (n = decs.read()) != -1; )
                  buffer.append((char)n);

            obj = new PDFString(buffer);
            nextToken();

        } else {
            obj = current.value;  // Strings, names, arrays, dictionaries, true, false and null list their value in current value
            nextToken();
        }

        return obj;
    }

    /**
     * Advances the parser by one input token.
     */
    final void nextToken() {
        // State 1: found abbreviated stream object ID
        if (state > 0) {
            // In state 1 the swap makes the type 14 slot current and marks the other slot 14 too,
            // so no input is read while the lexer is in image data mode; state 2 just returns to 0
            // and does the ordinary shift below.
            if (state < 2) {
                state++;
                Token tmp = current;
                current = lookahead;
                lookahead = tmp;
                lookahead.type = 14;
                return;
            }

            /* State 2 is handled in parseObject. */
            state = 0;
        }
        // Is it an image start keyword "ID"?
        else if (lookahead.type == 5 && lookahead.value == "ID") {
            // The lexer is switched to image data before anything after ID is read; ID becomes
            // current and lookahead gets type 14 instead of a read token.
            lexer.beginImageData();
            state = 1;
            Token tmp = current;
            current = lookahead;
            lookahead = tmp;
            lookahead.type = 14;
            return;
        }

        // Ordinary nextToken operation
        Token tmp = current;
        // The old current object becomes the new lookahead and is refilled by readToken, so a
        // caller holding a reference to it sees its contents replaced.
        current = lookahead;
        lookahead = tmp;
        lexer.readToken(lookahead);
    }

    /**
     * Parses the next object into the given token.
     * Encrypted strings are decoded here.
     */
    final void parseInto(Token current) {
        // Same as parseIntoDecoded with no key.
        parseIntoDecoded(current, null, 0, 0, 0, 0);
    }
    /**
     * Stores the result in the caller's token: arrays as type 7, dictionaries 8, streams 9,
     * references 10, integers 1, and type 13 when a stream cannot be read. The parameter shadows
     * the field, so this.current is the parser's own window.
     */
    final void parseIntoDecoded(Token current, byte bkey[], int num, int gen, int mq, int me) {
        // Handle pending inline image or similar detour from regular parsing
        if (state == 2) {
            lexer.readToken(this.current);
            lexer.readToken(lookahead);
            state = 0;
        }

        if (this.current.type == 2) {
            current.type = 2;
            current.floatValue = this.current.floatValue;
            nextToken();
        } else if (this.current.type == 5) {
            if (this.current.value == "[") {   // Array
                nextToken();
                PDFArray arr = new PDFArray(xref);
                while (this.current.type != 12 && !(this.current.type == 5 && this.current.value == "]"))
                    arr.add(parseObject(bkey, num, gen, mq, me));
                if (this.current.type == 12)
                    ErrorLog.report(lexer.getPosition(), "End of file inside arrray");
                nextToken();
                current.type = 7;
                current.value = arr;
            } else if (this.current.value == "<<") {
                // Dictionary or stream
                nextToken();
                PDFDict dict = new PDFDict(xref);
                while (this.current.type != 12 && !(this.current.type == 5 && this.current.value == ">>")) {
                    if (this.current.type != 4) {   // Was it a name?
                        ErrorLog.report(lexer.getPosition(), "Dictionary key must be a name object");
                        nextToken();
                        continue;
                    }
                    String keyword = (String)this.current.value;
                    nextToken();
                    if (this.current.type == 12 ||
                        this.current.type == 13)
                        break;
                    dict.put(keyword, parseObject(bkey, num, gen, mq, me));
                }
                if (this.current.type == 12)
                    ErrorLog.report(lexer.getPosition(), "End of file inside dictionary");
                // A dictionary may be the starter for a stream object
                if (!(streamsAllowed && lookahead.type == 5 && lookahead.value == "stream"))  {
                    nextToken(); // Normal object
                    current.type = 8;
                    current.value = dict;
                } else {
                    // Unlike parseObject, a failed stream leaves current.value as it was and only
                    // sets type 13.
                    RawStream s = readStream(dict, bkey, num, gen, mq, me);
                    if (s != null) {
                        current.type = 9;
                        current.value = s;
                    } else
                        current.type = 13;
                }
            } else {
                current.type = 5;
                current.value = this.current.value;
                nextToken();
            }
        } else if (this.current.type == 1) {   // Number or an indirect reference?
            int inum = this.current.intValue;
            nextToken();
            if (this.current.type == 1 && lookahead.type == 5 && lookahead.value == "R") {
                current.type = 10;
                current.value = new IndirectRef(inum, this.current.intValue);
                nextToken(); nextToken();   // Read over gennum and "R"
            } else {
                current.type = 1;
                current.intValue = inum;
                // floatValue is set as well, so callers reading either field get the number.
                current.floatValue = inum;
            }
        } else if (this.current.type == 6 &&
                  bkey != null) {
            /*
             * Input string is encrypted, so we decrypt it through a decoding stream
             */
            PDFString str = (PDFString)this.current.value;
            byte buf[] = new byte[str.text.length()];
            for (int i = 0; i < str.text.length(); i++)
                buf[i] = (byte)str.text.charAt(i);
            RawStream rs = new ByteInput(buf, 0, str.text.length(), null);
            DecodingStream decs = new DecodingStream(rs, bkey, num, gen, mq, me);
            decs.reset();

            StringBuffer buffer = new StringBuffer();
              for (int n; (n = decs.read()) != -1; )
                  buffer.append((char)n);

              // The decrypted text replaces the string read from input.
              current.type = 6;
            current.value = new PDFString(buffer);
            nextToken();
        } else {
            // Any other token is copied by type and value as it stands.
            current.type = this.current.type;
            current.value = this.current.value;
            nextToken();
        }
    }

    /**
     * Returns current as a boxed Integer or Float, or its value for other types, then shifts
     * lookahead into current without reading from the lexer; the freed slot is marked type 14, so
     * only one read token remains in the window.
     */
    final Object takeObject() {
        Object obj;
        switch (current.type) {
            case 1:
                // Use Integers
                obj = new Integer(current.intValue);
                break;
            case 2:
                obj = new Float(current.floatValue);
                break;
            default:
                obj = current.value;
                break;
        }
        Token tmp = current;
        current = lookahead;
        lookahead = tmp;
        lookahead.type = 14;
        return obj;
    }
}
