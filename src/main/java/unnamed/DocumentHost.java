/*
 * Base sink for an importer. addItem puts each item into the shared ObjectCache under its key,
 * countNext raises a running count, and update and stop are empty hooks for subclasses to fill.
 */
package unnamed;

import java.io.Serializable;

/**
 * Receives the items of a document as an importer reads them: stores each under its key in the
 * object cache and counts it. Subclasses report progress or index the items.
 */
public abstract class DocumentHost {

    /** The folder for the document's temporary files. */
    protected final String tempPath;
    /**
     * Only countNext raises this; a subclass that overrides countNext without calling super leaves
     * it at zero.
     */
    private int itemCount;

    public DocumentHost(String tempPath) {
        this.tempPath = tempPath;
    }

    public final String getTempPath() {
        return tempPath;
    }

    public final int getItemCount() {
        return itemCount;
    }

    /** Stores a read item under its key. */
    public void addItem(Serializable item, Integer key) {
        ObjectCache.instance.put(key, item);
    }

    /** Counts a read item. */
    public void countNext(Serializable item, Integer key) {
        itemCount++;
    }

    /** Reports progress: count of total. */
    public void update(int count, int total) {
    }

    /** Reading has ended. */
    public void stop() {
    }
}
