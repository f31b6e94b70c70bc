/*
 * Builds a read-only view of an a:tbl element when it is constructed. Column widths come from the
 * a:gridCol children of a:tblGrid, and each a:tr child becomes a TableRow, which builds its
 * TableCells. Cells then read column widths and row heights back through this table.
 */
package org.apache.poi.xslf.usermodel;

import java.util.ArrayList;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;

/** A table of a graphic frame (a:tbl) as it is drawn: its grid columns and its rows of cells. */
public final class Table {
	private final ArrayList<Integer> columns = new ArrayList<Integer>();
	private final ArrayList<TableRow> rows = new ArrayList<TableRow>();

	/**
	 * Rows are numbered by their position among the a:tr children, so any other child of a:tbl is
	 * skipped without using up an index.
	 */
	public Table(XSLFRoundtripContainer tbl) {
		XPOIStubObject grid = tbl.getChild("a:tblGrid");
		if (grid != null) {
			for (Object c : grid.getChildren()) {
				String w = ((XSLFRoundtripContainer) c).getAttributeValue("w");
				// A grid column without a w attribute counts as width 0. A value that is not an
				// integer throws NumberFormatException.
				columns.add(Integer.valueOf(w == null ? 0 : Integer.parseInt(w)));
			}
		}
		for (Object r : tbl.getChildren()) {
			if (((XPOIStubObject) r).getTagName().equals("a:tr")) {
				rows.add(new TableRow(this, rows.size(), (XSLFRoundtripContainer) r));
			}
		}
	}

	/** The number of grid columns. */
	public final int getColumnCount() {
		return columns.size();
	}

	/** The number of rows. */
	public final int getRowCount() {
		return rows.size();
	}

	/** Row i. */
	public final TableRow getRow(int i) {
		return rows.get(i);
	}

	/** The width of grid column i in EMU, 0 past the grid. */
	final int columnWidth(int i) {
		return i < columns.size() ? columns.get(i).intValue() : 0;
	}
}
