package unnamed;

import org.apache.poi.xwpf.model.XPOIBlock;

/** A sequence of blocks: a document body or a table cell's content. */
public interface TableSource {

    XPOIBlock getBlock(int index);

    int getBlockCount();
}
