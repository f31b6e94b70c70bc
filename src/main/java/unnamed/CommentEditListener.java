package unnamed;

import com.qo.android.am.pdflib.app.CommentsScreen;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

/**
 * Keeps the comment's text in step with the editor and refreshes the comments list.
 */
public final class CommentEditListener implements TextChangeListener
{
    private CommentsScreen screen;
    private PdfAnnot comment;
    
    public CommentEditListener(CommentsScreen screen, PdfAnnot comment)
    {
        this.screen = screen;
        this.comment = comment;
    }

    @Override
    public final void onTextChanged(String s)
    {
        // The text is stored first, so the refreshed list shows the new value.
        comment.setContents(s);
        CommentsScreen.getAdapter(screen).notifyDataSetChanged();
    }

}
