/*
 * Reads up to one buffer of the stream and counts zero bytes at even and odd offsets, noting any
 * byte with the high bit set. It then decides in order: UTF-16LE, UTF-16BE, ASCII (null), UTF-8,
 * and otherwise windows-1252. isUtf8 decodes the sample strictly, after leaving out a sequence cut
 * off at the buffer's end. The bytes read are consumed from the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the charset of a text without a byte order mark from a sample of its bytes: UTF-16 when
 * every other byte is zero, UTF-8 when the bytes decode as UTF-8, windows-1252 when they are 8-bit
 * otherwise; null for plain ASCII, which every charset reads alike.
 */
public final class CharsetDetector {

    public final Charset detect(InputStream in) throws IOException {
        byte[] buffer = new byte[IoConstants.BUFFER_SIZE];
        int length = 0;
        int n;
        // Loops because read may return fewer bytes than asked for. It stops at a full buffer or
        // when read returns -1 or 0.
        while (length < buffer.length && (n = in.read(buffer, length, buffer.length - length)) > 0) {
            length += n;
        }
        // An empty stream gives null, the same result as ASCII.
        if (length == 0) {
            return null;
        }
        int evenZeros = 0;
        int oddZeros = 0;
        boolean eightBit = false;
        for (int i = 0; i < length; i++) {
            if (buffer[i] == 0) {
                if (i % 2 == 0) {
                    evenZeros++;
                } else {
                    oddZeros++;
                }
            } else if ((buffer[i] & 0x80) != 0) {
                eightBit = true;
            }
        }
        int pairs = length / 2;
        // Little-endian needs zero odd bytes in over 70% of the pairs and zero even bytes in under
        // 10%. For example, 100 bytes of ASCII text in UTF-16LE give 50 odd zeros for 50 pairs.
        if (pairs > 0 && oddZeros * 10 > pairs * 7 && evenZeros * 10 < pairs) {
            return Charset.forName("UTF-16LE");
        }
        if (pairs > 0 && evenZeros * 10 > pairs * 7 && oddZeros * 10 < pairs) {
            return Charset.forName("UTF-16BE");
        }
        if (!eightBit) {
            return null;
        }
        return isUtf8(buffer, length) ? Charset.forName("UTF-8") : Charset.forName("windows-1252");
    }

    /** Whether the bytes decode as UTF-8; a sequence cut off by the end of the sample still counts. */
    private static boolean isUtf8(byte[] data, int length) {
        int end = length;
        // do not judge a multi-byte sequence that the sample cuts
        for (int back = 1; back <= 3 && length - back >= 0; back++) {
            // Walks back at most three bytes to the last lead byte, and stops early at an ASCII
            // byte, since no cut sequence can follow one.
            int b = data[length - back] & 0xFF;
            if ((b & 0xC0) == 0xC0) {
                // Example: a sample ending in E2 82 has the lead byte E2 at back 2, which needs 3
                // bytes, so both bytes are left out.
                int needed = (b & 0xE0) == 0xC0 ? 2 : (b & 0xF0) == 0xE0 ? 3 : 4;
                if (needed > back) {
                    end = length - back;
                }
                break;
            }
            if ((b & 0x80) == 0) {
                break;
            }
        }
        try {
            // REPORT makes the decoder throw on bad bytes rather than replace them, and that is
            // what turns decoding into a test.
            Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data, 0, end));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }
}
