/*
 * Finds the last startxref offset near the end of the file, then follows the chain of xref
 * sections from there; each section returns the offset of the one before it. All sections are
 * merged into three parallel arrays (offsets, gens, types) indexed by object number, keeping the
 * first entry seen for each object. When the chain fails or its trailer has no usable catalog,
 * constructXRef scans every line of the file instead. fetch then uses the arrays to parse an
 * object in place or out of an object stream, decrypting with the key that checkEncrypted sets.
 * Container objects are kept in a weakly held cache, which checkEncrypted and constructXRef clear.
 */
package com.qo.android.am.pdflib.pdf;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * The cross-reference data of a file: where each object stands (an offset, or an index in an
 * object stream), the trailer dictionary, and the key of an encrypted file. Reads xref tables,
 * xref streams and the /Prev chain of incremental updates; when they cannot be read the table is
 * rebuilt by scanning the file for "n g obj" and "trailer". Parsed objects are kept in objCache
 * (object number to WeakReference).
 */
public class XRef {

    /**
     * Values stored in types[]: free; at a byte offset in the file; or inside an object stream,
     * whose number is held in offsets[] and the object's index in gens[].
     */
    static final int ENTRY_FREE = 0;
    static final int ENTRY_UNCOMPRESSED = 1;
    static final int ENTRY_COMPRESSED = 2;

    private BaseStream str;
    /**
     * Offset of the file within the base stream; every position in offsets[] is relative to it.
     */
    private int start;
    /**
     * Length of the three arrays, grown by ensureSize; object numbers at or above it are unknown.
     */
    private int size;
    private int[] offsets;
    private int[] gens;
    private byte[] types;
    private PDFDict trailerDict;
    /**
     * The startxref offset, kept even if the chain later fails.
     */
    private int lastXRefPos;
    /**
     * Cleared by any parse failure; the constructor then falls back to a rebuild.
     */
    private boolean ok;

    private boolean encrypted;
    private byte[] fileKey;
    private int keyLength;
    private int permFlags;
    private boolean ownerPasswordOk;

    private Hashtable objCache = new Hashtable();
    private Hashtable colorMapCache = new Hashtable();
    /**
     * Offsets of every line that starts with endstream, found by constructXRef in file order. It
     * is null until a rebuild, which switches findEndStream from a forward search to a lookup.
     */
    private int[] streamEnds;

    XRef(BaseStream strA) throws DamagedException {
        str = strA;
        start = str.getStart();
        size = 0;
        offsets = new int[0];
        gens = new int[0];
        types = new byte[0];
        ok = true;
        permFlags = 0xfffc;

        // A 0 from getStartXref means no startxref was found; any other value starts the chain.
        int pos = getStartXref();
        if (pos > 0) {
            lastXRefPos = pos;
            Hashtable seen = new Hashtable();
            // seen stops a /Prev chain that loops back on itself, so each section is read at most
            // once.
            while (pos > 0 && ok && seen.get(new Integer(pos)) == null) {
                seen.put(new Integer(pos), Boolean.TRUE);
                pos = readXRef(pos);
            }
        } else {
            ok = false;
        }
        // The chain is accepted only if the trailer's /Root is a reference that fetches as a
        // dictionary; otherwise the whole table is rebuilt from a scan.
        if (!ok || trailerDict == null || !(trailerDict.lookupNF("/Root") instanceof PDFRef)
                || !(fetch((PDFRef) trailerDict.lookupNF("/Root")) instanceof PDFDict)) {
            if (!constructXRef()) {
                throw new DamagedException("Couldn't read xref table");
            }
        }
    }

    // ---------------------------------------------------------------- reading

    /** The offset after the last "startxref", 0 if there is none. */
    private int getStartXref() {
        // Only the last 1024 bytes are searched, or the whole file if it is shorter. lastIndexOf
        // picks the final startxref, which is the newest when updates are appended.
        int total = str.getLength();
        int n = Math.min(1024, total);
        str.setPos(start + total - n, 0);
        byte[] tail = new byte[n];
        int got = 0;
        int c;
        while (got < n && (c = str.getChar()) != -1) {
            tail[got++] = (byte) c;
        }
        // ISO-8859-1 maps each byte to one char, so string indices equal byte offsets in tail.
        String s = new String(tail, 0, got, java.nio.charset.StandardCharsets.ISO_8859_1);
        int i = s.lastIndexOf("startxref");
        if (i < 0) {
            return 0;
        }
        i += 9;
        while (i < s.length() && Lexer.isSpace(s.charAt(i))) {
            ++i;
        }
        int v = 0;
        boolean digits = false;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            v = v * 10 + (s.charAt(i++) - '0');
            digits = true;
        }
        // The digits after the keyword form the offset; for example, "startxref" followed by 1234
        // gives 1234, and no digits give 0.
        return digits ? v : 0;
    }

    private Parser parserAt(int pos) {
        // Positions are relative to start; streams are allowed so that an xref stream object can
        // be read.
        return new Parser(this, new Lexer(null, str.makeSubStream(start + pos, false, 0, null)), true);
    }

    /** Reads the section at pos; returns the /Prev offset, or 0. */
    private int readXRef(int pos) {
        Parser parser = parserAt(pos);
        Object obj = parser.getObj();
        // The keyword xref begins a classic table, while "n g obj" begins an xref stream object.
        if (obj == "xref") {
            return readXRefTable(parser);
        } else if (obj instanceof Integer) {
            Object gen = parser.getObj();
            Object kw = parser.getObj();
            if (gen instanceof Integer && kw == "obj") {
                // Starts over at pos; the three reads step past num, gen and obj, so the fourth
                // read is the stream object itself.
                parser = new Parser(this, new Lexer(null, str.makeSubStream(start + pos, false, 0, null)), true);
                parser.getObj();
                parser.getObj();
                parser.getObj();
                Object stm = parser.getObj();
                if (stm instanceof PDFStream) {
                    return readXRefStream((PDFStream) stm, true);
                }
            }
        }
        ok = false;
        return 0;
    }

    private void ensureSize(int n) {
        if (n <= size) {
            return;
        }
        // Growth at least doubles; for example, size 10 asked for 12 grows to 20. New slots are
        // free with offset -1, which marks them as not yet set by any section.
        int newSize = Math.max(n, size * 2);
        int[] o = new int[newSize];
        int[] g = new int[newSize];
        byte[] t = new byte[newSize];
        System.arraycopy(offsets, 0, o, 0, size);
        System.arraycopy(gens, 0, g, 0, size);
        System.arraycopy(types, 0, t, 0, size);
        for (int i = size; i < newSize; ++i) {
            o[i] = -1;
            t[i] = ENTRY_FREE;
        }
        offsets = o;
        gens = g;
        types = t;
        size = newSize;
    }

    private int readXRefTable(Parser parser) {
        Object obj;
        while (true) {
            obj = parser.getObj();
            if (obj == "trailer") {
                break;
            }
            if (!(obj instanceof Integer)) {
                ok = false;
                return 0;
            }
            int first = ((Integer) obj).intValue();
            obj = parser.getObj();
            if (!(obj instanceof Integer) || first < 0) {
                ok = false;
                return 0;
            }
            int n = ((Integer) obj).intValue();
            // A subsection lists n entries starting at object first; for example, "0 3" covers
            // objects 0, 1 and 2.
            ensureSize(first + n);
            for (int i = first; i < first + n; ++i) {
                Object off = parser.getObj();
                Object gen = parser.getObj();
                Object kind = parser.getObj();
                if (!(off instanceof Integer) || !(gen instanceof Integer) || !(kind instanceof String)) {
                    ok = false;
                    return 0;
                }
                // an entry of an older section does not replace a newer one
                if (offsets[i] == -1) {
                    if (kind == "n") {
                        offsets[i] = ((Integer) off).intValue();
                        gens[i] = ((Integer) gen).intValue();
                        types[i] = ENTRY_UNCOMPRESSED;
                    } else if (kind == "f") {
                        // A free entry gets offset 0 rather than -1, so it counts as set and an
                        // older section cannot fill it later.
                        offsets[i] = 0;
                        gens[i] = ((Integer) gen).intValue();
                        types[i] = ENTRY_FREE;
                    } else {
                        ok = false;
                        return 0;
                    }
                }
            }
        }
        obj = parser.getObj();
        if (!(obj instanceof PDFDict)) {
            ok = false;
            return 0;
        }
        PDFDict dict = (PDFDict) obj;
        // The newest section is read first, so its trailer is the one kept.
        if (trailerDict == null) {
            trailerDict = dict;
        }
        // a hybrid file keeps its newer objects in an xref stream
        Object stmPos = dict.lookupNF("/XRefStm");
        // The /XRefStm entries are read before /Prev is followed, so they take precedence over
        // older sections; the offset that call returns is dropped.
        if (stmPos instanceof Integer) {
            readXRef(((Integer) stmPos).intValue());
        }
        Object prev = dict.lookupNF("/Prev");
        return prev instanceof Integer ? ((Integer) prev).intValue() : 0;
    }

    private int readXRefStream(PDFStream xrefStr, boolean setTrailer) {
        PDFDict dict = xrefStr.getDict();
        Object obj = dict.lookupNF("/Size");
        if (!(obj instanceof Integer)) {
            ok = false;
            return 0;
        }
        int newSize = ((Integer) obj).intValue();
        // /Size sets the array length up front; /Index ranges beyond it grow the arrays further.
        ensureSize(newSize);
        obj = dict.lookupNF("/W");
        if (!(obj instanceof PDFArray) || ((PDFArray) obj).getLength() < 3) {
            ok = false;
            return 0;
        }
        // Each entry has three big-endian fields whose byte widths /W gives. For example, W [1 2
        // 1] means a type byte, a two-byte offset or stream number, and a one-byte generation or
        // index.
        int[] w = new int[3];
        for (int i = 0; i < 3; ++i) {
            Object wi = ((PDFArray) obj).get(i);
            if (!(wi instanceof Integer)) {
                ok = false;
                return 0;
            }
            w[i] = ((Integer) wi).intValue();
        }
        // Rewinds the decoded data so reading starts at the first entry.
        xrefStr.reset();
        Object idx = dict.lookupNF("/Index");
        // /Index lists pairs of first object and count; without it, one section covers objects 0
        // to /Size - 1.
        if (idx instanceof PDFArray) {
            PDFArray a = (PDFArray) idx;
            for (int i = 0; i + 1 < a.getLength(); i += 2) {
                if (!(a.get(i) instanceof Integer) || !(a.get(i + 1) instanceof Integer)) {
                    ok = false;
                    break;
                }
                readXRefStreamSection(xrefStr, w, ((Integer) a.get(i)).intValue(),
                        ((Integer) a.get(i + 1)).intValue());
            }
        } else {
            readXRefStreamSection(xrefStr, w, 0, newSize);
        }
        xrefStr.close();
        // setTrailer is false when constructXRef has already made this stream's dictionary the
        // trailer.
        if (setTrailer && trailerDict == null) {
            trailerDict = dict;
        }
        Object prev = dict.lookupNF("/Prev");
        return prev instanceof Integer ? ((Integer) prev).intValue() : 0;
    }

    private void readXRefStreamSection(PDFStream xrefStr, int[] w, int first, int n) {
        ensureSize(first + n);
        for (int i = first; i < first + n; ++i) {
            int[] f = new int[3];
            for (int k = 0; k < 3; ++k) {
                int v = 0;
                for (int j = 0; j < w[k]; ++j) {
                    int c = xrefStr.getChar();
                    if (c == -1) {
                        ok = false;
                        return;
                    }
                    // Bytes accumulate high byte first; for example, 0x01 then 0x2c gives 300.
                    v = (v << 8) + c;
                }
                f[k] = v;
            }
            // a missing type field means type 1
            int type = w[0] == 0 ? 1 : f[0];
            // As in the table reader, an entry already set by a newer section is left alone; a
            // type other than 0, 1 or 2 leaves the slot unset.
            if (offsets[i] == -1) {
                if (type == 0) {
                    offsets[i] = 0;
                    gens[i] = f[2];
                    types[i] = ENTRY_FREE;
                } else if (type == 1) {
                    offsets[i] = f[1];
                    gens[i] = f[2];
                    types[i] = ENTRY_UNCOMPRESSED;
                } else if (type == 2) {
                    offsets[i] = f[1];
                    gens[i] = f[2];
                    types[i] = ENTRY_COMPRESSED;
                }
            }
        }
    }

    /**
     * Rebuilds the table by scanning the whole file. True when a trailer with a catalog is found.
     */
    private boolean constructXRef() {
        PDFError.error(-1, "PDF file is damaged - attempting to reconstruct xref table...");
        // All entries, the trailer and cached objects are discarded, so nothing from the failed
        // chain survives the rebuild.
        size = 0;
        offsets = new int[0];
        gens = new int[0];
        types = new byte[0];
        trailerDict = null;
        objCache.clear();
        boolean gotRoot = false;

        int total = str.getLength();
        // The whole file is copied into memory and scanned line by line; n may end below total if
        // the stream ends early.
        byte[] data = new byte[total];
        str.setPos(start, 0);
        int n = 0;
        int c;
        while (n < total && (c = str.getChar()) != -1) {
            data[n++] = (byte) c;
        }
        java.util.Vector ends = new java.util.Vector();
        int lineStart = 0;
        while (lineStart < n) {
            int p = lineStart;
            while (p < n && Lexer.isSpace(data[p] & 0xff)) {
                ++p;
            }
            // The trailer is parsed right after its keyword, with streams off. Each trailer with a
            // /Root reference replaces the previous one, so the last one in the file wins.
            if (startsWith(data, n, p, "trailer")) {
                Parser parser = new Parser(this, new Lexer(null, str.makeSubStream(start + p + 7, false, 0, null)), false);
                Object obj = parser.getObj();
                if (obj instanceof PDFDict && ((PDFDict) obj).lookupNF("/Root") instanceof PDFRef) {
                    trailerDict = (PDFDict) obj;
                    gotRoot = true;
                }
            } else if (p < n && data[p] >= '0' && data[p] <= '9') {
                int num = 0;
                int q = p;
                // Accumulation stops once num reaches 100000000 or gen reaches 100000, which keeps
                // both within int range.
                while (q < n && data[q] >= '0' && data[q] <= '9' && num < 100000000) {
                    num = num * 10 + (data[q++] - '0');
                }
                if (q < n && Lexer.isSpace(data[q] & 0xff)) {
                    while (q < n && Lexer.isSpace(data[q] & 0xff)) {
                        ++q;
                    }
                    if (q < n && data[q] >= '0' && data[q] <= '9') {
                        int gen = 0;
                        while (q < n && data[q] >= '0' && data[q] <= '9' && gen < 100000) {
                            gen = gen * 10 + (data[q++] - '0');
                        }
                        while (q < n && Lexer.isSpace(data[q] & 0xff)) {
                            ++q;
                        }
                        // A line such as "12 0 obj" records object 12 at the line's first digit. A
                        // later copy with an equal or higher generation replaces an earlier one,
                        // so at equal generations the last definition wins.
                        if (startsWith(data, n, q, "obj")) {
                            ensureSize(num + 1);
                            if (types[num] == ENTRY_FREE || gen >= gens[num]) {
                                offsets[num] = p;
                                gens[num] = gen;
                                types[num] = ENTRY_UNCOMPRESSED;
                            }
                        }
                    }
                }
            } else if (startsWith(data, n, p, "endstream")) {
                // endstream offsets are collected in file order, so streamEnds ends up sorted.
                ends.addElement(new Integer(p));
            }
            // next line
            while (lineStart < n && data[lineStart] != '\n' && data[lineStart] != '\r') {
                ++lineStart;
            }
            while (lineStart < n && (data[lineStart] == '\n' || data[lineStart] == '\r')) {
                ++lineStart;
            }
        }
        streamEnds = new int[ends.size()];
        for (int i = 0; i < streamEnds.length; ++i) {
            streamEnds[i] = ((Integer) ends.elementAt(i)).intValue();
        }
        if (!gotRoot) {
            // a file with xref streams only: the last one with a /Root is the trailer
            for (int i = 0; i < size; ++i) {
                if (types[i] == ENTRY_UNCOMPRESSED) {
                    Object obj = fetch(i, gens[i]);
                    if (obj instanceof PDFStream && ((PDFStream) obj).getDict().is("/XRef")
                            && ((PDFStream) obj).getDict().lookupNF("/Root") instanceof PDFRef) {
                        trailerDict = ((PDFStream) obj).getDict();
                        gotRoot = true;
                        readXRefStream((PDFStream) obj, false);
                    }
                }
            }
            // Cleared because objects were fetched while the table was still incomplete.
            objCache.clear();
        }
        ok = gotRoot;
        return gotRoot;
    }

    private static boolean startsWith(byte[] data, int n, int p, String s) {
        // Compares bytes with the chars of s; false when s would run past n.
        if (p + s.length() > n) {
            return false;
        }
        for (int i = 0; i < s.length(); ++i) {
            if (data[p + i] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The offset of the first "endstream" after pos, -1 if none is known.
     */
    int findEndStream(int pos) {
        // Before any rebuild, the file is searched forward from pos for the keyword; after one,
        // the sorted streamEnds gives the first end at or after pos.
        if (streamEnds == null) {
            // search forward in the file
            str.setPos(start + pos, 0);
            String key = "endstream";
            int matched = 0;
            int p = pos;
            int c;
            while ((c = str.getChar()) != -1) {
                if (c == key.charAt(matched)) {
                    if (++matched == key.length()) {
                        // p is the position of the last matched char, so the result is the offset
                        // of the keyword's first e; a match ending at 109 gives 101.
                        return p - key.length() + 1;
                    }
                } else {
                    matched = c == 'e' ? 1 : 0;
                }
                ++p;
            }
            return -1;
        }
        for (int i = 0; i < streamEnds.length; ++i) {
            if (streamEnds[i] >= pos) {
                return streamEnds[i];
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- encryption

    /**
     * Sets up the file key from the trailer's /Encrypt dictionary. Throws EncryptedException when
     * neither password opens the file or the security handler is not the standard RC4 one.
     */
    void checkEncrypted(String ownerPassword, String userPassword) throws EncryptedException {
        // Needs the trailer to be read already; a file with no /Encrypt dictionary leaves every
        // field unchanged.
        Object encObj = trailerDict.lookup("/Encrypt");
        if (!(encObj instanceof PDFDict)) {
            return;
        }
        PDFDict enc = (PDFDict) encObj;
        encrypted = true;
        Object filter = enc.lookup("/Filter");
        if (filter != "/Standard") {
            PDFError.nonStandardSecurityHandler = true;
            throw new EncryptedException("Unknown security handler " + filter);
        }
        Object v = enc.lookup("/V");
        Object r = enc.lookup("/R");
        Object o = enc.lookup("/O");
        Object u = enc.lookup("/U");
        Object p = enc.lookup("/P");
        Object len = enc.lookup("/Length");
        Object em = enc.lookup("/EncryptMetadata");
        if (!(v instanceof Integer) || !(r instanceof Integer) || !(o instanceof PDFString)
                || !(u instanceof PDFString) || !(p instanceof Integer)) {
            throw new EncryptedException("Weird encryption info");
        }
        int encVersion = ((Integer) v).intValue();
        int encRevision = ((Integer) r).intValue();
        // Key length is in bytes: 5 by default, otherwise /Length divided by 8, so /Length 128
        // gives 16. Anything outside 5 to 16, or a version above 2 or revision above 3, is
        // refused.
        keyLength = 5;
        if (encVersion >= 2 && len instanceof Integer) {
            keyLength = ((Integer) len).intValue() / 8;
        }
        if (encVersion > 2 || encRevision > 3 || keyLength < 5 || keyLength > 16) {
            throw new EncryptedException("Unsupported version of encryption");
        }
        permFlags = ((Integer) p).intValue();
        String fileID = "";
        Object ids = trailerDict.lookup("/ID");
        // Only the first string of /ID is used.
        if (ids instanceof PDFArray && ((PDFArray) ids).get(0) instanceof PDFString) {
            fileID = ((PDFString) ((PDFArray) ids).get(0)).getString();
        }
        // /EncryptMetadata counts as true when it is absent or not a boolean.
        boolean encryptMetadata = !(em instanceof Boolean) || ((Boolean) em).booleanValue();
        // Sized for the longest allowed key, 16 bytes.
        byte[] key = new byte[16];
        int res = Decrypt.makeFileKey(encVersion, encRevision, keyLength,
                ((PDFString) o).getString(), ((PDFString) u).getString(), permFlags, fileID,
                ownerPassword, userPassword, key, encryptMetadata);
        if (res == Decrypt.incorrectPassword) {
            throw new EncryptedException("Incorrect password");
        }
        // Any result other than an incorrect password opens the file; ownerPasswordOk is true only
        // when the owner password matched.
        ownerPasswordOk = res == Decrypt.correctOwnerPassword;
        fileKey = key;
        // Objects cached before the key existed were parsed without decryption, so they are
        // dropped.
        objCache.clear();
    }

    boolean isEncrypted() {
        return encrypted;
    }

    int getKeyLength() {
        return keyLength;
    }

    /** Permission bit 3 (print); the owner password allows everything unless ignoreOwnerPW. */
    boolean okToPrint(boolean ignoreOwnerPW) {
        // Each check passes when the owner password matched and is not ignored, when the file is
        // not encrypted, or when the check's bit is set in /P; for example, /P -4 has bit 0x04 set
        // and allows printing.
        return (!ignoreOwnerPW && ownerPasswordOk) || !encrypted || (permFlags & 0x04) != 0;
    }

    boolean okToChange(boolean ignoreOwnerPW) {
        return (!ignoreOwnerPW && ownerPasswordOk) || !encrypted || (permFlags & 0x08) != 0;
    }

    boolean okToCopy(boolean ignoreOwnerPW) {
        return (!ignoreOwnerPW && ownerPasswordOk) || !encrypted || (permFlags & 0x10) != 0;
    }

    boolean okToAddNotes(boolean ignoreOwnerPW) {
        return (!ignoreOwnerPW && ownerPasswordOk) || !encrypted || (permFlags & 0x20) != 0;
    }

    // ---------------------------------------------------------------- objects

    boolean isOk() {
        return ok;
    }

    PDFDict getTrailerDict() {
        return trailerDict;
    }

    int getLastXRefPos() {
        return lastXRefPos;
    }

    BaseStream getStream() {
        return str;
    }

    public int getNumObjects() {
        return size;
    }

    /** The catalog dictionary (or whatever the trailer's /Root names). */
    Object getCatalog() {
        return trailerDict.lookup("/Root");
    }

    Object getDocInfo() {
        return trailerDict.lookup("/Info");
    }

    public Object fetch(PDFRef ref) {
        return fetch(ref.getNum(), ref.getGen());
    }

    /**
     * The object num gen, null when it is free, missing or cannot be read.
     */
    public synchronized Object fetch(int num, int gen) {
        // Object numbers outside the table give null without reading anything.
        if (num < 0 || num >= size) {
            return null;
        }
        WeakReference wr = (WeakReference) objCache.get(new Integer(num));
        // Only a cached array, dictionary or stream is returned. Anything else stored under this
        // number, such as an object put through objCachePut, is ignored and the object is parsed
        // again.
        if (wr != null) {
            Object cached = wr.get();
            if (cached instanceof PDFStream || cached instanceof PDFDict || cached instanceof PDFArray) {
                return cached;
            }
        }
        Object obj = null;
        if (types[num] == ENTRY_UNCOMPRESSED) {
            // An uncompressed object whose generation differs from the table's gives null;
            // compressed objects are looked up without comparing gen.
            if (gens[num] != gen) {
                return null;
            }
            Parser parser = new Parser(this, new Lexer(this, str.makeSubStream(start + offsets[num], false, 0, null)), true);
            Object n1 = parser.getObj();
            Object n2 = parser.getObj();
            Object kw = parser.getObj();
            // The object must begin with its own "num gen obj" header; any mismatch gives null.
            if (!(n1 instanceof Integer) || ((Integer) n1).intValue() != num || !(n2 instanceof Integer)
                    || ((Integer) n2).intValue() != gen || kw != "obj") {
                return null;
            }
            // fileKey is null for an unencrypted file, so strings and streams are returned as
            // stored.
            obj = parser.getObj(fileKey, num, gen);
        } else if (types[num] == ENTRY_COMPRESSED) {
            obj = fetchFromObjStream(offsets[num], gens[num], num);
        } else {
            return null;
        }
        // Keywords and other bare tokens are not objects; among strings, only names (starting with
        // /) pass.
        if (obj == Lexer.NULL || obj == Lexer.EOF || (obj instanceof String && !((String) obj).startsWith("/"))) {
            return null;
        }
        // a font or font file cached under the same number stays
        if ((obj instanceof PDFStream || obj instanceof PDFDict || obj instanceof PDFArray)
                && objCacheGet(num) == null) {
            objCache.put(new Integer(num), new WeakReference(obj));
        }
        return obj;
    }

    private Object fetchFromObjStream(int strNum, int index, int num) {
        // The object stream itself is fetched with generation 0 and cached like any other stream.
        Object so = fetch(strNum, 0);
        if (!(so instanceof PDFStream)) {
            return null;
        }
        PDFStream objStr = (PDFStream) so;
        Object firstObj = objStr.getDict().lookup("/First");
        Object nObj = objStr.getDict().lookup("/N");
        if (!(firstObj instanceof Integer) || !(nObj instanceof Integer)) {
            return null;
        }
        int first = ((Integer) firstObj).intValue();
        int n = ((Integer) nObj).intValue();
        // index counts from 0, so an index of n or higher is past the /N objects.
        if (index >= n) {
            return null;
        }
        // read the whole decoded stream, then parse from the object's offset
        objStr.reset();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        int c;
        while ((c = objStr.getChar()) != -1) {
            bytes.write(c);
        }
        byte[] data = bytes.toByteArray();
        // The header is the first /First bytes: pairs of object number and offset relative to
        // /First. For example, "12 0 15 40" puts object 15 at /First + 40.
        Parser parser = new Parser(null, new Lexer(null, new MemStream(data, 0, first, null)), false);
        int offset = -1;
        // Pairs are read in order up to index, and the pair at index must name num.
        for (int i = 0; i <= index; ++i) {
            Object on = parser.getObj();
            Object off = parser.getObj();
            if (!(on instanceof Integer) || !(off instanceof Integer)) {
                return null;
            }
            if (i == index) {
                if (((Integer) on).intValue() != num) {
                    return null;
                }
                offset = ((Integer) off).intValue();
            }
        }
        // An offset at or past the end of the data gives null.
        if (first + offset >= data.length) {
            return null;
        }
        // Objects inside an object stream are parsed with no decryption key and with streams
        // turned off.
        parser = new Parser(this, new Lexer(this, new MemStream(data, first + offset, data.length - first - offset, null)), false);
        return parser.getObj();
    }

    /** The cache of parsed objects and fonts: object number to a WeakReference. */
    public Hashtable getObjCache() {
        // The table itself is returned, so callers share the one that fetch reads and fills.
        return objCache;
    }

    public Object objCacheGet(int num) {
        WeakReference wr = (WeakReference) objCache.get(new Integer(num));
        return wr == null ? null : wr.get();
    }

    public void objCachePut(int num, Object obj) {
        // Once a live entry sits under a number, fetch never caches its own parsed object over it.
        objCache.put(new Integer(num), new WeakReference(obj));
    }

    public void colorMapCacheClear() {
        colorMapCache.clear();
    }
}
