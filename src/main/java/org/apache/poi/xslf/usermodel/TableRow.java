/*
 * Holds one a:tr element's height and builds its cells, numbering them by their position among the
 * a:tc children. The table and height fields are package-private so that TableCell can read them
 * when it sums widths and heights.
 */
package org.apache.poi.xslf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;

/** A row of a table (a:tr): its height and its cells. */
public final class TableRow {
	final Table table;
	final int height;
	private final ArrayList<TableCell> cells = new ArrayList<TableCell>();

	TableRow(Table table, int index, XSLFRoundtripContainer tr) {
		this.table = table;
		String h = tr.getAttributeValue("h");
		// A row without an h attribute has height 0, and that row then adds nothing to the height
		// of any cell spanning it.
		height = h == null ? 0 : Integer.parseInt(h);
		for (Object c : tr.getChildren()) {
			if (((XPOIStubObject) c).getTagName().equals("a:tc")) {
				cells.add(new TableCell(this, index, cells.size(), (XSLFRoundtripContainer) c));
			}
		}
	}

	/** The cells, one a grid column. */
	public final List<TableCell> getCells() {
		return cells;
	}
}
