/*
 * Mutable state for one chooser line: bounds starts as an empty Rect that callers can set in
 * place.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * One line of a border chooser view: its touch area, the side it stands for, and the style and
 * colour it shows.
 */
public final class LineArea {
    public final View owner;
    public Rect bounds = new Rect();
    public BorderSide side;
    public int style;
    public int color;

    public LineArea(View owner) {
        this.owner = owner;
    }

    /**
     * Style and colour change together here; side and bounds are set directly on the fields.
     */
    public final void set(int style, int color) {
        this.style = style;
        this.color = color;
    }
}
