package com.qo.android.am.pdflib.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * A bitmap kept compressed (PNG or JPEG) to save memory: getBitmap decodes it on demand and keeps
 * the decoded copy until clearBitmap. width and height are the size of the image it stands for;
 * the bitmap may be smaller by scaleX, scaleY. With keepBitmap the given bitmap stays decoded.
 * A page preview also records the colour mode it was drawn in.
 */
public class EncodedImage {

    private byte[] data;
    private Bitmap bitmap;
    private int width;
    private int height;
    private int scaleX;
    private int scaleY;
    private ColorMode colorMode;

    public EncodedImage(Bitmap bitmapA, Bitmap.CompressFormat format, int quality, int widthA, int heightA,
            int scaleXA, int scaleYA, boolean keepBitmap) {
        width = widthA;
        height = heightA;
        scaleX = scaleXA;
        scaleY = scaleYA;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // When there is no bitmap or compression fails, data stays null and the bitmap is kept
        // below so the image is not lost.
        if (bitmapA != null && bitmapA.compress(format, quality, out)) {
            data = out.toByteArray();
        }
        if (keepBitmap || data == null) {
            bitmap = bitmapA;
        }
    }

    /** The decoded bitmap, null when it cannot be decoded. */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null && data != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding as mutable lets callers draw onto the returned bitmap.
            opts.inMutable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        return bitmap;
    }

    /** Drops the decoded copy; the compressed data stays. */
    public synchronized void clearBitmap() {
        // Without compressed data the bitmap is the only copy, so it is never dropped.
        if (bitmap != null && data != null) {
            bitmap = null;
        }
    }

    /** Bytes held: the compressed data, and the decoded bitmap while there is one. */
    public int getSize() {
        int size = data != null ? data.length : 0;
        if (bitmap != null) {
            // Row bytes times height counts any row padding; for example, 100 rows of 400 bytes
            // add 40000.
            size += bitmap.getRowBytes() * bitmap.getHeight();
        }
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScaleX() {
        return scaleX;
    }

    public int getScaleY() {
        return scaleY;
    }

    public ColorMode getColorMode() {
        return colorMode;
    }

    public void setColorMode(ColorMode colorModeA) {
        colorMode = colorModeA;
    }
}
