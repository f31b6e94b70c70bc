/*
 * Serves bytes from the range start to start plus length of a shared RandomAccessFile, or to the
 * end of the file when unlimited. Reads go through a 4 KB buffer whose file offset is bufPos.
 * getChar and lookChar refill it on demand. setPos, reset and moveStart only move bufPos and empty
 * the buffer. Substreams reuse the same file object, so every seek-and-read is done under a lock
 * on it.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A stream over a window of a file, read through a buffer; substreams share the file.
 */
class FileStream extends BaseStream {

    private static final int BUF_SIZE = 4096;

    private RandomAccessFile f;
    private int start;
    private boolean limited;
    private int length;
    private byte[] buf;
    private int bufPtr;
    private int bufEnd;
    /**
     * File offset of buf[0]; the current position is bufPos + bufPtr.
     */
    private int bufPos;

    FileStream(RandomAccessFile fA, int startA, boolean limitedA, int lengthA, PDFDict dict) {
        super(dict);
        f = fA;
        start = startA;
        limited = limitedA;
        length = lengthA;
        buf = new byte[BUF_SIZE];
        bufPtr = bufEnd = 0;
        bufPos = start;
    }

    private int end() {
        if (limited) {
            // An unlimited stream ends at the file's current length; if that length cannot be
            // read, the stream ends at its start and reads nothing.
            return start + length;
        }
        try {
            return (int) f.length();
        } catch (IOException e) {
            return start;
        }
    }

    private boolean fillBuf() {
        // The next buffer begins right after the bytes of the one just used up.
        bufPos += bufEnd;
        bufPtr = bufEnd = 0;
        int n = end() - bufPos;
        if (n <= 0) {
            return false;
        }
        if (n > BUF_SIZE) {
            n = BUF_SIZE;
        }
        try {
            // Seek and read must not interleave with another stream's, since they share one file
            // pointer.
            synchronized (f) {
                f.seek(bufPos);
                n = f.read(buf, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        if (n <= 0) {
            return false;
        }
        bufEnd = n;
        return true;
    }

    @Override
    int getChar() {
        if (bufPtr >= bufEnd && !fillBuf()) {
            return -1;
        }
        return buf[bufPtr++] & 0xff;
    }

    @Override
    int lookChar() {
        if (bufPtr >= bufEnd && !fillBuf()) {
            return -1;
        }
        return buf[bufPtr] & 0xff;
    }

    @Override
    int getLength() {
        return limited ? length : end() - start;
    }

    @Override
    int getPos() {
        return bufPos + bufPtr;
    }

    @Override
    int getStart() {
        return start;
    }

    @Override
    void reset() {
        bufPtr = bufEnd = 0;
        bufPos = start;
    }

    @Override
    void close() {
    }

    /**
     * A negative dir counts pos back from the end of the file.
     */
    @Override
    void setPos(int pos, int dir) {
        // A negative dir counts back from the end: with a 10000-byte end and pos 1024, reading
        // starts at 8976; a pos past the end is clamped, giving offset 0.
        if (dir >= 0) {
            bufPos = pos;
        } else {
            int size = end();
            if (pos > size) {
                pos = size;
            }
            bufPos = size - pos;
        }
        bufPtr = bufEnd = 0;
    }

    @Override
    PDFStream makeSubStream(int subStart, boolean limitedA, int subLength, PDFDict dict) {
        return new FileStream(f, subStart, limitedA, subLength, dict);
    }

    @Override
    void moveStart(int delta) {
        // Moving the start also rewinds to the new start, dropping any buffered bytes.
        start += delta;
        bufPtr = bufEnd = 0;
        bufPos = start;
    }

    /** The rest of the stream's bytes. */
    byte[] readFully() {
        int pos = getPos();
        // Reads from the current position to the end in one call; on an I/O error, an empty array
        // is returned and the position is left unchanged.
        int n = Math.max(0, end() - pos);
        byte[] out = new byte[n];
        try {
            synchronized (f) {
                f.seek(pos);
                f.readFully(out);
            }
        } catch (IOException e) {
            return new byte[0];
        }
        // Leaves the stream at its end, so the next getChar returns -1.
        bufPos = pos + n;
        bufPtr = bufEnd = 0;
        return out;
    }

    RandomAccessFile getFile() {
        return f;
    }
}
