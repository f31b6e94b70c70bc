package unnamed;

/**
 * State of the word editor that its screens share.
 */
public final class EditorState {

    private EditorState() {
    }

    /** The page layout needs memory for whole pages: it is allowed while memory is not low. */
    public static boolean isLayoutAllowed() {
        return !MemoryUtils.isMemoryLow();
    }
}
