/*
 * Draws a picture inside a line of text, decoding its bitmap on first draw and sizing it from the
 * picture's EMU dimensions converted to points. The same width and ascent serve layout and
 * drawing, so the reserved space and the drawn picture match.
 */
package com.qo.android.quickword;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.apache.poi.xwpf.usermodel.XPicture;

import unnamed.ReplacementSpan;

/**
 * A picture of a word document in its line of text: drawn from its file at its size (EMU, 635 to
 * a twip, 20 twips to a point), inline unless it floats over the text.
 */
public class QWImageSpan extends ReplacementSpan {

    private final XPicture picture;
    private final boolean inline;
    /**
     * Decoded on the first draw and then kept for the span's lifetime.
     */
    private Bitmap bitmap;

    public QWImageSpan(XPicture picture, boolean inline) {
        this.picture = picture;
        this.inline = inline;
    }

    public final boolean isInline() {
        return inline;
    }

    public final XPicture getPicture() {
        return picture;
    }

    @Override
    public float draw(Canvas canvas, float left, float top, float scale) {
        // When the path is null or decoding gives back null, the bitmap stays null and the next
        // draw tries again.
        if (bitmap == null && picture.getPath() != null) {
            bitmap = unnamed.DeviceUtils.decodePicture(picture.getPath());
        }
        // The ascent serves as the height. For example, 1270000 EMU is 1270000 / 635 = 2000 twips,
        // which is 100 points, so at scale 2 the picture is 200 wide.
        float width = getWidth() * scale;
        float height = getAscent() * scale;
        if (bitmap != null) {
            // With no bitmap nothing is painted, but the width is still returned so the line keeps
            // the picture's space.
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return width;
    }

    /** The height in points. */
    @Override
    public float getAscent() {
        return picture.getHeight() / 635f / 20f;
    }

    /** The width in points. */
    @Override
    public float getWidth() {
        return picture.getWidth() / 635f / 20f;
    }
}
