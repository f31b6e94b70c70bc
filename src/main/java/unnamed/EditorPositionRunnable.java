/*
 * Runs on the UI thread to offset the input bar, size its editor to the cursor cell and, if asked,
 * start editing.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * Places the editor over the cursor cell on the UI thread: its offset in the grid and its size,
 * shown when asked.
 */
final class EditorPositionRunnable implements Runnable {
    private final SheetController host;
    private final boolean show;
    private final int width;
    private final int height;
    private final int x;
    private final int y;

    EditorPositionRunnable(SheetController host, boolean show, int width, int height, int x, int y) {
        this.host = host;
        this.show = show;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        // The cell's offset in the grid becomes the input bar's padding.
        host.getInputBar().setPadding(x, y);
        ViewGroup.LayoutParams params = host.getInputBar().editor.getLayoutParams();
        // An editor with no layout params yet keeps its size; only the padding and the start of
        // editing apply.
        if (params != null) {
            params.width = width;
            params.height = height;
            host.getInputBar().editor.setLayoutParams(params);
        }
        // Editing starts after sizing, so the editor opens at the cell's size.
        if (show) {
            host.getInputBar().startEditing();
        }
    }
}
