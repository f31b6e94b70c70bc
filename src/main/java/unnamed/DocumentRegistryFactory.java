/*
 * Creates the registry lazily on the first call; the synchronized getter keeps two threads from
 * making two registries.
 */
package unnamed;

/**
 * The one DocumentRegistry of the process, shared by the switcher screens.
 */
public final class DocumentRegistryFactory {

    private static DocumentRegistry instance;

    public static synchronized DocumentRegistry getInstance() {
        if (instance == null) {
            instance = new DocumentRegistry();
        }
        return instance;
    }
}
