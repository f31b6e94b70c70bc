/*
 * Static bitmap helpers for the cover flow: convertToBitmap turns any drawable into a bitmap, and
 * createImageWithReflection builds a taller bitmap with a fading mirror image under the cover.
 * convertToBitmap may return the drawable's own bitmap rather than a new one, while
 * createImageWithReflection always allocates a new one.
 */
package com.lormelio.mx.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the cover flow: a drawable drawn into a bitmap, and a cover with its mirror
 * image fading out below it.
 */
public final class ImageUtil {

    /** Gap in pixels between a cover and its reflection. */
    private static final int REFLECTION_GAP = 4;

    /**
     * No instances; the class holds only static helpers.
     */
    private ImageUtil() {
    }

    /**
     * The drawable's own bitmap when it has one, otherwise the drawable drawn at its intrinsic size
     * (1x1 when it has none).
     */
    public static Bitmap convertToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, so taking the max with 1 keeps
        // createBitmap from getting a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A new bitmap as wide as the original and half again as high: the original on top, then the
     * lower half of it upside down, fading from translucent to transparent.
     */
    public static Bitmap createImageWithReflection(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        // The reflection is the lower half of the cover: for 200x300 it takes rows 150 to 299, and
        // the result is 200 wide and 300 + 4 + 150 = 454 high. A 1-pixel-high cover would give a
        // half of 0, so the max keeps it at 1.
        int reflectionHeight = Math.max(height / 2, 1);

        Matrix flip = new Matrix();
        // Scaling y by -1 flips the slice vertically, so the cover's bottom row becomes the
        // reflection's top row, just below the gap.
        flip.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(original, 0, height - reflectionHeight, width, reflectionHeight, flip, false);

        Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + reflectionHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);

        Paint fade = new Paint();
        // The gradient starts at the cover's bottom edge with alpha 0x70 and runs to fully
        // transparent. With DST_IN, the pixels already drawn keep only the gradient's alpha, so
        // the gap stays transparent and the reflection fades downward while the cover above is
        // untouched.
        fade.setShader(new LinearGradient(0, height, 0, result.getHeight() + REFLECTION_GAP, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, result.getHeight() + REFLECTION_GAP, fade);
        return result;
    }
}
