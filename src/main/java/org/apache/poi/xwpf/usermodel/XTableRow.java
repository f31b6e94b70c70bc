/*
 * Holds a row's cells in order and its formatting, which starts as a default TableRowProperties.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A table row: its cells and formatting. */
public class XTableRow implements Serializable {

    private final List cells = new ArrayList();
    private TableRowProperties properties = new TableRowProperties();

    /** The cells. */
    public final List getCells() {
        // Returns the live list, which callers fill directly.
        return cells;
    }

    /** The formatting. */
    public final TableRowProperties getProperties() {
        return properties;
    }

    public final void setProperties(TableRowProperties properties) {
        this.properties = properties;
    }
}
