/*
 * Sets the base listener's size action to row height, so each value goes to
 * TabControl.setRowHeight for the selection.
 */
package unnamed;

import com.qo.android.quicksheet.dragtoolbox.control.QSCellTabView;

/** The cell tab's row height widget: its values set the selection's row height. */
public final class HeightChangeListener extends CellSizeListener {
    public HeightChangeListener(QSCellTabView view) {
        super(view);
    }

    @Override
    final void setSize(TabControl control, double value) {
        control.setRowHeight(value);
    }
}
