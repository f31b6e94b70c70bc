/*
 * Turns slider events into size settings. Drags and set values both go to setSize, while press and
 * release do nothing.
 */
package unnamed;

import com.qo.android.quicksheet.dragtoolbox.control.QSCellTabView;

/**
 * A size widget of the cell tab (row height, column width): each value it steps to or is typed in
 * is set on the selection through the tab's controller.
 */
abstract class CellSizeListener implements SliderListener {
    private final QSCellTabView view;

    CellSizeListener(QSCellTabView view) {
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
        // The tab may have no controller attached yet; in that case the value is dropped, not
        // stored for later.
        if (view.listener != null) {
            setSize(view.listener, value);
        }
    }

    /**
     * Each subclass decides which size the value sets through the controller.
     */
    abstract void setSize(TabControl control, double value);
}
