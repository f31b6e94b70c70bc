/*
 * Decodes the whole JPEG in reset and keeps the result as a byte array that getChar and lookChar
 * serve from pos, so reset must run before reading. readNComps takes the component count from the
 * raw bytes, because getPixels always returns packed ARGB ints. That count sets how many bytes
 * each pixel yields, row by row; a 10 by 2 RGB image gives 60 bytes.
 */
package com.qo.android.am.pdflib.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * DCTDecode (JPEG): the data is decoded by the platform's decoder (BitmapFactory) and handed out
 * as rows of 8-bit samples, one per component of the image (1: gray, 3: RGB, 4: CMYK; the component count
 * comes from the frame header). A JPEG the platform cannot decode reads as empty.
 */
class DCTStream extends FilterStream {

    private int colorXform;
    private byte[] pixels;
    private int pos;
    private int nComps;

    DCTStream(PDFStream strA, int colorXformA) {
        super(strA);
        colorXform = colorXformA;
    }

    @Override
    void reset() {
        str.reset();
        ByteArrayOutputStream data = new ByteArrayOutputStream(8192);
        int c;
        while ((c = str.getChar()) != -1) {
            data.write(c);
        }
        byte[] jpeg = data.toByteArray();
        pos = 0;
        pixels = null;
        nComps = readNComps(jpeg);
        Bitmap bm = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bm == null) {
            PDFError.error(getPos(), "Couldn't decode DCT (JPEG) data");
            // An empty buffer makes the first getChar return -1.
            pixels = new byte[0];
            return;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] argb = new int[w * h];
        bm.getPixels(argb, 0, w, 0, 0, w, h);
        bm.recycle();
        // Counts other than 1 and 4 are handed out as three RGB bytes.
        int n = nComps == 1 ? 1 : nComps == 4 ? 4 : 3;
        pixels = new byte[w * h * n];
        for (int i = 0, j = 0; i < argb.length; ++i) {
            int p = argb[i];
            if (n == 1) {
                // Gray is taken from the red byte; the cast keeps the low 8 bits of the shifted
                // value, dropping alpha.
                pixels[j++] = (byte) (p >> 16);
            } else if (n == 4) {
                // the decoder reads CMYK as inverted (Adobe) samples, which a PDF turns back
                // through /Decode [1 0 1 0 1 0 1 0]: hand them out that way, with no black
                pixels[j++] = (byte) (p >> 16);
                pixels[j++] = (byte) (p >> 8);
                pixels[j++] = (byte) p;
                pixels[j++] = (byte) 0xff;
            } else {
                pixels[j++] = (byte) (p >> 16);
                pixels[j++] = (byte) (p >> 8);
                pixels[j++] = (byte) p;
            }
        }
    }

    /** The component count in the first SOFn marker, 3 if none is found. */
    private static int readNComps(byte[] jpeg) {
        // Starts after the 2-byte start-of-image marker; the bound keeps jpeg[i + 9] inside the
        // array.
        int i = 2;
        while (i + 9 < jpeg.length) {
            if ((jpeg[i] & 0xff) != 0xff) {
                ++i;
                continue;
            }
            int marker = jpeg[i + 1] & 0xff;
            // C0 to CF are frame headers except C4, C8 and CC. The count follows the marker, a
            // 2-byte length, a 1-byte precision and a 2-byte height and width, so it sits at i +
            // 9.
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                return jpeg[i + 9] & 0xff;
            }
            // These markers carry no length field; a 0xff fill byte advances one byte, the others
            // two.
            if (marker == 0xd8 || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7) || marker == 0xff) {
                i += marker == 0xff ? 1 : 2;
                continue;
            }
            // Other segments are skipped by their big-endian length, which counts its own 2 bytes
            // but not the marker.
            int len = ((jpeg[i + 2] & 0xff) << 8) | (jpeg[i + 3] & 0xff);
            i += 2 + len;
        }
        return 3;
    }

    @Override
    int getChar() {
        if (pixels == null || pos >= pixels.length) {
            return -1;
        }
        return pixels[pos++] & 0xff;
    }

    @Override
    int lookChar() {
        if (pixels == null || pos >= pixels.length) {
            return -1;
        }
        return pixels[pos] & 0xff;
    }

    @Override
    void close() {
        pixels = null;
        super.close();
    }

    @Override
    String getPSFilter(int psLevel, String indent) {
        // No filter below PostScript level 2; null from the underlying stream also gives null.
        if (psLevel < 2) {
            return null;
        }
        String s = str.getPSFilter(psLevel, indent);
        return s == null ? null : s + indent + "<< >> /DCTDecode filter\n";
    }

    @Override
    boolean isBinary(boolean last) {
        return str.isBinary(true);
    }
}
