/*
 * Base of the decoding stream chain. A concrete stream supplies bytes, and addFilters reads
 * /Filter and /DecodeParms from a stream dictionary and wraps the stream in one decoder per
 * filter, so reads on the outermost stream pull through every layer. Subclasses supply getChar,
 * lookChar, reset, positioning and the dictionary, and getLine and read are built on those.
 * Unknown or malformed filter names are reported through PDFError and replaced by an EOFStream
 * wrapper.
 */
package com.qo.android.am.pdflib.pdf;

public abstract class PDFStream {

    /**
     * Image bits and color mode; the default getImageParams returns bits 0 and csNone.
     */
    static class ImageParams {

        static final int	csDeviceCMYK	= 3;
        static final int	csDeviceGray	= 1;

        static final int	csDeviceRGB		= 2;
        static final int	csNone			= 0;
        int					bits			= 0;

        int					csMode			= 0;
    }

    /**
     * Wraps str in exactly one decoder chosen by name. Decoder parameters come from params when it
     * is a dictionary; an entry that is missing or of the wrong type keeps the default.
     */
    private PDFStream makeFilter(String name, PDFStream str, Object params) {
        int predictor, columns, colors, bits, early;
        int k, rows, colorTransform;
        boolean endOfLine, encodedByteAlign, endOfBlock, black;
        PDFDict dict;
        Object columnsObj, predictorObj, colorsObj, bitsObj, earlyObj;
        Object encodingObj, endOfLineObj, byteAlignObj, columnsObj2, rowsObj, endOfBlockObj;
        Object blackObj;
        Object globalsStr;
        Object transformObj;

        if (name == "/ASCIIHexDecode" || name == "/AHx") {
            str = new ASCIIHexStream(str);
        } else if (name == "/ASCII85Decode" || name == "/A85") {
            str = new ASCII85Stream(str);
        } else if (name == "/LZWDecode" || name == "/LZW") {
            // LZW defaults are predictor 1, one column, one color, 8 bits and EarlyChange 1.
            predictor = 1;
            columns = 1;
            colors = 1;
            bits = 8;
            early = 1;
            if (params instanceof PDFDict) {
                dict = (PDFDict) params;

                predictorObj = dict.lookup("/Predictor");
                if (predictorObj instanceof Integer) {
                    predictor = ((Integer) predictorObj).intValue();
                }
                columnsObj = dict.lookup("/Columns");
                if (columnsObj instanceof Integer) {
                    columns = ((Integer) columnsObj).intValue();
                }
                colorsObj = dict.lookup("/Colors");
                if (colorsObj instanceof Integer) {
                    colors = ((Integer) colorsObj).intValue();
                }
                bitsObj = dict.lookup("/BitsPerComponent");
                if (bitsObj instanceof Integer) {
                    bits = ((Integer) bitsObj).intValue();
                }
                earlyObj = dict.lookup("/EarlyChange");
                if (earlyObj instanceof Integer) {
                    early = ((Integer) earlyObj).intValue();
                }
            }
            str = new LZWStream(str, predictor, columns, colors, bits, early);
        } else if (name == "/RunLengthDecode" || name == "/RL") {
            str = new RunLengthStream(str);
        } else if (name == "/CCITTFaxDecode" || name == "/CCF") {
            // CCITT defaults are 1728 columns, K 0, rows 0 and EndOfBlock true, with the other
            // flags false.
            columns = 1728;
            k = 0;
            rows = 0;
            endOfLine = false;
            encodedByteAlign = false;
            endOfBlock = true;
            black = false;
            if (params instanceof PDFDict) {
                dict = (PDFDict) params;
                encodingObj = dict.lookup("/K");
                if (encodingObj instanceof Integer) {
                    k = ((Integer) encodingObj).intValue();
                }
                endOfLineObj = dict.lookup("/EndOfLine");
                if (endOfLineObj instanceof Boolean) {
                    endOfLine = ((Boolean) endOfLineObj).booleanValue();
                }
                byteAlignObj = dict.lookup("/EncodedByteAlign");
                if (byteAlignObj instanceof Boolean) {
                    encodedByteAlign = ((Boolean) byteAlignObj).booleanValue();
                }
                columnsObj2 = dict.lookup("/Columns");
                if (columnsObj2 instanceof Integer) {
                    columns = ((Integer) columnsObj2).intValue();
                }
                rowsObj = dict.lookup("/Rows");
                if (rowsObj instanceof Integer) {
                    rows = ((Integer) rowsObj).intValue();
                }
                endOfBlockObj = dict.lookup("/EndOfBlock");
                if (endOfBlockObj instanceof Boolean) {
                    endOfBlock = ((Boolean) endOfBlockObj).booleanValue();
                }
                blackObj = dict.lookup("/BlackIs1");
                if (blackObj instanceof Boolean) {
                    black = ((Boolean) blackObj).booleanValue();
                }
            }
            str = new CCITTFaxStream(str, k, endOfLine, encodedByteAlign, columns, rows,
                    endOfBlock, black);
        } else if (name == "/DCTDecode" || name == "/DCT") {
            // -1 is passed when no Integer /ColorTransform entry is present.
            colorTransform = -1;
            if (params instanceof PDFDict) {
                dict = (PDFDict) params;
                transformObj = dict.lookup("/ColorTransform");
                if (transformObj instanceof Integer) {
                    colorTransform = ((Integer) transformObj).intValue();
                }
            }
            str = new DCTStream(str, colorTransform);
        } else if (name == "/FlateDecode" || name == "/Fl") {
            predictor = 1;
            columns = 1;
            colors = 1;
            bits = 8;
            if (params instanceof PDFDict) {
                dict = (PDFDict) params;
                
                predictorObj = dict.lookup("/Predictor");
                if (predictorObj instanceof Integer)
                {
                    predictor = ((Integer) predictorObj).intValue();
                }
                columnsObj = dict.lookup("/Columns");
                if (columnsObj instanceof Integer)
                {
                    columns = ((Integer) columnsObj).intValue();
                }
                colorsObj = dict.lookup("/Colors");
                if (colorsObj instanceof Integer)
                {
                    colors = ((Integer) colorsObj).intValue();
                }
                bitsObj = dict.lookup("/BitsPerComponent");
                if (bitsObj instanceof Integer)
                {
                    bits = ((Integer) bitsObj).intValue();
                }
                else 
                {
                    // /BPC is consulted only when /BitsPerComponent is absent or is not an
                    // Integer.
                    bitsObj = dict.lookup("/BPC");
                    if (bitsObj instanceof Integer)
                    {
                        bits = ((Integer) bitsObj).intValue();
                    }
                }
            }
            // Predictor 1 or 2, or exactly 4 colors, selects FastFlateStream. For example,
            // predictor 12 with 3 colors uses FlateStream, while predictor 12 with 4 colors uses
            // FastFlateStream.
            if( (predictor == 1) || (predictor == 2) || colors == 4)
            	str = new FastFlateStream(str, predictor, columns, colors, bits);
            else
            	str = new FlateStream(str, predictor, columns, colors, bits);
            
        } else if (name == "/JPXDecode") {
            str = new JPXStream(str);
        } else if (name == "/JBIG2Decode") {
            // The globals object is passed through as looked up, or null when there is no params
            // dictionary.
            globalsStr = null;
            if (params instanceof PDFDict) {
                dict = (PDFDict) params;
                globalsStr = dict.lookup("/JBIG2Globals");
            }
            str = new JBIG2Stream(str, globalsStr);
        } else {
            // An unknown name is reported with the current stream position, and the stream is
            // wrapped in an EOFStream.
            PDFError.error(getPos(), "Unknown filter '" + name + "'");
            str = new EOFStream(str);
        }
        return str;
    }

    /**
     * With no filter, returns this unchanged. Abbreviated /F and /DP keys are used only when the
     * full keys are absent. Array filters are applied in order, each wrapping the previous result,
     * so the first listed decoder sits innermost.
     */
    PDFStream addFilters(PDFDict dict) {
        PDFStream str;
        Object filterObj, paramsObj, filterElem, paramsElem;
        int i;

        str = this;
        filterObj = dict.lookup("/Filter");
        if (filterObj == null) {
            filterObj = dict.lookup("/F");
        }
        paramsObj = dict.lookup("/DecodeParms");
        if (paramsObj == null) {
            paramsObj = dict.lookup("/DP");
        }
        if (filterObj instanceof String && ((String) filterObj).startsWith("/")) {
            // A single filter wraps this directly, with the whole params object as its parameters.
            str = makeFilter((String) filterObj, this, paramsObj);
        } else if (filterObj instanceof PDFArray) {
            for (i = 0; i < ((PDFArray) filterObj).getLength(); ++i) {
                filterElem = ((PDFArray) filterObj).get(i);
                // Parameters pair with filters by index only when /DecodeParms is an array; a
                // single dictionary alongside a filter array is not used.
                if (paramsObj instanceof PDFArray) {
                    paramsElem = ((PDFArray) paramsObj).get(i);
                } else {
                    paramsElem = null;
                }
                if (filterElem instanceof String && ((String) filterElem).startsWith("/")) {
                    str = makeFilter((String) filterElem, str, paramsElem);
                } else {
                    PDFError.error(getPos(), "Bad filter name");
                    // A non-name entry wraps the current chain in an EOFStream, and the later
                    // filters still wrap on top of it.
                    str = new EOFStream(str);
                }
            }
        } else if (filterObj != null) {
            // A /Filter of any other type is reported, and the stream comes back undecoded.
            PDFError.error(getPos(), "Bad 'Filter' attribute in stream");
        }
        return str;
    }

    void close() {
    }

    abstract BaseStream getBaseStream();

    abstract int getChar();

    public abstract PDFDict getDict();

    ImageParams getImageParams() {
        return new ImageParams();
    }

    int getLength() {
        return 0;
    }

    /**
     * Reads one line into buf, ending at LF, CR or CRLF; both bytes of CRLF are consumed and no
     * terminator is stored. Returns -1 only when already at the end. Characters past buf.length
     * are read and dropped, and the count is capped at buf.length. For example, "abc\r\nx" with a
     * 2-char buf stores "ab", returns 2 and leaves 'x' next.
     */
    int getLine(char[] buf) {
        if (lookChar() == -1)
			return -1;

        int i = 0;
        var size = buf.length;

        for (var c = getChar(); c != '\n' && c != -1; c = getChar()) {
            if (c == '\r') {
                if (lookChar() == '\n') {
                    getChar();
                }
                break;
            } else if (i < size) {
                buf[i] = (char) c;
            }
            i++;
        }
        return i >= size ? size : i;
    }

    PDFStream getNextStream() {
        return null;
    }

    String getPSFilter(int psLevel, String indent) {
        return "";
    }

    abstract int getPos();

    /**
     * Raw access exists only in subclasses that override this method; the base class always
     * throws.
     */
    int getRawChar() {
        throw new InternalException("called getRawChar() on non-predictor stream");
    }

    abstract PDFStream getUndecodedStream();

    boolean isBinary() {
        return isBinary(true);
    }

    abstract boolean isBinary(boolean last);

    boolean isEncoder() {
        return false;
    }

    abstract int lookChar();

    /**
     * Read up to n bytes from the stream and store them in the array b starting at offset.
     * Returns the actual number of bytes read or -1 if no more bytes are available.
     */
    public int read(byte [] b, int offset, int n) throws java.io.IOException {

        // Each byte stored is the low 8 bits of getChar. The result is -1 only when the first read
        // hits the end, fewer than n when the end comes midway, and 0 when n <= 0.
        int cnt = 0;
        while (cnt < n) {
            int c = getChar();
            if (c != -1) {
                b[offset] = (byte) c;
            } else {
                if (cnt == 0) {
                    cnt = -1;
                }
                break;
            }
            cnt++;
            offset++;
        }

        return cnt;
    }

    abstract void reset();

    /**
     * Shorthand for setPos(pos, 0).
     */
    void setPos(int pos) {
        setPos(pos, 0);
    }

    abstract void setPos(int i, int j);

    public String toString() {
        return "<stream>";
    }

}
