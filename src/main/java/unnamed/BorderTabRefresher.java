/*
 * Fills the border tab from the sheet model whenever it runs, so it can be posted or called after
 * the selection moves. The chooser and the optional spinner both take their lines from getBorders,
 * which reads the model's border state anew on each call.
 */
package unnamed;

import com.qo.android.quicksheet.dragtoolbox.border.ui.QSBorderTabView;

import java.util.Set;

/**
 * Shows the selection's border lines in the border tab: the chooser loads them (a side whose
 * cells disagree shows the undefined pattern, inner lines only for a selection that has them),
 * and the spinner the width they share.
 */
public final class BorderTabRefresher implements Runnable, BordersListener {
    private final SheetModel model;
    public final QSBorderTabView view;

    public BorderTabRefresher(SheetModel model, QSBorderTabView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void run() {
        // Nothing is shown before a sheet is open or before the tab's chooser view exists.
        if (model.getActiveSheet() == null || view.chooserView == null) {
            return;
        }
        view.chooserView.listener = this;
        view.chooserView.loadBorders();
        if (view.borderSpinner != null) {
            view.borderSpinner.selectBorderSet(getBorders());
        }
    }

    @Override
    public final Set getBorders() {
        return model.getBorderState().getBorderLines();
    }

    /** The tab's controller applies a touched line through the chooser's change listener. */
    @Override
    public final void setBorders(Set borders) {
    }
}
