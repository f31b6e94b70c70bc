/*
 * A named sheet that records its tables by name, keeping the order in which they were added.
 */
package org.apache.poi.xssf.usermodel;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.SheetViewSettings;

/**
 * A sheet of an .xlsx workbook: a sheet that can hold tables, which keep rows and columns from
 * being inserted or deleted through them.
 */
public final class XPOISheet extends SheetViewSettings {
    /**
     * Keyed by table name, so adding a second table with the same name replaces the first one.
     */
    private final Map tables = new LinkedHashMap();

    public XPOISheet(String name) {
        super(name);
    }

    public final void addTable(XPOITableData table) {
        tables.put(table.getName(), table);
    }

    // the names of the sheet's tables, or null when it has none.
    public final HashSet getTableNames() {
        // Returns null rather than an empty set when there are no tables. The set is a new
        // HashSet, so it does not keep the order in which tables were added.
        return tables.isEmpty() ? null : new HashSet(tables.keySet());
    }

    // the table of that name, or null.
    public final XPOITableData getTable(String name) {
        return (XPOITableData) tables.get(name);
    }
}
