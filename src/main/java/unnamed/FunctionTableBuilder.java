/*
 * Turns the shared list of built-in function metadata into one FunctionTable holding the same
 * entries two ways: an array indexed by function index, and a map keyed by upper-case name. It
 * walks the list twice, and the first pass only sizes the array.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.hssf.record.formula.function.FunctionMetadataStore;

/**
 * Builds the function table from the metadata of the built-in functions: entries by index, and
 * by upper-case name for those that have a name.
 */
final class FunctionTableBuilder {
    private FunctionTableBuilder() {
    }

    static FunctionTable build() {
        // First pass: the largest index sets the array's length, so every entry fits at its own
        // index.
        int maxIndex = 0;
        for (Iterator it = FunctionMetadataStore.functionsMetadata.iterator(); it.hasNext();) {
            maxIndex = Math.max(maxIndex, ((FunctionEntryData) it.next()).index);
        }
        // Indices that no function uses stay null; for example, indices 0, 1 and 4 give an array
        // of 5 with slots 2 and 3 empty.
        FunctionEntry[] entries = new FunctionEntry[maxIndex + 1];
        Map byName = new HashMap();
        for (Iterator it = FunctionMetadataStore.functionsMetadata.iterator(); it.hasNext();) {
            FunctionEntryData d = (FunctionEntryData) it.next();
            FunctionEntry entry = new FunctionEntry(d.index, d.name, d.minArgs, d.maxArgs, d.returnClass, d.paramClasses);
            entries[d.index] = entry;
            // A function with no name can be found by index only; if two entries share an
            // upper-case name, the later one is the one left in the map.
            if (d.name.length() > 0) {
                byName.put(d.name.toUpperCase(), entry);
            }
        }
        return new FunctionTable(entries, byName);
    }
}
