/*
 * Paints a preview whose page and picture are scaled by one fit factor, then rotates the picture
 * about the view's centre. The dialog calls init once, then setImageSize on every change, and each
 * change redraws the view.
 */
package com.qo.android.quickword.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ImageSize;
import unnamed.PageInfo;
import unnamed.ResizeImageDialog;

/**
 * The resize dialog's preview: the picture on its page (both scaled to fit the view), at the
 * size and angle chosen.
 */
public class PreviewImageView extends View {

    private Drawable image;
    private PageInfo page;
    private float scale = 1;
    private ImageSize size = new ImageSize();

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init(Drawable image, ResizeImageDialog dialog, PageInfo page, float scale) {
        this.image = image;
        this.page = page;
        this.scale = scale;
    }

    /**
     * The invalidate call schedules onDraw, so the preview follows each new width, height or
     * angle.
     */
    public final void setImageSize(ImageSize size) {
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until init supplies a page of positive size, which also keeps the fit
        // division away from zero.
        if (image == null || page == null || page.width <= 0 || page.height <= 0) {
            return;
        }
        // The smaller ratio fits the whole page. For example, a 600×800 page in a 300×300 view
        // gives min(0.5, 0.375) = 0.375.
        float fit = Math.min(getWidth() / (float) page.width, getHeight() / (float) page.height);
        canvas.drawColor(Color.WHITE);
        // Size width and height are percentages. For example, an intrinsic width of 200 at scale 1
        // and 50% gives 100, times 0.375 gives 37.5.
        float w = image.getIntrinsicWidth() * scale * size.width / 100f * fit;
        float h = image.getIntrinsicHeight() * scale * size.height / 100f * fit;
        // Save and restore keep the rotation from affecting anything drawn after the picture.
        canvas.save();
        canvas.rotate(size.angle, getWidth() / 2f, getHeight() / 2f);
        // The bounds are centred on the view, matching the pivot the rotation used.
        image.setBounds(Math.round((getWidth() - w) / 2), Math.round((getHeight() - h) / 2),
                Math.round((getWidth() + w) / 2), Math.round((getHeight() + h) / 2));
        image.draw(canvas);
        canvas.restore();
    }
}
