/*
 * Maps a block index to its section through two parallel lists filled by add. Lookup takes the
 * first section whose last block is at or after the index, so sections must be added in document
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XSectionProperties;

/** The sections of a document that the section walker collects: each with the last block it holds. */
public final class BoundsSettings {

    private final List lastBlocks = new ArrayList();
    private final List sections = new ArrayList();

    /** A section that ends with the block at lastBlock (after the previous one). */
    public final void add(final int lastBlock, final XSectionProperties section) {
        lastBlocks.add(Integer.valueOf(lastBlock));
        sections.add(section);
    }

    /** The properties of the section that holds the block, the last section's past the end. */
    public final XSectionProperties getSectionProperties(final int block) {
        for (int i = 0; i < sections.size(); i++) {
            // For example, after add(4, a) and add(9, b): block 3 gives a, block 5 gives b, and
            // block 12 falls past both and also gives b; with nothing added the result is null.
            if (block <= ((Integer) lastBlocks.get(i)).intValue()) {
                return (XSectionProperties) sections.get(i);
            }
        }
        return sections.isEmpty() ? null : (XSectionProperties) sections.get(sections.size() - 1);
    }
}
