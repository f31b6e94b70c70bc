package unnamed;

import org.apache.poi.xwpf.model.XPOIBlock;

/** A sequence of blocks: a document body or a table cell's content. */
public interface TableSource {

    XPOIBlock getBlock(int index);

    // members that the reflow view's first-commit callers use
    /** The block at the index (getBlock). */
    default XPOIBlock blockAt(int index) {
        return getBlock(index);
    }

    int getBlockCount();
}
