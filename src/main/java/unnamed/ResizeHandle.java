/*
 * Describes one resize handle on a RenderView selection. It stores which of nine points it marks
 * and computes that point's anchor from a selection rectangle, recomputing it through updateAnchor
 * when the selection changes. Its radius comes from the handle bitmap when one is set, otherwise
 * from the selection's size limited by the display size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.render.XYRect;

final class ResizeHandle {

    RenderView renderView;

    /** Which point of the selection the handle sits on (0 center, 1-8 corners and edges). */
    int position;

    int flags;

    /** Handle image; when set, its size defines the handle radius. */
    Bitmap bitmap;

    Point anchor;

    private PanelTouchHandler owner;

    private int lastX;

    private int lastY;

    private int dragMode;

    ResizeHandle(PanelTouchHandler owner, RenderView renderView, int position,
        int flags, XYRect selection, Bitmap bitmap) {
        this.owner = owner;
        this.renderView = renderView;
        this.position = position;
        this.flags = flags;
        this.bitmap = bitmap;
        this.anchor = computeAnchor(selection);
        lastX = lastY = 0;
        dragMode = 0;
    }

    /**
     * Corners and right or bottom edges use width - 1 or height - 1, the last pixel inside the
     * rectangle, while midpoints use integer halves. Example: x 10 and width 20 put E at 29 and N
     * at 20. Any position outside 0 to 8 returns null.
     */
    private Point computeAnchor(XYRect snapRect) {
        int col, row;

        switch (position) {
            case 0:
                // Center
                return new Point(
                    snapRect.x + snapRect.width / 2,
                    snapRect.y + snapRect.height / 2);
            case 1:
                // NW
                return new Point(snapRect.x, snapRect.y);
            case 2:
                // SE
                col = snapRect.x + snapRect.width - 1;
                row = snapRect.y + snapRect.height - 1;
                return new Point(col, row);
            case 3:
                // NE
                return new Point(snapRect.x + snapRect.width - 1, snapRect.y);
            case 4:
                // SW
                return new Point(snapRect.x, snapRect.y + snapRect.height - 1);
            case 5:
                // N
                return new Point(snapRect.x + snapRect.width / 2, snapRect.y);
            case 6:
                // S
                return new Point(snapRect.x + snapRect.width / 2,
                    snapRect.y + snapRect.height - 1);
            case 7:
                // W
                return new Point(snapRect.x, snapRect.y + snapRect.height / 2);
            case 8:
                // E
                return new Point(snapRect.x + snapRect.width - 1,
                    snapRect.y + snapRect.height / 2);
        }

        return null;
    }

    /**
     * Without a bitmap, a quarter of the shorter side when minor is true, else of the longer,
     * capped at display size / 24 and at least 1. Example: a 200 by 80 rect, minor, display 960
     * gives min(40, 20) = 20. A 32 by 24 bitmap gives 16.
     */
    final int handleRadius(Rect selRect, boolean minor) {
        if (bitmap != null) {
            return Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2;
        } else {
            int width = minor ? Math.min(Math.abs(selRect.width()),
                Math.abs(selRect.height())) / 4 : Math.max(Math
                .abs(selRect.width()), Math.abs(selRect.height())) / 4;

            return Math.max(1, Math.min(renderView.getDisplaySize() / 24, width));
        }
    }

    final void updateAnchor(XYRect selection) {
        this.anchor = computeAnchor(selection);
    }

}
