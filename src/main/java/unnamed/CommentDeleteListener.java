/*
 * Confirm handler that deletes one comment annotation and brings the comments screen up to date.
 * It removes the annotation from the document's annotation list, then from the screen's comment
 * list, then refreshes the list adapter and the page view, and last rewrites the count label.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.DialogInterface;

import com.qo.android.am.pdflib.app.CommentsScreen;
import com.qo.android.am.pdflib.app.Utils;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

public final class CommentDeleteListener implements DialogInterface.OnClickListener
{
    private CommentsScreen screen;
    private PdfAnnot comment;
    
    public CommentDeleteListener(CommentsScreen screen, PdfAnnot comment)
    {
        this.screen = screen;
        this.comment = comment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        try
        {
            CommentsScreen.getDocument().getAnnotList().removeAnnotObj(comment);
            CommentsScreen.getComments().remove(comment);
            CommentsScreen.getAdapter(screen).notifyDataSetChanged();
            CommentsScreen.getPageView().refreshComments();
            // The label text follows the remaining count: 0 gives the no-comments string, 1 the
            // one-comment string, and for example 3 replaces %1 in the comments-found string with
            // "3".
            int count = CommentsScreen.getComments().size();
            String foundMsg = count == 0 ? screen.getResources().getString(ResourceHelper.getStringId("cer_misc_no_comments")) : count == 1 ? screen.getResources().getString(ResourceHelper.getStringId("cer_misc_one_comment")) : Utils.replace(screen, "cer_misc_comments_found", "%1", Integer.toString(count));
            CommentsScreen.getCountView(screen).setText(foundMsg);
        }
        catch(Exception e)
        {
            // Any failure in these steps shows an operation-failed toast, and steps that already
            // ran are not reversed.
            IntentUtils.showErrorToast(screen.getBaseContext(), 
                                       ResourceHelper.getStringId("cer_err_operation_failed"), 
                                       false);
        }
    }
}
