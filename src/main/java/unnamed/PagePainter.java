/*
 * Draws one page of the running Quickword document, scaled so that its height equals size. Nothing
 * is drawn when there is no app or page control, when the item is out of range, or when its page
 * has no height.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

/**
 * Draws a page of the open word document scaled to a height (the whirligig's items, the
 * document's preview), its top left corner at the canvas origin.
 */
public final class PagePainter implements ItemStyle {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public final void drawItem(Canvas canvas, int size, int item) {
        Quickword quickword = Quickword.getInstance();
        PageControl pageControl = quickword == null ? null : quickword.getPageControl();
        if (pageControl == null) {
            return;
        }
        // Layout is ensured before the page count and height are read.
        pageControl.ensureLayout();
        DocumentCommandHandler layout = pageControl.getLayout();
        if (item < 0 || item >= layout.getPageCount() || layout.getPageHeight(item) <= 0) {
            return;
        }
        // The width scales by the same factor, so the page keeps its proportions.
        float scale = size / layout.getPageHeight(item);
        canvas.save();
        canvas.scale(scale, scale);
        layout.drawPage(canvas, item, paint, pageControl.getPageBackground(), pageControl.getTextColor(), null);
        canvas.restore();
    }
}
