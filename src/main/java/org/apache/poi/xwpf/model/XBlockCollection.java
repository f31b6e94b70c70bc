/*
 * Holds an ordered, mutable list of child blocks that is itself a block with its own key.
 */
package org.apache.poi.xwpf.model;

import java.util.ArrayList;
import java.util.List;

/** A block that groups other blocks (such as the content of a content control). */
public class XBlockCollection extends XPOIBlock {

    private final List blocks = new ArrayList();

    public final List getBlocks() {
        return blocks;
    }
}
