/*
 * Gives every block a distinct integer key when it is built and lets a block register itself in
 * the shared object cache under that key. Keys come from one static counter, so they follow
 * creation order across all block subclasses.
 */
package org.apache.poi.xwpf.model;

import java.io.Serializable;

import unnamed.ObjectCache;

/**
 * A block of a word document: a paragraph or a table, in the body or in a table cell. Every block
 * has a key of its own, under which it is kept in the object cache and known in word lists.
 */
public abstract class XPOIBlock implements Serializable, unnamed.LayoutKey {

    private static int lastKey = 0;

    private final int key;

    protected XPOIBlock() {
        key = nextKey();
    }

    private static synchronized int nextKey() {
        // Synchronized so blocks built on different threads never get the same key; the first key
        // handed out is 1.
        return ++lastKey;
    }

    /** The block's key. */
    public final int getKey() {
        return key;
    }

    /** Keeps the block in the object cache under its key, so the key alone can find it again. */
    public final void keepInCache() {
        ObjectCache.instance.put(Integer.valueOf(key), this);
    }
}
