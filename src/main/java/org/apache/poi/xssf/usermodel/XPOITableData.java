/*
 * An immutable pair of a table's name and the range text it covers.
 */
package org.apache.poi.xssf.usermodel;

/**
 * A table (list object) of an .xlsx sheet: its name and the range it covers, header row included
 * (for example "B2:D9").
 */
public final class XPOITableData {
    private final String name;
    private final String ref;

    public XPOITableData(String name, String ref) {
        this.name = name;
        this.ref = ref;
    }

    public final String getName() {
        return name;
    }

    // the range the table covers.
    public final String getRef() {
        return ref;
    }
}
