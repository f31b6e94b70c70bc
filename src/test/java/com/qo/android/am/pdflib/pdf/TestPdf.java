/*
 * Assembles PDF bytes from object bodies kept in order: add and addStream append a body and return
 * its 1-based object number. encrypt adds the encryption dictionary and trailer entries and stores
 * the file key, and encData or encString then encrypt data for a given object number with that
 * key. bytes writes the header, each object, a cross-reference table of byte offsets and a trailer
 * naming object 1 as /Root, and writeTo saves the result. Only data passed through encData or
 * encString is encrypted, and encrypt must run before either.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Test helper: writes small PDF files (objects numbered from 1, object 1 the catalog) with an xref
 * table, and, for the encryption tests, the standard security handler's revision 2 (40-bit RC4).
 */
public class TestPdf {

    private final List<byte[]> objects = new ArrayList<>();
    private String trailerExtra = "";
    private byte[] fileKey;

    /** Adds an object (its text between "n 0 obj" and "endobj"); returns its number. */
    public int add(String body) {
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so binary content can be
        // written as chars.
        return add(body.getBytes(StandardCharsets.ISO_8859_1));
    }

    int add(byte[] body) {
        objects.add(body);
        return objects.size();
    }

    /** A stream object with the given dictionary entries (no /Length) and data. */
    int addStream(String dictEntries, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ("<< " + dictEntries + " /Length " + data.length + " >>\nstream\n")
                .getBytes(StandardCharsets.ISO_8859_1);
        out.write(head, 0, head.length);
        out.write(data, 0, data.length);
        // /Length counts only data; the newline before endstream is written after it and is not
        // counted.
        byte[] tail = "\nendstream".getBytes(StandardCharsets.ISO_8859_1);
        out.write(tail, 0, tail.length);
        return add(out.toByteArray());
    }

    /** Adds entries to the trailer dictionary. */
    void trailer(String extra) {
        trailerExtra += " " + extra;
    }

    static byte[] deflate(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        byte[] buf = new byte[data.length + 64];
        int n = d.deflate(buf);
        byte[] out = new byte[n];
        System.arraycopy(buf, 0, out, 0, n);
        return out;
    }

    static byte[] latin1(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    byte[] bytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); ++i) {
            // The offset is taken before the "n 0 obj" line, which is where the xref entry must
            // point; since every write is Latin-1, out.size() counts bytes.
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n");
            byte[] body = objects.get(i);
            out.write(body, 0, body.length);
            write(out, "\nendobj\n");
        }
        int xref = out.size();
        // Entry 0 is the free list head with generation 65535, so the section spans objects.size()
        // + 1 entries.
        write(out, "xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) {
            // Each entry is exactly 20 bytes: a 10-digit offset, space, 5-digit generation, space,
            // n, space, newline; offset 15 is written as 0000000015 00000 n.
            write(out, String.format("%010d 00000 n \n", off));
        }
        write(out, "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R " + trailerExtra
                + " >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    public File writeTo(File dir, String name) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes());
        }
        return f;
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = latin1(s);
        out.write(b, 0, b.length);
    }

    // ------------------------------------------------------------ encryption (R2, RC4 40 bits)

    private static final byte[] PAD = {
        0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56,
        (byte) 0xFF, (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68,
        0x3E, (byte) 0x80, 0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A };

    static byte[] pad(String pw) {
        // Copies at most 32 password bytes and fills the rest from the start of PAD: "secret"
        // gives its 6 bytes plus PAD's first 26, an empty password gives PAD itself, and a longer
        // one is cut at 32.
        byte[] p = new byte[32];
        byte[] b = latin1(pw);
        int n = Math.min(32, b.length);
        System.arraycopy(b, 0, p, 0, n);
        System.arraycopy(PAD, 0, p, n, 32 - n);
        return p;
    }

    static byte[] md5(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (byte[] p : parts) {
                md.update(p);
            }
            return md.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; ++i) {
            s[i] = i;
        }
        // Key scheduling repeats the key bytes over the 256 steps, with & 0xff keeping them
        // unsigned; the key must be non-empty, since i % key.length divides by its length.
        for (int i = 0, j = 0; i < 256; ++i) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Each output byte is the input XORed with the next keystream byte, so one call with the
        // same key both encrypts and decrypts.
        for (int k = 0, i = 0, j = 0; k < data.length; ++k) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder("<");
        for (byte x : b) {
            // & 0xff stops negative bytes from sign-extending, so (byte) 0xBF prints as bf.
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.append('>').toString();
    }

    /**
     * Sets up encryption: returns the /Encrypt dictionary's object number. Objects added after
     * this call have their strings given through encString and their stream data through encData.
     */
    int encrypt(String userPw, String ownerPw, int permissions) {
        byte[] id = latin1("0123456789abcdef");
        byte[] oKey = new byte[5];
        System.arraycopy(md5(pad(ownerPw)), 0, oKey, 0, 5);
        byte[] o = rc4(oKey, pad(userPw));
        // Permissions as 4 little-endian bytes: -4 is 0xFFFFFFFC, giving FC FF FF FF.
        byte[] p = { (byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24) };
        fileKey = new byte[5];
        // The 5-byte file key hashes, in this order, the padded user password, O, P and the ID;
        // encData needs it set.
        System.arraycopy(md5(pad(userPw), o, p, id), 0, fileKey, 0, 5);
        byte[] u = rc4(fileKey, PAD);
        int n = add("<< /Filter /Standard /V 1 /R 2 /O " + hex(o) + " /U " + hex(u) + " /P " + permissions + " >>");
        trailer("/Encrypt " + n + " 0 R /ID [" + hex(id) + " " + hex(id) + "]");
        return n;
    }

    /** The data encrypted as part of object num (generation 0). */
    byte[] encData(int num, byte[] data) {
        // Key input is the 5-byte file key, the low 3 bytes of num little-endian, then two zero
        // generation bytes; for num 5 that is the file key followed by 05 00 00 00 00, hashed into
        // a 10-byte object key.
        byte[] k = new byte[10];
        System.arraycopy(fileKey, 0, k, 0, 5);
        k[5] = (byte) num;
        k[6] = (byte) (num >> 8);
        k[7] = (byte) (num >> 16);
        byte[] objKey = new byte[10];
        System.arraycopy(md5(k), 0, objKey, 0, 10);
        return rc4(objKey, data);
    }

    /** A string of object num, encrypted, as a hex string token. */
    String encString(int num, String s) {
        return hex(encData(num, latin1(s)));
    }

    /** The number the next added object gets. */
    int next() {
        return objects.size() + 1;
    }
}
