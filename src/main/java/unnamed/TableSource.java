/*
 * Interface over an indexed sequence of blocks plus the numbering tables. The add methods return
 * ids, and the get methods look entries up by Integer id.
 */
package unnamed;

import org.apache.poi.xwpf.model.XPOIBlock;

/** A sequence of blocks: a document body or a table cell's content. */
public interface TableSource {

    XPOIBlock getBlock(int index);

    /** The block at the index (getBlock). */
    default XPOIBlock blockAt(int index) {
        return getBlock(index);
    }

    int getBlockCount();

    /** Adds a list definition and returns its id. */
    int addAbstractNumbering(org.apache.poi.xwpf.model.AbstractNumbering numbering);

    /** Adds a list instance and returns its id. */
    Integer addNumbering(org.apache.poi.xwpf.model.Numbering numbering);

    org.apache.poi.xwpf.model.Numbering getNumbering(Integer id);

    org.apache.poi.xwpf.model.AbstractNumbering getAbstractNumbering(Integer id);

    /** The lists of the document with their paragraphs. */
    FootnoteSettings getFootnoteSettings();
}
