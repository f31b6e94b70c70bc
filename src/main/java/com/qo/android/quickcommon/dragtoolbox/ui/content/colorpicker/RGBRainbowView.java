/*
 * Draws a hue and lightness rainbow into a bitmap that is built once per size. Touches are turned
 * into colours with the same colorAt formula, so the colour picked always matches the pixel under
 * the finger. Every touch event recolours linkedButton, but only lifting the finger notifies the
 * listener set shared with the picker.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.quickcommon.ui.ColorButton;

import java.util.HashSet;
import java.util.Iterator;

import unnamed.ColorSelectionListener;

/**
 * Every hue from left to right; from the top to the middle it goes from white to the full hue,
 * from the middle to the bottom from the full hue to black. Dragging shows the colour under the
 * finger in the linked button; lifting the finger passes it to the listeners in colorSet.
 */
public class RGBRainbowView extends View {

    public ColorButton linkedButton;
    private final HashSet colorSet;
    private Bitmap rainbow;

    public RGBRainbowView(Context context, HashSet colorSet) {
        super(context);
        this.colorSet = colorSet;
    }

    /** The colour at (x, y) of a rainbow w by h pixels. */
    static int colorAt(float x, float y, int w, int h) {
        // Dividing by w - 1 puts the last column at exactly 1, which is hue 360. max(1, …) keeps a
        // width of 0 or 1 from dividing by zero or a negative, and the clamp keeps drags outside
        // the view on the edge colours. For w = 361, x = 180 gives fx = 0.5 and hue 180.
        float fx = Math.max(0, Math.min(1, x / Math.max(1, w - 1)));
        float fy = Math.max(0, Math.min(1, y / Math.max(1, h - 1)));
        // The top half raises saturation from 0 to 1 at full value, and the bottom half lowers
        // value from 1 to 0 at full saturation. For h = 101, y = 25 gives saturation 0.5 and value
        // 1, while y = 75 gives saturation 1 and value 0.5.
        float[] hsv = new float[] {fx * 360F, fy < 0.5F ? fy * 2 : 1F, fy < 0.5F ? 1F : 2 - fy * 2};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cleared first so that a zero size leaves nothing to draw rather than the old bitmap.
        rainbow = null;
        if (w > 0 && h > 0) {
            // One int per pixel, row by row at index y * w + x, in the layout createBitmap reads.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = colorAt(x, y, w, h);
                }
            }
            rainbow = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rainbow != null) {
            canvas.drawBitmap(rainbow, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the view's current size, so the colour matches the bitmap made in onSizeChanged.
        int color = colorAt(event.getX(), event.getY(), getWidth(), getHeight());
        if (linkedButton != null) {
            linkedButton.setColor(color);
        }
        // Down and move events only preview the colour. Every entry of colorSet must be a
        // ColorSelectionListener, or the cast throws.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Iterator it = colorSet.iterator(); it.hasNext();) {
                ((ColorSelectionListener) it.next()).onColorSelected(color);
            }
        }
        // Claiming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
