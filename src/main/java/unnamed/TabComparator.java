/*
 * Compares two Tab objects by getPosition, smaller first. The raw Comparator casts, so anything
 * but a Tab throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import org.apache.poi.commonxml.model.Tab;

/** Orders the tab stops of a text layout by position. */
public final class TabComparator implements Comparator {

    private final TextLayout layout;

    public TabComparator(TextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Integer.compare(((Tab) a).getPosition(), ((Tab) b).getPosition());
    }
}
