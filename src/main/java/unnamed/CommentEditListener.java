package unnamed;

import com.qo.android.am.pdflib.app.CommentsScreen;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

/**
 * Keeps the page's text in step with the editor and refreshes the comments list.
 */
public final class CommentEditListener implements TextChangeListener
{
    private CommentsScreen screen;
    private PdfAnnot page;
    
    public CommentEditListener(CommentsScreen screen, PdfAnnot page)
    {
        this.screen = screen;
        this.page = page;
    }

    @Override
    public final void onTextChanged(String s)
    {
        // The text is stored first, so the refreshed list shows the new value.
        page.setContents(s);
        CommentsScreen.getAdapter(screen).notifyDataSetChanged();
    }

}
