/*
 * A serializable record whose key and size survive serialization; value is transient, so it is
 * null in a deserialized copy.
 */
package unnamed;

import java.io.Serializable;

/**
 * The handle of an object kept by StorageHelper: its key, its stored size in bytes, and the
 * object itself while it still waits in memory to be stored. Key -1 with size 0 marks a store
 * that failed.
 */
public class StorageKey implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer key;
    public int size;
    public transient Object value;

    public StorageKey(int size, Integer key) {
        this.size = size;
        this.key = key;
    }
}
