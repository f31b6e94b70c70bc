/*
 * Background thread that loads PDF annotations page by page for the comment screen's page range
 * and hands each page's list to the UI thread. It checks for cancellation before each page, then
 * signals that loading finished and updates progress one last time.
 */
package unnamed;

import com.qo.android.am.pdflib.app.CommentsScreen;
import com.qo.android.am.pdflib.cpdf.PdfAnnotList;

import java.util.Vector;

public final class CommentLoaderThread extends Thread {

	final CommentsScreen screen;

	public CommentLoaderThread(CommentsScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {

		PdfAnnotList store = CommentsScreen.getViewer().getAnnotList();

		// Cancellation is checked in the loop test and again before posting, so a page fetched
		// just before a cancel is dropped.
		for ( int i = CommentsScreen.getStartPage(); i <= CommentsScreen.getEndPage(screen) && !CommentsScreen.isCancelled(screen); i++) {
			CommentsScreen.updateProgress(screen);
			final Vector comments = store.getAnnotObjs(i, true);

			if (!CommentsScreen.isCancelled(screen)) {
				screen.runOnUiThread(new CommentsUiUpdater(this, comments));
			}
		}
		CommentsScreen.onLoadFinished(screen);

		CommentsScreen.updateProgress(screen);
	}
}
