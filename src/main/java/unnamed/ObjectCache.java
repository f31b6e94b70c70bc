/*
 * Holds one ObjectCache2 shared by the whole process and remembers which AppState registered last.
 */
package unnamed;

/**
 * The object cache of the word editor: blocks and clipboard parts kept under their keys.
 */
public final class ObjectCache {

    public static final ObjectCache2 instance = new ObjectCache2();

    private static AppState owner;

    private ObjectCache() {
    }

    /** Begins a session: the blocks of an earlier one are dropped. */
    public static synchronized void register(AppState state) {
        // Compared by reference. Registering the same state again keeps the cache; any other
        // state, null included, clears it first.
        if (owner != state) {
            instance.clear();
            owner = state;
        }
    }

    public static synchronized AppState getOwner() {
        return owner;
    }
}
