/*
 * Wraps the map built by MemoryRateLRUCache$1 in Collections.synchronizedMap, so each get, put and
 * clear holds the wrapper's lock; put returns the value it replaced.
 */
package unnamed;

import com.qo.android.quickword.cache.MemoryRateLRUCache$1;

import java.util.Collections;
import java.util.Map;

/**
 * Synchronized cache backed by an LRU map.
 */
public final class ObjectCache2 {

    public final Map cache = Collections.synchronizedMap(new MemoryRateLRUCache$1(this));

    public final Object get(Object key) {
        return cache.get(key);
    }

    public final Object put(Object key, Object type) {
        return cache.put(key, type);
    }

    public final void clear() {
        cache.clear();
    }
}
