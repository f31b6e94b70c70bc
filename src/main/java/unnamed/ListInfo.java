/*
 * Holds a plain untyped list that starts empty, so readers cast each paragraph they take from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The paragraphs of one list of a word document, in document order (DocumentModel.getList). */
public final class ListInfo {
    public final List paragraphs = new ArrayList();
}
