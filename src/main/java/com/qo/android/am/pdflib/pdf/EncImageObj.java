/*
 * Holds everything needed to decode one page image, and once decoded, keeps its pixels for reuse
 * across redraws. equals lets a caller find an existing object built from the same stream and
 * settings instead of decoding again. makeEncodedImage reads the stream once from the start. It
 * keeps every scale-th row and column, applies the colour key or paint colour and then the stencil
 * mask, and wraps the bitmap in an EncodedImage. That image is then handed to setEncodedImage.
 * adjustBitmapSize and clearEncodedImage trade that memory for a smaller bitmap or none, and
 * getBitmap returns whichever bitmap is current.
 */
package com.qo.android.am.pdflib.pdf;

import android.graphics.Bitmap;

import com.qo.android.am.pdflib.render.EncodedImage;
import com.qo.android.am.pdflib.render.PDFObserver;

/**
 * An image of a page as the renderer keeps it: the stream it decodes from and how (colour map,
 * colour key mask or stencil colour, soft or stencil mask stream), and, once made, its pixels as an
 * EncodedImage. makeEncodedImage decodes the samples into an ARGB bitmap in image orientation
 * (row 0 at the top of the image data), taking one of every scale pixels in each direction;
 * rotationMirror tells ImageObj how to place it.
 */
public class EncImageObj {

    public PDFStream str;
    public int rotationMirror;

    private int width;
    private int height;
    private GfxImageColorMap colorMap;
    private int[] maskColors;
    private boolean imageMask;
    private boolean interpolate;
    private PDFStream maskStr;
    private int maskWidth;
    private int maskHeight;

    private EncodedImage encodedImage;
    private Bitmap scaledBitmap;
    private int cmpImageWidth;
    private int minCmpImageScaleFactor = 1;

    /**
     * For an image mask (imageMaskA) maskColorsA is the RGB of the paint; otherwise it holds the
     * colour key ranges (min, max per component) or is null.
     */
    public EncImageObj(PDFStream strA, int widthA, int heightA, GfxImageColorMap colorMapA, int[] maskColorsA,
            boolean imageMaskA, boolean interpolateA, int rotationMirrorA, PDFStream maskStrA, int maskWidthA,
            int maskHeightA) {
        str = strA;
        width = widthA;
        height = heightA;
        colorMap = colorMapA;
        maskColors = maskColorsA;
        imageMask = imageMaskA;
        interpolate = interpolateA;
        rotationMirror = rotationMirrorA;
        maskStr = maskStrA;
        maskWidth = maskWidthA;
        maskHeight = maskHeightA;
    }

    /** True when this object would decode the same image the same way. */
    public boolean equals(PDFStream strA, int widthA, int heightA, GfxImageColorMap colorMapA, int[] maskColorsA,
            boolean imageMaskA, boolean interpolateA, int rotationMirrorA, PDFStream maskStrA, int maskWidthA,
            int maskHeightA) {
        // Streams, colour map and mask stream are compared by reference, but maskColors by
        // content, so two separate arrays holding the same ranges or paint colour still match.
        return str == strA && width == widthA && height == heightA && colorMap == colorMapA
                && java.util.Arrays.equals(maskColors, maskColorsA) && imageMask == imageMaskA
                && interpolate == interpolateA && rotationMirror == rotationMirrorA && maskStr == maskStrA
                && maskWidth == maskWidthA && maskHeight == maskHeightA;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        // A reduced copy from adjustBitmapSize wins over the full bitmap, which adjustBitmapSize
        // has already cleared.
        if (scaledBitmap != null) {
            return scaledBitmap;
        }
        return encodedImage != null ? encodedImage.getBitmap() : null;
    }

    public int getBitmapWidth() {
        Bitmap b = getBitmap();
        return b != null ? b.getWidth() : 0;
    }

    public int getBitmapHeight() {
        Bitmap b = getBitmap();
        return b != null ? b.getHeight() : 0;
    }

    /** Width of the compressed copy, 0 before there is one. */
    public int getCmpImageWidth() {
        return cmpImageWidth;
    }

    /** The scale factor the compressed copy was made at. */
    public int getMinCmpImageScaleFactor() {
        return minCmpImageScaleFactor;
    }

    /** Image masks are drawn with their paint colour, never inverted. */
    public boolean getInvertedImageFlag() {
        return false;
    }

    public int getSize() {
        // Both the encoded image's own size and the scaled copy's pixel bytes count, since both
        // can be held at once.
        int size = encodedImage != null ? encodedImage.getSize() : 0;
        if (scaledBitmap != null) {
            size += scaledBitmap.getRowBytes() * scaledBitmap.getHeight();
        }
        return size;
    }

    public EncodedImage getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(EncodedImage image) {
        encodedImage = image;
        // Any scaled copy was made from the previous image, so it is dropped here.
        scaledBitmap = null;
        if (image != null && image.getBitmap() != null) {
            cmpImageWidth = image.getBitmap().getWidth();
            // The factor is source width over stored width, rounded: width 1000 stored at 250
            // gives 4, at 300 gives round(3.33) = 3; Math.max(cmpImageWidth, 1) avoids a division
            // by zero, and the result is never below 1.
            minCmpImageScaleFactor = Math.max(1, Math.round(width / (float) Math.max(cmpImageWidth, 1)));
        } else {
            // minCmpImageScaleFactor keeps its previous value here.
            cmpImageWidth = 0;
        }
    }

    /** Drops the decoded pixels; the compressed copy stays. */
    public void clearEncodedImage() {
        scaledBitmap = null;
        if (encodedImage != null) {
            encodedImage.clearBitmap();
        }
    }

    /** Rebuilds the bitmap from the compressed copy, factor times smaller in each direction. */
    public void adjustBitmapSize(int factor) {
        // A factor of 1 or less means full size, so any reduced copy is dropped and getBitmap
        // falls back to the encoded image's bitmap.
        if (encodedImage == null || factor <= 1) {
            scaledBitmap = null;
            return;
        }
        Bitmap full = encodedImage.getBitmap();
        if (full != null) {
            // Integer division, floored at one pixel: an 800x600 bitmap with factor 3 becomes
            // 266x200, and a 2x2 bitmap with factor 4 becomes 1x1; interpolate chooses filtered
            // scaling.
            scaledBitmap = Bitmap.createScaledBitmap(full, Math.max(1, full.getWidth() / factor),
                    Math.max(1, full.getHeight() / factor), interpolate);
            // Only the reduced copy stays in memory after this; calling again without a full
            // bitmap leaves the current scaled copy as it is.
            encodedImage.clearBitmap();
        }
    }

    /**
     * Decodes the image at the finest scale allowed (minScale source pixels per bitmap pixel, at
     * least 1) into an EncodedImage: PNG, or JPEG at cmpQuality for an opaque image when cmpQuality
     * is above 0. Null when there is no stream or the decoding is cancelled.
     */
    public EncodedImage makeEncodedImage(PDFObserver observer, int userWidth, int userHeight, int minScale,
            int maxScale, int cmpQuality, int cmpStrength) {
        if (str == null || width <= 0 || height <= 0) {
            return null;
        }
        // Ceiling division keeps a pixel for a partial last block: width 1001 at scale 4 gives
        // (1001 + 3) / 4 = 251 columns.
        int scale = Math.max(1, minScale);
        int bw = (width + scale - 1) / scale;
        int bh = (height + scale - 1) / scale;
        int[] pixels = new int[bw * bh];
        // Any kind of mask can make pixels transparent, which later rules out JPEG.
        boolean hasAlpha = imageMask || maskColors != null || maskStr != null;

        int nComps = imageMask ? 1 : colorMap.getNumPixelComps();
        int bits = imageMask ? 1 : colorMap.getBits();
        // Rows are byte aligned: 10 pixels of 3 components at 8 bits take 30 bytes, and 10 pixels
        // of a 1-bit mask take (10 + 7) / 8 = 2 bytes.
        int rowBytes = (width * nComps * bits + 7) / 8;
        byte[] row = new byte[rowBytes];
        byte[] comps = new byte[nComps];
        // maskColors [255, 0, 0] gives 0xffff0000; without three paint values the mask paints
        // opaque black.
        int paint = imageMask && maskColors != null && maskColors.length >= 3
                ? 0xff000000 | (maskColors[0] << 16) | (maskColors[1] << 8) | maskColors[2] : 0xff000000;

        str.reset();
        for (int y = 0; y < height; ++y) {
            // Cancellation is polled only every 64 rows (y & 63 == 0), so a cancelled decode may
            // read up to 63 more rows before stopping.
            if ((y & 63) == 0 && observer != null && observer.pdfCancelled()) {
                str.close();
                return null;
            }
            // Every row is read, including rows about to be skipped, because the stream can only
            // be read in order; bytes past its end (-1) become 0.
            for (int i = 0; i < rowBytes; ++i) {
                int c = str.getChar();
                row[i] = (byte) (c == -1 ? 0 : c);
            }
            // Only rows 0, scale, 2*scale and so on reach the bitmap, at row y / scale.
            if (y % scale != 0) {
                continue;
            }
            int by = y / scale;
            for (int x = 0; x < width; x += scale) {
                int argb;
                if (imageMask) {
                    // a 0 sample is painted
                    int bit = (row[x >> 3] >> (7 - (x & 7))) & 1;
                    argb = bit == 0 ? paint : 0;
                } else {
                    boolean keyed = maskColors != null;
                    for (int k = 0; k < nComps; ++k) {
                        int v = sample(row, (x * nComps + k) * bits, bits);
                        // A pixel stays keyed only if every component lies inside its [min, max]
                        // pair; an array too short for some component never keys the pixel.
                        if (keyed && (2 * k + 1 >= maskColors.length || v < maskColors[2 * k] || v > maskColors[2 * k + 1])) {
                            keyed = false;
                        }
                        // the colour map is indexed by the raw sample value
                        comps[k] = (byte) v;
                    }
                    GfxRGB rgb = colorMap.getRGB(comps);
                    // A keyed pixel becomes fully transparent (0); any other pixel is opaque with
                    // the map's colour converted to 0–255 bytes.
                    argb = keyed ? 0 : 0xff000000 | (GfxColor.colToByte(rgb.r) << 16)
                            | (GfxColor.colToByte(rgb.g) << 8) | GfxColor.colToByte(rgb.b);
                }
                pixels[by * bw + x / scale] = argb;
            }
        }
        str.close();

        // The stencil mask is applied to the already reduced pixels, so its size need not match
        // the image's.
        if (maskStr != null && maskWidth > 0 && maskHeight > 0) {
            applyStencilMask(pixels, bw, bh);
        }

        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bw, 0, 0, bw, bh);
        Bitmap.CompressFormat format = !hasAlpha && cmpQuality > 0 ? Bitmap.CompressFormat.JPEG
                : Bitmap.CompressFormat.PNG;
        // With cmpQuality 0 or below, the quality passed is 100 and the format is PNG; the full
        // source size and the scale used in both directions go along with the bitmap.
        return new EncodedImage(bitmap, format, cmpQuality > 0 ? cmpQuality : 100, width, height, scale, scale, true);
    }

    /** The value of bits bits starting at bit pos of row. */
    private static int sample(byte[] row, int pos, int bits) {
        // Byte-aligned 8-bit samples are read directly; the loop below handles other widths.
        if (bits == 8) {
            return row[pos >> 3] & 0xff;
        }
        int v = 0;
        // Bits are taken most significant first: 4 bits at position 4 of the byte 0xAB give 0xB.
        for (int i = 0; i < bits; ++i) {
            int p = pos + i;
            v = (v << 1) | ((row[p >> 3] >> (7 - (p & 7))) & 1);
        }
        return v;
    }

    /** Clears the pixels whose stencil mask sample is 1 (the mask scaled onto the image). */
    private void applyStencilMask(int[] pixels, int bw, int bh) {
        int maskRowBytes = (maskWidth + 7) / 8;
        // Each mask row is padded to whole bytes, like the image rows.
        byte[] mask = new byte[maskRowBytes * maskHeight];
        maskStr.reset();
        for (int i = 0; i < mask.length; ++i) {
            int c = maskStr.getChar();
            mask[i] = (byte) (c == -1 ? 0 : c);
        }
        maskStr.close();
        for (int y = 0; y < bh; ++y) {
            // The nearest mask row is chosen by proportion: bh 100 and maskHeight 50 map y 37 to
            // row 18; the min keeps the index in range.
            int my = Math.min(maskHeight - 1, y * maskHeight / bh);
            for (int x = 0; x < bw; ++x) {
                int mx = Math.min(maskWidth - 1, x * maskWidth / bw);
                // A set mask bit makes the pixel fully transparent, whatever the image data gave
                // it.
                if (((mask[my * maskRowBytes + (mx >> 3)] >> (7 - (mx & 7))) & 1) != 0) {
                    pixels[y * bw + x] = 0;
                }
            }
        }
    }
}
