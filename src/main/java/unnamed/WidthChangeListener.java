package unnamed;

import com.qo.android.quicksheet.dragtoolbox.control.QSCellTabView;

/**
 * The cell tab's column width widget: each value it steps to or is typed in is set on the selection
 * through the tab's controller.
 */
public final class WidthChangeListener implements SliderListener {
    private final QSCellTabView view;

    public WidthChangeListener(QSCellTabView view) {
        this.view = view;
    }

    @Override
    public final void onSliderPress() {
    }

    @Override
    public final void onSliderChange(double value) {
        onSliderSet(value);
    }

    @Override
    public final void onSliderRelease() {
    }

    @Override
    public final void onSliderSet(double value) {
        if (view.listener != null) {
            view.listener.setColumnWidth(value);
        }
    }
}
