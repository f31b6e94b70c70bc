/*
 * Answers, for a file name, whether its extension appears in the list set last; with no list or an
 * empty one every name passes.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The extensions the file manager was asked to show (the "filter" extra); null or empty shows all.
 */
public final class MimeFilterHolder {

    private ArrayList filter;

    public void setFilter(ArrayList filter) {
        this.filter = filter;
    }

    /** Whether a file of this name passes the filter. */
    public boolean accepts(String name) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        // The list's contains uses equals, so entries must match the extension exactly, case
        // included.
        return filter.contains(FileUtils.getExtension(name));
    }
}
