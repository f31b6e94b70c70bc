/*
 * Specialises CellSizeListener only in which setter gets the value: the column width.
 */
package unnamed;

import com.qo.android.quicksheet.dragtoolbox.control.QSCellTabView;

/** The cell tab's column width widget: its values set the selection's column width. */
public final class WidthChangeListener extends CellSizeListener {
    public WidthChangeListener(QSCellTabView view) {
        super(view);
    }

    @Override
    final void setSize(TabControl control, double value) {
        control.setColumnWidth(value);
    }
}
