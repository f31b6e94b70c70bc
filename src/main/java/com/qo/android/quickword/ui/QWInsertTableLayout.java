/*
 * Shows a square grid of tappable cells and turns a tap into a new table in the document. The
 * constructor sizes the grid and its adapter from columnCount. A tap goes to onCellClicked, which
 * stores the size, tells the listener, builds the table through insertTable and closes the
 * toolbars, all through the activity's PageControl. setSize and reset only mark cells and never
 * insert anything.
 */
package com.qo.android.quickword.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import org.apache.poi.xwpf.usermodel.TableCellProperties;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

import unnamed.InsertTableGridAdapter;
import unnamed.InsertTableGridView;
import unnamed.InsertTableListener;

/**
 * The insert-table grid of the table toolbox's insert tab (InsertTablePanel): the cell tapped
 * gives the table's columns and rows, a table of that size goes in after the cursor's paragraph
 * and the toolbox closes.
 */
public class QWInsertTableLayout extends LinearLayout {

    /** The picker's columns (and rows). */
    public int columnCount = 6;
    public Drawable normalDrawable = new ColorDrawable(Color.WHITE);
    public Drawable hoverDrawable = new ColorDrawable(0xFF99CCFF);
    public Drawable selectedDrawable = new ColorDrawable(0xFF3366CC);
    /**
     * Taken from the hosting activity at construction; every insert and toolbar call goes through
     * it.
     */
    private final PageControl pageControl;
    private final InsertTableGridView grid;
    private int selectedColumns;
    private int selectedRows;
    private boolean previewing;
    private InsertTableListener listener;

    public QWInsertTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be the Quickword activity itself; any other context fails this cast.
        this.pageControl = ((Quickword) context).getPageControl();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        grid = new InsertTableGridView(this, context);
        // columnCount is read only at construction here, so changing the field later does not
        // resize the grid, although setSize keeps using the new value.
        grid.setNumColumns(columnCount);
        // Passing columnCount for both dimensions gives as many rows as columns, 6 by 6 by
        // default.
        grid.setAdapter(new InsertTableGridAdapter(this, columnCount, columnCount));
        addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static boolean isPreviewing(QWInsertTableLayout layout) {
        return layout.previewing;
    }

    public static int getSelectedColumns(QWInsertTableLayout layout) {
        return layout.selectedColumns;
    }

    public static int getSelectedRows(QWInsertTableLayout layout) {
        return layout.selectedRows;
    }

    /** A cell was tapped: a table of its columns and rows goes in (where one can: not in a table). */
    public static void onCellClicked(QWInsertTableLayout layout, int columns, int rows) {
        // When a table cannot go in here, nothing changes: no size is stored, the listener is not
        // called and the toolbars stay open.
        if (!layout.pageControl.getToolbars().canInsertTable()) {
            return;
        }
        // The size is stored directly, not through setSize, so the cells' marks are not touched on
        // a tap.
        layout.selectedColumns = columns;
        layout.selectedRows = rows;
        if (layout.listener != null) {
            // The listener hears the size before the table is inserted and before the toolbars
            // close.
            layout.listener.onSizeChanged(columns, rows);
        }
        layout.insertTable(columns, rows);
        layout.pageControl.getToolbars().onHide();
    }

    /** Told of the size picked on the grid (InsertTablePanel keeps its sliders in step). */
    public final void setListener(InsertTableListener listener) {
        this.listener = listener;
    }

    /** Marks the cells of a table of this size. */
    public final void setSize(int columns, int rows) {
        selectedColumns = columns;
        selectedRows = rows;
        // Cell i is column i % columnCount and row i / columnCount; with 6 columns, setSize(3, 2)
        // marks cells 0 to 2 and 6 to 8, while cell 9 (column 3) stays unmarked.
        InsertTableGridAdapter adapter = (InsertTableGridAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getCell(i).setVisibleState(i % columnCount < columns && i / columnCount < rows);
        }
    }

    /** Ends a preview and marks no cell. */
    public final void reset() {
        previewing = false;
        // A size of 0 by 0 fails the test for every cell, so all cells end up unmarked.
        setSize(0, 0);
    }

    /** Puts an empty table of the size in after the cursor's paragraph. */
    public final void insertTable(int columns, int rows) {
        XTable table = new XTable();
        // Rows are built top to bottom, each with one new cell per column holding one empty
        // paragraph; nothing here checks the size, so zero rows gives a table with no rows.
        for (int r = 0; r < rows; r++) {
            XTableRow row = new XTableRow();
            for (int c = 0; c < columns; c++) {
                XTableCell cell = new XTableCell(new TableCellProperties());
                cell.addBlock(new XParagraph());
                row.getCells().add(cell);
            }
            table.getRows().add(row);
        }
        pageControl.getEditor().insertBlock(table);
    }
}
