/*
 * Keeps an .xls document for palette extraction, and merges the picker's colours with extracted
 * ones so that each colour appears only once.
 */
package unnamed;

import java.util.Set;

/**
 * Collects the colours of an .xls file's palette for the colour picker, which offers them after
 * its own.
 */
public final class ColorExtractor {
    // the entries an .xls palette holds.
    public final int maxColors = 56;
    public final XlsCollection document;

    public ColorExtractor(XlsCollection document) {
        // A null document, or one without a workbook record, is stored as null.
        this.document = document != null && document.getWorkbookRecord() != null ? document : null;
    }

    public static boolean contains(Set keys, ColorKey key) {
        return keys.contains(key);
    }

    // the picker's colours followed by the document's that are not among them (slots left 0 are
    // no colour).
    public static int[] merge(int[] defaults, int[] extracted) {
        int[] merged = new int[defaults.length + extracted.length];
        System.arraycopy(defaults, 0, merged, 0, defaults.length);
        int n = defaults.length;
        for (int i = 0; i < extracted.length; i++) {
            // Zero entries are skipped, and so are colours already in the merged part, which
            // includes repeats within extracted itself.
            boolean known = extracted[i] == 0;
            for (int j = 0; j < n && !known; j++) {
                known = merged[j] == extracted[i];
            }
            if (!known) {
                merged[n++] = extracted[i];
            }
        }
        // Trims the array to the colours kept. Example: defaults {1, 2} and extracted {0, 2, 3, 3}
        // give {1, 2, 3}.
        int[] result = new int[n];
        System.arraycopy(merged, 0, result, 0, n);
        return result;
    }
}
