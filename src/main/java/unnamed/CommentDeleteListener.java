package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.DialogInterface;

import com.qo.android.am.pdflib.app.CommentsScreen;

/**
 * Deletes a comment from the store and the list, then updates the views and the count text.
 */
public final class CommentDeleteListener implements DialogInterface.OnClickListener
{
    private CommentsScreen screen;
    private PageData page;
    
    public CommentDeleteListener(CommentsScreen screen, PageData page)
    {
        this.screen = screen;
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        try
        {
            // The comment is removed from the store first. A failure after that point can leave
            // the list unchanged.
            CommentsScreen.getDocument().commentStore.removeComment(page);
            CommentsScreen.getComments().remove(page);
            CommentsScreen.getAdapter(screen).notifyDataSetChanged();
            CommentsScreen.getPageView().refreshComments();
            int count = CommentsScreen.getComments().size();
            // The count message is no comments for zero, one comment for one, and otherwise the
            // count in the found text.
            String foundMsg = count == 0 ? screen.getResources().getString(ResourceHelper.getViewId("cer_misc_no_comments")) : count == 1 ? screen.getResources().getString(ResourceHelper.getViewId("cer_misc_one_comment")) : IntentUtils.formatString(screen, "cer_misc_comments_found", "%1", Integer.toString(count));
            CommentsScreen.getCountView(screen).setText(foundMsg);
        }
        catch(Exception e)
        {
            IntentUtils.showErrorToast(screen.getBaseContext(), 
                                       ResourceHelper.getViewId("cer_err_operation_failed"), 
                                       false);
        }
    }
}
