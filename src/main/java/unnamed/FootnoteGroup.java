/*
 * A mutable raw list that FootnoteSettings fills while it scans the body.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The paragraphs of one list instance, in document order. */
public final class FootnoteGroup {
    public final List paragraphs = new ArrayList();
}
