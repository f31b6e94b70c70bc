/*
 * Built in one pass over the body's blocks. Each paragraph that belongs to a list goes to the
 * group for its numbering id, so block order becomes the order within each group.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.XParagraph;

/** The lists of a document: for each list instance, its paragraphs in document order. */
public final class FootnoteSettings {

    private final Map groups = new HashMap();

    public FootnoteSettings(TableSource body) {
        for (int i = 0; i < body.getBlockCount(); i++) {
            // Only XParagraph blocks are grouped; blocks of any other kind are skipped.
            if (body.getBlock(i) instanceof XParagraph) {
                XParagraph paragraph = (XParagraph) body.getBlock(i);
                if (paragraph.getList() != null) {
                    getGroup(paragraph.getList().getNumberingId()).paragraphs.add(paragraph);
                }
            }
        }
    }

    /** The paragraphs of the list instance with the id. */
    public final FootnoteGroup getGroup(int listId) {
        // An unknown id gets a new empty group that is stored at once. So getGroup never returns
        // null, and merely asking about an id adds it to the map.
        FootnoteGroup group = (FootnoteGroup) groups.get(Integer.valueOf(listId));
        if (group == null) {
            group = new FootnoteGroup();
            groups.put(Integer.valueOf(listId), group);
        }
        return group;
    }
}
