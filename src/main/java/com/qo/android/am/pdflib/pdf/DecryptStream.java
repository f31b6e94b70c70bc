/*
 * The constructor derives the object key once. reset rebuilds the RC4 state from it, must run
 * before reading, and restarts decryption at the first byte. lookChar decrypts one byte ahead into
 * nextChar, so peeking does not advance the cipher; getChar takes that byte and clears it.
 * decryptString does the same for a string with its own fresh state.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Decrypts the data of one object of a file under the standard security handler (RC4, revisions 2
 * and 3). The object key is MD5(file key, low 3 bytes of the object number, low 2 bytes of the
 * generation), cut to file key length + 5 bytes, at most 16.
 */
class DecryptStream extends FilterStream {

    private byte[] objKey;
    private int objKeyLength;
    private DecryptStream$DecryptRC4State state;
    private int nextChar;

    DecryptStream(PDFStream strA, byte[] fileKey, int keyLength, int objNum, int objGen) {
        super(strA);
        objKey = new byte[16];
        objKeyLength = makeObjKey(fileKey, keyLength, objNum, objGen, objKey);
        state = new DecryptStream$DecryptRC4State();
        nextChar = -1;
    }

    private static int makeObjKey(byte[] fileKey, int keyLength, int objNum, int objGen, byte[] key) {
        // Object number and generation are appended low byte first. With a 5-byte file key, 10
        // bytes are hashed and the key is 10 bytes; with a 16-byte file key, 21 bytes are hashed
        // and the key is cut to 16.
        byte[] buf = new byte[keyLength + 5];
        System.arraycopy(fileKey, 0, buf, 0, keyLength);
        buf[keyLength] = (byte) objNum;
        buf[keyLength + 1] = (byte) (objNum >> 8);
        buf[keyLength + 2] = (byte) (objNum >> 16);
        buf[keyLength + 3] = (byte) objGen;
        buf[keyLength + 4] = (byte) (objGen >> 8);
        md5(buf, buf.length, key);
        return Math.min(keyLength + 5, 16);
    }

    /** Decrypts the bytes (chars 0..255) of a string of object objNum objGen. */
    static String decryptString(String s, byte[] fileKey, int keyLength, int objNum, int objGen) {
        byte[] key = new byte[16];
        int len = makeObjKey(fileKey, keyLength, objNum, objGen, key);
        DecryptStream$DecryptRC4State st = new DecryptStream$DecryptRC4State();
        rc4InitKey(key, len, st);
        // Each char's low byte is decrypted with a fresh cipher state, so the result holds chars 0
        // to 255.
        char[] out = new char[s.length()];
        for (int i = 0; i < out.length; ++i) {
            out[i] = (char) (rc4DecryptByte(st, (byte) s.charAt(i)) & 0xff);
        }
        return new String(out);
    }

    /** MD5 of the first len bytes of msg into the first 16 bytes of digest (which may be msg). */
    static void md5(byte[] msg, int len, byte[] digest) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(msg, 0, len);
            System.arraycopy(md.digest(), 0, digest, 0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new InternalException("MD5 is not available");
        }
    }

    static void rc4InitKey(byte[] key, int keyLen, DecryptStream$DecryptRC4State s) {
        for (int i = 0; i < 256; ++i) {
            s.state[i] = (byte) i;
        }
        int index2 = 0;
        for (int i = 0, index1 = 0; i < 256; ++i) {
            // Java bytes are signed, but masking the sum with 0xff gives the same value as
            // unsigned addition mod 256.
            index2 = (key[index1] + s.state[i] + index2) & 0xff;
            byte t = s.state[i];
            s.state[i] = s.state[index2];
            s.state[index2] = t;
            // The key bytes repeat cyclically across the 256 steps.
            index1 = (index1 + 1) % keyLen;
        }
        s.x = 0;
        s.y = 0;
    }

    static byte rc4DecryptByte(DecryptStream$DecryptRC4State s, byte c) {
        s.x = (s.x + 1) & 0xff;
        s.y = (s.y + s.state[s.x]) & 0xff;
        byte t = s.state[s.x];
        s.state[s.x] = s.state[s.y];
        s.state[s.y] = t;
        // XOR with the keystream byte both encrypts and decrypts.
        return (byte) (c ^ s.state[(s.state[s.x] + s.state[s.y]) & 0xff]);
    }

    @Override
    void reset() {
        str.reset();
        // Without re-initialising, a second pass would continue the keystream and give wrong
        // bytes.
        rc4InitKey(objKey, objKeyLength, state);
        nextChar = -1;
    }

    @Override
    int getChar() {
        int c = lookChar();
        nextChar = -1;
        return c;
    }

    @Override
    int lookChar() {
        if (nextChar == -1) {
            int c = str.getChar();
            if (c != -1) {
                nextChar = rc4DecryptByte(state, (byte) c) & 0xff;
            }
        }
        return nextChar;
    }

    @Override
    boolean isBinary(boolean last) {
        return str.isBinary(last);
    }

    /** The rest of the decrypted data. */
    byte[] readFully() {
        // Reads from the current position, including a byte already peeked by lookChar.
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        int c;
        while ((c = getChar()) != -1) {
            out.write(c);
        }
        return out.toByteArray();
    }
}
