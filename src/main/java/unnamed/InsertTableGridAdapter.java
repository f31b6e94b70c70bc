/*
 * Supplies the cells of the insert-table picker grid, creating each cell on first request and
 * reusing it after that. A new cell gets its coordinates from its position and the layout's column
 * count. It starts shown or hidden according to the table's current selection and is sized to a
 * fixed square.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.qo.android.quickword.ui.QWInsertTableLayout;

public final class InsertTableGridAdapter extends BaseAdapter {
    private QWInsertTableLayout layout;
    private InsertTableCell[] cells;

    public InsertTableGridAdapter(QWInsertTableLayout layout, int cols, int rows) 
    {
        this.layout = layout;
        // One slot per cell, and every slot stays null until getView fills it.
        cells = new InsertTableCell[cols * rows];
    }

    public final InsertTableCell getCell(int position) {
        // Passing null for convertView and parent works because getView ignores both.
        return (InsertTableCell)getView(position, null, null);
    }

    public final int getCount() {
        return cells.length;
    }

    public final Object getItem(int position) {
        return getCell(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View cell = null;
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < cells.length) {
            // Cells are created lazily and cached; indices are 1-based.
            if (cells[position] == null) {
                // row is taken from the remainder and col from the quotient. With four columns,
                // position 6 gives row 6 % 4 + 1 = 3 and col 6 / 4 + 1 = 2.
                int row = position % layout.columnCount + 1;
                int col = position / layout.columnCount + 1;
                InsertTableCell newCell = new InsertTableCell(layout, layout.getContext(), row, col);
                // The cell starts shown only when row is within the selected column count and col
                // is within the selected row count.
                newCell.setVisibleState(row <= QWInsertTableLayout.getSelectedColumns(layout) && col <= QWInsertTableLayout.getSelectedRows(layout));
                // Unit 1 is density-independent pixels, so each cell is 30 dp square, which is 60
                // px on a screen with density 2.
                int w = (int) TypedValue.applyDimension(1, 30.0F, layout.getResources().getDisplayMetrics());
                int h = (int) TypedValue.applyDimension(1, 30.0F, layout.getResources().getDisplayMetrics());
                newCell.setLayoutParams(new AbsListView.LayoutParams(w, h));
                cells[position] = newCell;
            }
            cell = cells[position];
        }
        return cell;
    }
}
