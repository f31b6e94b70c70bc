/*
 * Palette index i is at colors.get(i - FIRST_INDEX): index 10 is colors.get(2).
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour palette of an .xls file: its entries in order, the first one at palette index 8.
 */
public final class PaletteRecord {
    public static final int FIRST_INDEX = 8;

    public final List colors = new ArrayList();
}
