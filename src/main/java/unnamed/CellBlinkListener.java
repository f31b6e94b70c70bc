/*
 * Ends a table cell's endless blink on the first repeat after the table leaves preview mode or the
 * cell stops being shown.
 */
package unnamed;

import android.view.animation.Animation;

import com.qo.android.quickword.ui.QWInsertTableLayout;

final class CellBlinkListener implements Animation.AnimationListener {
     CellBlinkListener(InsertTableCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // The animation repeats without end, so this check on each repeat is where this listener
        // ends the blink. Start and end need no action.
        if (!QWInsertTableLayout.isPreviewing(cell.table) || !cell.isShown()) {
            cell.selectedBackground.clearAnimation();
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    private InsertTableCell cell;
}
