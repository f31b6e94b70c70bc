/*
 * Static state shared by the editor's screens. isLayoutAllowed checks memory again on every call,
 * so its answer can change between calls. The pending font and its flag hold what the next typed
 * text takes until a later choice changes them.
 */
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

    /** Set once the font dialog's font list has been chosen from; its next choice drops the pending font. */
    public static boolean fontSelected;
    /** The font the next typed text takes (null: the text's own). */
    public static String pendingFont;

    /**
     * Any value is stored as it is; passing null goes back to the text's own font.
     */
    public static void setPendingFont(String font) {
        pendingFont = font;
    }
}
