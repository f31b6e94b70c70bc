/*
 * One shared instance, reached through the instance field, holds the active flag that isAvailable
 * reads and a cache whose map callers fill directly.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the spreadsheet screen is up, and the drawing cache it keeps while it is. The cache is
 * emptied when a document has loaded.
 */
public final class ScreenState {
    public static final ScreenState instance = new ScreenState();

    /**
     * Volatile, so a write on one thread is seen by readers on others.
     */
    public volatile boolean active;
    public final Cache cache = new Cache();

    public static final class Cache {
        public final Map entries = new HashMap();
    }

    private ScreenState() {
    }

    public static boolean isAvailable() {
        return instance.active;
    }
}
