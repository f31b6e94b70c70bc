/*
 * Tells what a p:graphicFrame holds by searching its descendants for a:tbl, p:oleObj or c:chart,
 * and hands out wrappers for the table, for the embedded object and for the cells' text bodies.
 */
package org.apache.poi.xslf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

/**
 * A frame holding a table, chart or embedded object (p:graphicFrame).
 */
public class GraphicFrame extends Frame {

	public GraphicFrame(XmlPullParser parser) {
		super(parser);
	}

	public final boolean isTable() {
		return findDescendant("a:tbl") != null;
	}

	/** The frame's table as it is drawn. */
	public final Table getTable() {
		// A new Table wrapper is built on every call, around the first a:tbl found.
		return new Table((XSLFRoundtripContainer) findDescendant("a:tbl"));
	}

	/** Whether the frame holds an embedded object. */
	public final boolean hasOleObject() {
		return findDescendant("p:oleObj") != null;
	}

	public final OleObject getOleObject() {
		return new OleObject(this);
	}

	/** Whether the frame holds a chart. */
	public final boolean hasChart() {
		return findDescendant("c:chart") != null;
	}

	/** The chart's model; null: the charts of slides are not read (their parts stay as they are). */
	public final unnamed.ChartModel2 getChartModel() {
		return null;
	}

	/** The text bodies of the table cells, row by row; empty when this is no table. */
	public final List<List<TextBody>> getTableCells() {
		List<List<TextBody>> rows = new ArrayList<List<TextBody>>();
		// Only the a:tr children of a:tbl count as rows and only the a:tc children of a row count
		// as cells, so a:tblGrid is skipped. A 2-by-3 table gives two lists of three, and a cell
		// without a:txBody adds null.
		XSLFRoundtripContainer table = (XSLFRoundtripContainer) findDescendant("a:tbl");
		if (table != null) {
			for (Object r : table.getChildren()) {
				if (((XPOIStubObject) r).getTagName().equals("a:tr")) {
					List<TextBody> row = new ArrayList<TextBody>();
					for (Object c : ((XSLFRoundtripContainer) r).getChildren()) {
						if (((XPOIStubObject) c).getTagName().equals("a:tc")) {
							row.add((TextBody) ((XSLFRoundtripContainer) c).getChild("a:txBody"));
						}
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}
}
