package unnamed;

/**
 * The object cache of the word editor: blocks and clipboard parts kept under their keys.
 */
public final class ObjectCache {

    public static final ObjectCache2 instance = new ObjectCache2();

    private ObjectCache() {
    }
}
