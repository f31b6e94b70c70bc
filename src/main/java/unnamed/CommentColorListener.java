package unnamed;

import com.qo.android.am.pdflib.app.CommentsScreen;

/**
 * Applies the color selected in the comments screen
 */
public final class CommentColorListener implements ColorSelectionListener {

    private CommentsScreen screen;

    private PageData comment;

    public CommentColorListener(CommentsScreen commentActivity, PageData comment) {
        screen = commentActivity;
        this.comment = comment;
    }

    @Override
    public final void onItemSelected(int res) {
        comment.setColor(res);
        // Documents store a note color, annotations an annotation color; other comments only
        // change locally.
        if (comment instanceof PageDocument) {
            IntentUtils.saveNoteColor(screen.getBaseContext(), res);
        }
        else if (comment.isAnnotation()) {
            IntentUtils.saveAnnotationColor(screen.getBaseContext(), res);
        }

        CommentsScreen.getAdapter(screen).notifyDataSetChanged();
        CommentsScreen.getPageView().refresh();
    }

}
