/*
 * Asks the font format tab to lay itself out again and then to redraw. It is kept as a Runnable so
 * it can be posted to run later.
 */
package unnamed;

import com.qo.android.quicksheet.dragtoolbox.control.QSFontFormatTabView;

/**
 * Lays the font tab out and draws it again after its colour buttons changed.
 */
public final class PostLayoutRunnable implements Runnable {
    private final QSFontFormatTabView view;

    public PostLayoutRunnable(QSFontFormatTabView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Layout is requested first, so the new sizes are known before the redraw is asked for.
        view.requestLayout();
        view.invalidate();
    }
}
