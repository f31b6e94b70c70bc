/*
 * Carries one batch of comments from the loader thread to the UI thread. It appends them to the
 * comments screen's list there and makes the screen's adapter redraw.
 */
package unnamed;

import com.qo.android.am.pdflib.app.CommentsScreen;

import java.util.Vector;

/**
 * Runs on the UI thread for CommentLoaderThread: adds one page's comments to the comments screen's
 * list and shows them.
 */
public final class CommentsUiUpdater implements Runnable {

    private final CommentLoaderThread loader;
    private final Vector comments;

    public CommentsUiUpdater(CommentLoaderThread loader, Vector comments) {
        this.loader = loader;
        this.comments = comments;
    }

    @Override
    public final void run() {
        // A null or empty batch skips both the append and the redraw.
        if (comments != null && !comments.isEmpty()) {
            CommentsScreen.getComments().addAll(comments);
            // The notify comes after addAll so the adapter sees the new rows; it must run on the
            // UI thread, which is why this is a Runnable.
            CommentsScreen.getAdapter(loader.screen).notifyDataSetChanged();
        }
    }
}
