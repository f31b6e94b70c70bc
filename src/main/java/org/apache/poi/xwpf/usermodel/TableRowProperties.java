/*
 * Holds a row's height and header flag as public fields, read and written directly.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Formatting of a table row: its height in twips (0: as the content needs) and whether it is a header. */
public class TableRowProperties implements Serializable {

    public int height;
    public boolean header;
}
