package unnamed;

import com.qo.android.am.pdflib.app.CommentsScreen;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;
import com.qo.android.am.pdflib.cpdf.PdfTextAnnot;

/**
 * Applies the color selected in the comments screen
 */
public final class CommentColorListener implements ColorSelectionListener {

    private CommentsScreen screen;

    private PdfAnnot comment;

    public CommentColorListener(CommentsScreen commentActivity, PdfAnnot comment) {
        screen = commentActivity;
        this.comment = comment;
    }

    @Override
    public final void onColorSelected(int color) {
        comment.setColor(color);
        // Sticky notes store a note color, other markup an annotation color; other comments only
        // change locally.
        if (comment instanceof PdfTextAnnot) {
            IntentUtils.saveNoteColor(screen.getBaseContext(), color);
        }
        else if (comment.isMarkup()) {
            IntentUtils.saveAnnotationColor(screen.getBaseContext(), color);
        }

        CommentsScreen.getAdapter(screen).notifyDataSetChanged();
        CommentsScreen.getPageView().refreshComments();
    }

}
