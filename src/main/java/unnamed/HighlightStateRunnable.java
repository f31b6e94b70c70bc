/*
 * Runnable that sets the font tab's highlight button selected or not and then redraws it; the
 * state is fixed when the runnable is built.
 */
package unnamed;

import com.qo.android.quicksheet.dragtoolbox.control.QSFontFormatTabView;

/**
 * Marks the font tab's fill button as the colour button in use, or not, after the layout pass.
 */
public final class HighlightStateRunnable implements Runnable {
    private final QSFontFormatTabView view;
    private final boolean selected;

    public HighlightStateRunnable(QSFontFormatTabView view, boolean selected) {
        this.view = view;
        this.selected = selected;
    }

    @Override
    public final void run() {
        view.highlightButton.setSelected(selected);
        // invalidate asks for a redraw so the new selected state shows.
        view.highlightButton.invalidate();
    }
}
