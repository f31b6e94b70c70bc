/*
 * Holds a cell's blocks in insertion order and its formatting, which may be null. Blocks are added
 * through addBlock or the live list from getBlocks and read by index or count.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.model.XPOIBlock;

/** A table cell: the blocks it holds (at least one paragraph) and its formatting. */
public class XTableCell implements Serializable {

    private final List blocks = new ArrayList();
    private TableCellProperties properties;

    public XTableCell(TableCellProperties properties) {
        // Null is accepted here, and callers such as XTable.isCellMergedUp test for it.
        this.properties = properties;
    }

    /** The number of blocks. */
    public final int getBlockCount() {
        return blocks.size();
    }

    /** The block at the index. */
    public final XPOIBlock getBlock(int index) {
        // The cast assumes only XPOIBlock instances were added; an index out of range throws.
        return (XPOIBlock) blocks.get(index);
    }

    /** The formatting, or null. */
    public final TableCellProperties getProperties() {
        return properties;
    }

    public final void setProperties(TableCellProperties properties) {
        this.properties = properties;
    }

    public final List getBlocks() {
        // Returns the live list, so adding to it has the same effect as addBlock.
        return blocks;
    }

    public final void addBlock(XPOIBlock block) {
        blocks.add(block);
    }
}
