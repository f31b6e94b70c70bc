/*
 * A chart series that also records which sheet its categories come from, stored and returned as
 * given, with no token.
 */
package org.apache.poi.xssf.usermodel.chart;

import unnamed.ChartWrapper;

/**
 * A series of an .xlsx chart. Besides its data it keeps the name of the sheet its categories are
 * read from, which a sheet rename changes (SeriesReferenceUpdater).
 */
public class XPOISeries extends ChartWrapper.Series {
    /**
     * Null until set.
     */
    private String categorySheetName;

    public XPOISeries(String name) {
        super(name);
    }

    /** The name of the sheet the categories are read from, or null. */
    public final String getCategorySheetName() {
        return categorySheetName;
    }

    public final void setCategorySheetName(String sheetName) {
        categorySheetName = sheetName;
    }

    /**
     * The token of the series that ChartSeriesController.isSeriesType tests, by two codes the code
     * does not name; the workbook reader keeps none, so there is none.
     */
    public final Token getToken() {
        // Always null here, so callers must handle a missing token.
        return null;
    }

    /** A token of a series, by its code. */
    public interface Token {
        int getCode();
    }
}
