/*
 * Computes the screen rectangle around the current selection and sets the page's top and bottom
 * scroll margins from the handle positions. While the page scrolls, or with no active selection,
 * it returns the last rectangle it computed, which starts out empty.
 */
package unnamed;

import android.graphics.Rect;

final class SelectionBoundsProvider implements ScrollListener {

    private SelectionController owner;
    private Rect                      cachedRect;
    
    SelectionBoundsProvider(SelectionController owner) {
    	this.owner = owner;
    	cachedRect = new Rect ();
    }

	@Override
	public final Rect getSelectionBounds() {
		Rect outRect;
		if (owner.pageControl.isScrolling()) {
			outRect = cachedRect;
		} else if (owner.selectionActive) {
			float [] p1 = owner.getViewXY(owner.selectionStart, true);
			float [] startHandle = owner.getViewInfoXY(p1, true);
			float [] p2 = owner.getViewXY(owner.selectionEnd, false);
			float [] endHandle = owner.getViewInfoXY(p2, false);
			int offset = owner.handleHalfWidth;
			
			// Spans the handles' x values and reaches twice handleHalfWidth above the start handle
			// and below the end handle; e.g. half width 10 and start y 100 give top 80.
			outRect = new Rect((int) Math.min(startHandle[0], endHandle[0]), (int)(startHandle[1] - owner.handleHalfWidth - offset), (int) Math.max(startHandle[0], endHandle[0]), (int)(endHandle[1] + owner.handleHalfWidth + offset));
			// Widens to the full page width when the ends lie in different paragraphs or on
			// different lines of one paragraph.
			if (owner.selectionStart.getLastIndex() == owner.selectionEnd
					.getLastIndex()) {
				ParagraphNode pn = owner.pageControl.getParagraphNode(owner.selectionStart);
				TextLayout textLayout = pn.getLayoutAt(pn.getLayoutWidth(),
						owner.pageControl.getZoom());
				int line1 = textLayout.getLineForOffset(owner.selectionStart
						.getCursorPos());
				int line2 = textLayout
						.getLineForOffset(owner.selectionEnd.getCursorPos());
				if (line1 != line2) {
					outRect.left = 0;
					outRect.right = owner.pageControl.getWidth();
				}
			} else {
				outRect.left = 0;
				outRect.right = owner.pageControl.getWidth();
			}
			int yPos;
			// A value past the view height is replaced by half the height. The margin is then yPos
			// + 2 x half width + handleHeight + half width; e.g. 50, 10 and 30 give 110.
			if (p1[2] > owner.pageControl.getHeight()) {
				yPos = owner.pageControl.getHeight() / 2;
			} else {
				yPos = (int) p1[2];
			}
			owner.pageControl.getScrollMargins().setTop(yPos
					+ owner.handleHalfWidth * 2 + owner.handleHeight + offset);

			if (p2[2] > owner.pageControl.getHeight()) {
				yPos = owner.pageControl.getHeight() / 2;
			} else {
				yPos = (int) p2[2];
			}

			owner.pageControl.getScrollMargins().setBottom(yPos
					+ owner.handleHalfWidth * 2 + owner.handleHeight + offset);

			// Kept so calls made during scrolling return this rectangle.
			cachedRect = outRect;
		} else {
			outRect = cachedRect;
		}
		return outRect;
	}
}
