/*
 * The chosen width is stored on the tab and, if the chooser view exists yet, pushed to it as well.
 */
package unnamed;

import com.qo.android.quicksheet.dragtoolbox.border.ui.QSBorderTabView;

/**
 * Hands the line width picked in the border tab's spinner to the tab: its chooser draws and
 * toggles lines with that width from then on.
 */
public final class BorderSpinnerHandler {
    private final QSBorderTabView view;

    public BorderSpinnerHandler(QSBorderTabView view) {
        this.view = view;
    }

    public final void selectLineWidth(int style) {
        view.lineWeight = style;
        // When the chooser has not been built yet, only lineWeight keeps the width.
        if (view.chooserView != null) {
            view.chooserView.setLineStyle(style);
        }
    }
}
