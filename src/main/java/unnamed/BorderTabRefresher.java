package unnamed;

import com.qo.android.quicksheet.dragtoolbox.border.ui.QSBorderTabView;

/**
 * Shows the selection's border lines in the border tab: each line of the chooser takes the style
 * and colour of its side (a side whose cells disagree shows no line), and the spinner the first
 * style in use.
 */
public final class BorderTabRefresher implements Runnable {
    private final SheetModel model;
    public final QSBorderTabView view;

    public BorderTabRefresher(SheetModel model, QSBorderTabView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void run() {
        if (model.getActiveSheet() == null || view.chooserView == null) {
            return;
        }
        int used = 0;
        for (LineArea line : view.chooserView.primaryLines) {
            line.set(0, 0);
        }
        for (LineArea line : view.chooserView.secondaryLines) {
            line.set(0, 0);
        }
        for (BorderLine border : model.getBorderState().getBorderLines()) {
            LineArea line = view.chooserView.getLine(border.side);
            if (border.style > 0) {
                line.set(border.style, border.color);
                used = used == 0 ? border.style : used;
            }
        }
        if (used != 0 && view.borderSpinner != null) {
            view.borderSpinner.setSelectedStyle(used);
        }
        view.chooserView.refresh();
    }
}
