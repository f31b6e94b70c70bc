package unnamed;

import java.util.Map;

// function table is a collection of function entries.
public final class FunctionTable {
    // the index-ordered function entries.
    private final FunctionEntry[] entries;
    // the name-mapped function entries.
    private final Map entriesByName;
    // the lazily created function-table instance.
    private static FunctionTable instance;

    FunctionTable(FunctionEntry[] entries, Map entriesByName) {
        this.entries = entries;
        this.entriesByName = entriesByName;
    }

    // get the entry with an index.
    public static FunctionEntry getEntry(int index) {
        // An index below 0 or past the end returns null rather than throwing.
        return (index < 0 || index >= getInstance().entries.length) ? null : getInstance().entries[index];
    }

    // get the function-table instance.
    public static FunctionTable getInstance() {
        // The table is built on first use and then reused for every later call.
        if (instance == null) {
            instance = FunctionTableBuilder.build();
        }
        return instance;
    }

    // get the index for a function name.
    public static short getIndex(String funcName) {
        FunctionEntry entry = getInstance().findEntry(funcName);
        // An unknown name returns -1. A found index is narrowed to a short.
        return entry == null ? -1 : (short) entry.index;
    }

    // find an entry by its name.
    public final FunctionEntry findEntry(String name) {
        return (FunctionEntry) entriesByName.get(name);
    }
}
