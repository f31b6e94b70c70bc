package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A table row: its cells and formatting. */
public class XTableRow implements Serializable {

    private final List cells = new ArrayList();
    private TableRowProperties properties = new TableRowProperties();

    /** The cells. */
    public final List a_2() {
        return cells;
    }

    /** The formatting. */
    public final TableRowProperties a_3() {
        return properties;
    }

    public final void a(TableRowProperties properties) {
        this.properties = properties;
    }
}
