/*
 * Backs the object cache with a map that reorders entries on access and holds a reference to its
 * owning cache.
 */
package com.qo.android.quickword.cache;

import java.util.LinkedHashMap;

import unnamed.ObjectCache2;

/**
 * The map behind the object cache: kept in access order, most recently used last. Entries are the
 * document's blocks themselves, with no other copy, so none is ever dropped.
 */
public final class MemoryRateLRUCache$1 extends LinkedHashMap {

    private final ObjectCache2 owner;

    public MemoryRateLRUCache$1(ObjectCache2 owner) {
        // The third argument, true, selects access order, so every get or put moves that entry to
        // the end.
        super(16, 0.75f, true);
        this.owner = owner;
    }
}
