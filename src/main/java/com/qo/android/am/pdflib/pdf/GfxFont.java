/*
 * Builds a font model from a PDF font dictionary and supplies shared helpers to its subclasses.
 * makeFont reads /Subtype and /BaseFont and builds either a Gfx8BitFont or a GfxCIDFont. The
 * protected helpers read the font descriptor's flags, metrics, bounding box and embedded-file
 * reference, and correct the font type to match that file. They also load font bytes from an
 * embedded stream or an external file found by name, and build or reuse a cached Unicode mapping
 * from /ToUnicode. Public fields such as fontFile and glyphPaths hold the loaded font program, and
 * loadGlyphPath delegates to fontFile.
 */
package com.qo.android.am.pdflib.pdf;

import android.graphics.Path;

import com.qo.android.am.pdflib.fofi.FoFiBase;
import com.qo.android.am.pdflib.render.RgxFont;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Base class for font
 * Responsible to identify font and process Font dictionary
 */
public abstract class GfxFont implements Cloneable{


        @Override
    public Object clone() {
        return null;
    }

        public abstract void getGlyphWidths(char[] chars, int start, int length, int mode, float[] widths);
        /**
         * The base class returns 0, which is horizontal writing mode in PDF terms; subclasses may
         * override it.
         */
        public int getWMode()
        {
            return 0;
        }
        /**
         * Holds one of the fontXxx type constants below; readFontDescriptor may rewrite it to
         * match the embedded file it finds.
         */
        protected int type;
        protected PDFRef id;
        protected String name;
        protected String origName;
        public String shortName;
        protected int flags;
        protected String embFontName;
        protected PDFRef embFontID;
        protected String extFontFile;
        /**
         * Six entries, the usual PDF affine matrix layout; copied by value in clone(GfxFont).
         */
        protected float[] fontMat = new float[6];
        /**
         * Filled element by element from /FontBBox in readFontDescriptor; entries that are missing
         * or not numeric keep their previous value.
         */
        protected float[] fontBBox = new float[4];
        protected int missingWidth;
        protected int ascent;
        protected int descent;
        protected CharCodeToUnicode ctu;
        /**
         * One of the FONTSRC_ constants, set only through setFontSrc.
         */
        protected int fontSrc;
        /**
         * The bit values match the masks tested by isFixedWidth, isSerif, isSymbolic, isItalic and
         * isBold; for example flags 262210 (0x40042) reports bold, italic and serif.
         */
        public static final int fontFixedWidth = 1;
        public static final int fontSerif = 2;
        public static final int fontSymbolic = 4;
        public static final int fontItalic = 64;
        public static final int fontBold = 262144;
        public static final int fontUnknownType = 1;
        public static final int fontType1 = 2;
        public static final int fontType1C = 3;
        public static final int fontType1COT = 4;
        public static final int fontType3 = 5;
        public static final int fontTrueType = 6;
        public static final int fontTrueTypeOT = 7;
        public static final int fontCIDType0 = 8;
        public static final int fontCIDType0C = 9;
        public static final int fontCIDType0COT = 10;
        public static final int fontCIDType2 = 11;
        public static final int fontCIDType2OT = 12;
        public static final int FONTSRC_EMBEDDED = 1;
        public static final int FONTSRC_RGL = 2;
        public static final int FONTSRC_TYPE3 = 3;
        public static final int FONTSRC_SYSTEM = 4;
        /**
         * Extension lists passed to GlobalParams.findFontFile by findExtFontFile, chosen by
         * whether the type is Type 1 or TrueType.
         */
        private static final String[] type1Exts = new String[] { ".pfa", ".pfb", ".ps", "" };
        private static final String[] ttExts = new String[] { ".ttf" };
        public FoFiBase fontFile;
        public RgxFont rgxFont;
        public int[] charToGlyphTable;
        public boolean[] glyphPathLoaded;
        public Path[] glyphPaths;
        public float glyphBoxHeight;
        public boolean bHintedFont;
        
        GfxFont()
        {
            bHintedFont = false;
        }
        
        /**
         * Leaves type, flags and metrics at their defaults; subclasses fill them in. embFontID
         * must start as null because readFontDescriptor tests it for null to decide whether to try
         * /FontFile2 and /FontFile3.
         */
        GfxFont(final PDFRef fontRef, final String tag1)
        {
            bHintedFont = false;
            id = fontRef;
            name = tag1;
            origName = name;
            embFontName = null;
            embFontID = null;
            extFontFile = null;
            ctu = null;
        }

        /**
         * Returns null only when GfxCIDFont construction throws SyntaxException. Any other
         * subtype, including a missing one, still yields a Gfx8BitFont marked fontUnknownType
         * after an error is logged.
         */
        public static GfxFont makeFont(final XRef xref, final String tagA, final PDFRef pdfRef, final PDFDict fontDict) {
            String nameIn = null;
            // nameIn stays null unless /BaseFont is a name beginning with '/', and the slash is
            // stripped, so "/Helvetica" becomes "Helvetica".
            Object name = fontDict.lookup("/BaseFont");
            if (name instanceof String && ((String)name).startsWith("/")) {
                nameIn = ((String)name).substring(1);
            }
            GfxFont gfxFont = null;
            final Object subType = fontDict.lookup("/Subtype");
            if (subType == "/Type1" || subType == "/MMType1") {
                gfxFont = new Gfx8BitFont(xref, pdfRef, nameIn, fontType1, fontDict);
            } else if (subType == "/Type1C") {
                gfxFont = new Gfx8BitFont(xref, pdfRef, nameIn, fontType1C, fontDict);
            } else if (subType == "/Type3") {
                gfxFont = new Gfx8BitFont(xref, pdfRef, nameIn, fontType3, fontDict);
            } else if (subType == "/TrueType") {
                gfxFont = new Gfx8BitFont(xref, pdfRef, nameIn, fontTrueType, fontDict);
            } else if (subType == "/Type0") {
                try {
                    gfxFont = new GfxCIDFont(xref, pdfRef, nameIn, fontDict);
                } catch (SyntaxException e) {
                    PDFError.error(-1, e.getMessage());
                    return null;
                }
            } else {
                final String subTypeStr = (subType instanceof String)?(String)subType:"???";
                PDFError.error(-1, "Unknown font type: '" + subTypeStr + "'");
                gfxFont = new Gfx8BitFont(xref, pdfRef, nameIn, fontUnknownType, fontDict);
            }
            // Drops the first character of the resource tag, so "/F1" becomes "F1"; tagA must
            // therefore be at least one character long.
            gfxFont.shortName = tagA.substring(1);
            return gfxFont;
        }
        
        /**
         * Copies state into an already-built target. this.id must be non-null because it is read
         * without a check. Besides ctu and fontSrc, the rendering fields (fontFile, rgxFont, glyph
         * tables and paths), shortName and bHintedFont are also left untouched on the target.
         */
        protected void clone(final GfxFont gfxFont) {
            gfxFont.id = new PDFRef(this.id.getNum(), this.id.getGen());
            if(this.name != null){
                gfxFont.name = new String(this.name);
            }
            if(this.origName != null){
                gfxFont.origName = new String(this.origName);
            }
            gfxFont.type = type;
            gfxFont.flags = flags;
            if(this.embFontName != null){
                gfxFont.embFontName = new String(this.embFontName);
            }
            if(this.embFontID != null){
                gfxFont.embFontID = new PDFRef(this.embFontID.getNum(), this.embFontID.getGen());
            }
            if(this.extFontFile != null){
                gfxFont.extFontFile = new String(this.extFontFile);
            }
            gfxFont.fontMat = this.fontMat.clone();
            gfxFont.fontBBox = this.fontBBox.clone();
            gfxFont.missingWidth = this.missingWidth;
            gfxFont.ascent = this.ascent;
            gfxFont.descent = this.descent;
            
            // ctu and fontSrc are not copied
        }
        
        /**
         * Looks up an external font file by name for Type 1 and TrueType fonts.
         */
        protected void findExtFontFile() {
            // Only fontType1 and fontTrueType are looked up; for every other type, and when name
            // is null, extFontFile keeps its current value, so type must already be final when
            // this runs.
            if (this.name != null) {
                if (this.type == fontType1) {
                    extFontFile = (GlobalParams.obj.findFontFile(this.name, type1Exts));
                } else if (this.type == fontTrueType) {
                    extFontFile = (GlobalParams.obj.findFontFile(this.name, ttExts));
                }
            }
        }
        
        public int getType() {
            return this.type;
        }
        public boolean isCIDFont() {
            return false;
        }
        
        public int getFontSrc(){
            return fontSrc;
        }
        
        abstract void getNextChar(final GfxFontChar fontChar, final String text, final int pos, final int len);

        public PDFRef getID() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public String getOrigName() {
            return this.origName;
        }
        
        public float[] getFontMatrix() {
            return this.fontMat;
        }
        
        public float[] getFontBBox() {
            return this.fontBBox;
        }
        
        public boolean isFixedWidth() {
            // Each is... test checks one bit of the descriptor /Flags value against the matching
            // font... constant declared above.
            return (this.flags & 0x1) != 0x0;
        }
        
        public boolean isSerif() {
            return (this.flags & 0x2) != 0x0;
        }
        
        public boolean isSymbolic() {
            return (this.flags & 0x4) != 0x0;
        }
        
        public boolean isItalic() {
            return (this.flags & 0x40) != 0x0;
        }
        
        public boolean isBold() {
            return (this.flags & 0x40000) != 0x0;
        }

        public int getFlags() {
            return this.flags;
        }
        
        int getAscent() {
            return this.ascent;
        }
        
        int getDescent() {
            return this.descent;
        }
        
        String getEmbeddedFontName() {
            return this.embFontName;
        }
        
        PDFRef getEmbeddedFontID() {
            return this.embFontID;
        }
        
        String getExtFontFile() {
            return this.extFontFile;
        }
        
        public int getMissingWidth() {
            return this.missingWidth;
        }
        
        public CharCodeToUnicode getToUnicode() {
            return this.ctu;
        }
        
        public void loadGlyphPath(final int n) {
            // fontFile must already be loaded; the call goes straight to it with no null check.
            this.fontFile.loadGlyphPath(n);
        }
        
        public void setFontSrc(final int fontSrc) {
            this.fontSrc = fontSrc;
        }
        
        /**
         * The type argument, not this.type, decides whether the /Length1 fast path is tried. On a
         * non-stream object the error is logged, embFontID is cleared so later checks see the font
         * as not embedded, and null is returned.
         */
        byte[] readEmbFontFile(final XRef xRef, final int type) {
            byte[] result = null;
            final Object fetch = xRef.fetch(this.embFontID);
            if (!(fetch instanceof PDFStream)) {
                PDFError.error(-1, "Embedded font file is not a stream");
                this.embFontID = null;
                return null;
            }
            final PDFStream pdfStream = (PDFStream)fetch;
            // TrueType: first try reading exactly /Length1 bytes
            if (type == fontTrueType) {
                final Object length1Obj = pdfStream.getDict().lookup("/Length1");
                // /Length1 is taken as the exact size of a TrueType program. The fast path
                // succeeds only if exactly that many bytes are read and one more read then returns
                // nothing; a short or longer stream falls through to the generic read.
                if (length1Obj instanceof Integer && (int)length1Obj >= 0) {
                    final int length1 = (int)length1Obj;
                    try {
                        result = new byte[length1];
                        pdfStream.reset();
                        if (pdfStream.read(result, 0, length1) != length1 || pdfStream.read(new byte[1], 0, 1) > 0) {
                            pdfStream.close();
                            result = null;
                        }
                        else {
                            pdfStream.close();
                            return result;
                        }
                    }
                    catch (IOException ex) {}
                    catch (OutOfMemoryError err) {
                        result = null;
                    }
                }
            }
            // read the whole stream, doubling the buffer as needed
            try {
                // Example: a 45000-byte stream. The first read asks for 30000 and gets 30000, so
                // the buffer doubles to 60000. The second read asks for the 30000-byte free tail,
                // gets 15000, and the result is trimmed to 45000 bytes.
                int size = 30000;
                int len = 0;
                int toRead = size;
                byte[] buf = new byte[size];
                pdfStream.reset();
                result = null;
                while (true) {
                    // Each read asks for exactly the free tail of the buffer; after doubling, the
                    // free tail equals the old size, held in toRead.
                    final int n = pdfStream.read(buf, len, toRead);
                    if (n > 0) {
                        len += n;
                    }
                    // A read shorter than the request, including -1 at end of stream, ends the
                    // loop; the data is trimmed to the len bytes actually read.
                    if (n < toRead) {
                        result = new byte[len];
                        System.arraycopy(buf, 0, result, 0, len);
                        pdfStream.close();
                        return result;
                    }
                    final int oldSize = size;
                    // Doubling keeps the number of copies logarithmic in the stream size; the
                    // copied prefix is exactly len bytes, which equals oldSize at this point.
                    size += size;
                    result = new byte[size];
                    System.arraycopy(buf, 0, result, 0, len);
                    toRead = oldSize;
                    buf = result;
                }
            }
            catch (IOException ex5) {}
            return result;
        }
        
        /**
         * Loads the whole file named by extFontFile into one array, whose size comes from the file
         * length cast to int. A missing file and a read error are each logged and give null.
         */
        byte[] readExtFontFile() {
            byte[] array = null;
            RandomAccessFile randomAccessFile;
            try {
                randomAccessFile = new RandomAccessFile(this.extFontFile, "r");
            }
            catch (FileNotFoundException ex) {
                PDFError.error(-1, "External font file '" + this.extFontFile + "' vanished");
                return null;
            }
            try {
                array = new byte[(int)randomAccessFile.length()];
                randomAccessFile.readFully(array);
                randomAccessFile.close();
            }
            catch (IOException ex2) {
                PDFError.error(-1, "Error reading external font file '" + this.extFontFile + "'");
                array = null;
            }
            return array;
        }

        /**
         * missingWidth is reset to 0 up front, so a descriptor without /MissingWidth yields 0.
         * flags, ascent and descent keep their prior values unless the descriptor supplies usable
         * ones.
         */
        protected void readFontDescriptor(final XRef xRef, final PDFDict pdfDict) {
            this.missingWidth = 0;
            Object fetch = pdfDict.lookup("/FontDescriptor");
            if (fetch instanceof PDFDict) {
                final PDFDict fontDesc = (PDFDict)fetch;
                fetch = fontDesc.lookup("/Flags");
                if (fetch instanceof Integer) {
                    this.flags = (int)fetch;
                }
                fetch = fontDesc.lookup("/FontName");
                if (fetch instanceof String && ((String)fetch).startsWith("/")) {
                    this.embFontName = ((String)fetch).substring(1);
                }
                // lookupNF keeps the indirect reference rather than resolving it, because
                // embFontID is stored as a PDFRef and fetched later by readEmbFontFile.
                fetch = fontDesc.lookupNF("/FontFile");
                if (fetch instanceof PDFRef) {
                    this.embFontID = (PDFRef)fetch;
                    if (this.type != fontType1) {
                        PDFError.error(-1, "Mismatch between font type and embedded font file");
                        this.type = fontType1;
                    }
                }
                // Priority is /FontFile, then /FontFile2, then /FontFile3; each later key is read
                // only while no earlier one has set embFontID.
                if (this.embFontID == null) {
                    fetch = fontDesc.lookupNF("/FontFile2");
                    if (fetch instanceof PDFRef) {
                        this.embFontID = (PDFRef)fetch;
                        if (this.type != fontTrueType && this.type != fontCIDType2) {
                            PDFError.error(-1, "Mismatch between font type and embedded font file");
                            // A CID Type 0 font carrying a TrueType file becomes fontCIDType2; any
                            // other mismatch becomes plain fontTrueType.
                            this.type = ((this.type == fontCIDType0) ? fontCIDType2 : fontTrueType);
                        }
                    }
                }
                if (this.embFontID == null) {
                    fetch = fontDesc.lookupNF("/FontFile3");
                    if (fetch instanceof PDFRef) {
                        // Unlike /FontFile and /FontFile2, the stream is fetched here because its
                        // own /Subtype decides the font type. embFontID is set only for a
                        // recognised subtype, so an unknown subtype leaves the font unembedded.
                        final Object fetch2 = xRef.fetch((PDFRef)fetch);
                        if (fetch2 instanceof PDFStream) {
                            final Object lookup = ((PDFStream)fetch2).getDict().lookup("/Subtype");
                            if (lookup == "/Type1") {
                                this.embFontID = (PDFRef)fetch;
                                if (this.type != fontType1) {
                                    PDFError.error(-1, "Mismatch between font type and embedded font file");
                                    this.type = fontType1;
                                }
                            }
                            else if (lookup == "/Type1C") {
                                this.embFontID = (PDFRef)fetch;
                                if (this.type != fontType1 && this.type != fontType1C) {
                                    PDFError.error(-1, "Mismatch between font type and embedded font file");
                                }
                                // The type becomes fontType1C even after a mismatch is logged,
                                // unlike the Type1 and TrueType branches, which set the type only
                                // when it differs.
                                this.type = fontType1C;
                            }
                            else if (lookup == "/TrueType") {
                                this.embFontID = (PDFRef)fetch;
                                if (this.type != fontTrueType) {
                                    PDFError.error(-1, "Mismatch between font type and embedded font file");
                                    this.type = fontTrueType;
                                }
                            }
                            else if (lookup == "/CIDFontType0C") {
                                this.embFontID = (PDFRef)fetch;
                                if (this.type != fontCIDType0) {
                                    PDFError.error(-1, "Mismatch between font type and embedded font file");
                                }
                                this.type = fontCIDType0C;
                            }
                            else if (lookup == "/OpenType") {
                                // An OpenType wrapper maps the current type to its OT variant:
                                // TrueType to fontTrueTypeOT, Type1 to fontType1COT, CIDType0 to
                                // fontCIDType0COT and CIDType2 to fontCIDType2OT. Any other type
                                // is logged and left unchanged.
                                this.embFontID = (PDFRef)fetch;
                                if (this.type == fontTrueType) {
                                    this.type = fontTrueTypeOT;
                                }
                                else if (this.type == fontType1) {
                                    this.type = fontType1COT;
                                }
                                else if (this.type == fontCIDType0) {
                                    this.type = fontCIDType0COT;
                                }
                                else if (this.type == fontCIDType2) {
                                    this.type = fontCIDType2OT;
                                }
                                else {
                                    PDFError.error(-1, "Mismatch between font type and embedded font file");
                                }
                            }
                            else {
                                PDFError.error(-1, "Unknown embedded font type '" + ((lookup instanceof String)?((String)lookup):"???") + "'");
                            }
                        }
                    }
                }
                fetch = fontDesc.lookup("/MissingWidth");
                if (fetch instanceof Number) {
                    this.missingWidth = ((Number)fetch).intValue();
                }
                fetch = fontDesc.lookup("/Ascent");
                if (fetch instanceof Number) {
                    final int ascentA = ((Number)fetch).intValue();
                    // A zero /Ascent is ignored so that an existing nonzero value is not
                    // overwritten.
                    if (ascentA != 0) {
                        this.ascent = ascentA;
                    }
                }
                fetch = fontDesc.lookup("/Descent");
                if (fetch instanceof Number) {
                    final int descentA = ((Number)fetch).intValue();
                    if (descentA != 0) {
                        this.descent = descentA;
                    }
                    // Descent is kept negative, below the baseline; for example /Descent 200 is
                    // stored as -200. The sign check runs whenever /Descent is numeric, even if
                    // its value was zero and the prior descent is kept.
                    if (this.descent > 0) {
                        this.descent = -this.descent;
                    }
                }
                fetch = fontDesc.lookup("/FontBBox");
                if (fetch instanceof PDFArray) {
                    // Reads at most four entries, so a shorter array updates only the leading
                    // corners and extra entries are ignored.
                    for (int i = 0; i < 4 && i < ((PDFArray)fetch).getLength(); ++i) {
                        final Object value = ((PDFArray)fetch).get(i);
                        if (value instanceof Number) {
                            this.fontBBox[i] = ((Number)value).floatValue();
                        }
                    }
                }
            }
        }
        
        /**
         * When ctu is null and /ToUnicode is an indirect reference, a mapping already cached under
         * that reference is returned without reading the stream. Otherwise the stream is read and,
         * when a ctu is passed in, merged into it, so the same object comes back; if not, a new
         * one is parsed and cached.
         */
        protected CharCodeToUnicode readToUnicodeCMap(final PDFDict pdfDict, final int nBits, CharCodeToUnicode ctu) {
            PDFRef pdfRef = null;
            if (ctu == null) {
                final Object lookupNF = pdfDict.lookupNF("/ToUnicode");
                if (lookupNF instanceof PDFRef) {
                    pdfRef = (PDFRef)lookupNF;
                    if ((ctu = GlobalParams.obj.getCIDToUnicode(null, pdfRef)) != null) {
                        return ctu;
                    }
                }
            }
            // This second lookup resolves the reference, whereas the lookupNF above only captured
            // it as the cache key. pdfRef stays null when /ToUnicode is a direct stream or when
            // ctu was passed in.
            final Object lookup = pdfDict.lookup("/ToUnicode");
            if (!(lookup instanceof PDFStream)) {
                ctu = null;
            }
            else {
                final PDFStream pdfStream = (PDFStream)lookup;
                pdfStream.reset();
                int len = 0;
                // Same doubling read as readEmbFontFile but starting at 2048 bytes. Example: a
                // 3000-byte CMap fills the first 2048, the buffer grows to 4096, the next read
                // asks for 2048 and gets 952, and len ends at 3000.
                int size = 2048;
                int toRead = 2048;
                byte[] buf = new byte[2048];
                try {
                    while (true) {
                        final int read = pdfStream.read(buf, len, toRead);
                        if (read > 0) {
                            len += read;
                        }
                        if (read < toRead) {
                            break;
                        }
                        final int newSize = size + size;
                        final byte[] newBuf = new byte[newSize];
                        System.arraycopy(buf, 0, newBuf, 0, len);
                        buf = newBuf;
                        toRead = size;
                        size = newSize;
                    }
                }
                catch (IOException ex) {}
                final byte[] data = new byte[len];
                System.arraycopy(buf, 0, data, 0, len);
                pdfStream.close();
                if (ctu != null) {
                    ctu.mergeCMap(data, nBits);
                }
                else {
                    // nBits is passed on unchanged as the code width used for parsing; the parsed
                    // mapping is cached under pdfRef, which may be null.
                    ctu = CharCodeToUnicode.parseCMap(pdfRef, data, nBits);
                    GlobalParams.obj.addToCache(ctu);
                }
            }
            return ctu;
        }
}
