/*
 * Holds the style, index, selection, alpha and position of one wheel slot, as set by its owner;
 * only the position and visibility are read back. draw hands the painting to the style at the
 * slot's size, and without a style it draws nothing.
 */
package unnamed;

import android.graphics.Canvas;

/**
 * One slot of the whirligig wheel: the item (page index) it shows, where and how transparent it is
 * drawn. The selected item is drawn larger.
 */
public final class WhirligigItem {
    public static final int SIZE = 80;
    public static final int SELECTED_SIZE = 120;

    private ItemStyle style;
    private boolean visible;
    private int index;
    private boolean selected;
    private float alpha = 1f;
    private int x;
    private int y;

    public void setStyle(ItemStyle style) {
        this.style = style;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIndex(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    /** Draws the item centred vertically on its position, faded by its alpha. */
    public void draw(Canvas canvas) {
        if (style == null) {
            return;
        }
        int size = selected ? SELECTED_SIZE : SIZE;
        // Alpha is clamped to 0..1 and scaled to 0..255, so 0.5 gives 127 after the cast; this
        // saved layer is what restoreToCount undoes.
        int save = canvas.saveLayerAlpha(null, (int) (Math.max(0f, Math.min(1f, alpha)) * 255));
        // The item's top is placed half its size above y: a selected item at y 200 starts at 200 -
        // 60 = 140, and a plain one starts at 200 - 40 = 160.
        canvas.translate(x, y - size / 2);
        style.drawItem(canvas, size, index);
        // Restoring to the saved count drops both the alpha layer and the translation, whatever
        // the style left on the stack.
        canvas.restoreToCount(save);
    }
}
