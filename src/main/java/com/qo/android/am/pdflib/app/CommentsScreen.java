/*
 * pageView and the comments Vector are static. start() must therefore set pageView before the
 * activity is created, and every CommentsScreen shares one list, which onCreate clears. onCreate
 * closes the screen at once when there is no document; otherwise it sizes the progress bar to the
 * page count and starts the loader thread. The static accessors give code outside the class the
 * list, adapter, count view, page range and cancel flag. updateProgress and onLoadFinished post
 * their view changes to the UI thread, so they may be called from another thread.
 */
package com.qo.android.am.pdflib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qo.android.am.pdflib.cpdf.PdfAnnot;
import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.base.ResourceHelper;
import com.qo.android.dialogs.ColorPickerDlg2;

import java.util.Vector;

import unnamed.CommentColorListener;
import unnamed.CommentDeleteListener;
import unnamed.CommentEditListener;
import unnamed.CommentLoaderThread;
import unnamed.ReviewCommentIcon;

/**
 * The comments screen of the PDF viewer: lists the comments (annotations) of every page of the
 * document that the viewer shows, read page by page by a CommentLoaderThread, with a progress bar
 * and the count. A tap on a comment offers to edit its text, change its colour or delete it.
 */
public class CommentsScreen extends Activity
{
    /** The viewer whose document is listed; handed over by start(). */
    private static RenderView pageView;
    /**
     * A raw Vector of PdfAnnot, read by index by both the adapter and the click listener. Vector's
     * methods are synchronized, so a single add never overlaps a single read.
     */
    private static final Vector comments = new Vector();

    private BaseAdapter adapter;
    private TextView countView;
    private ProgressBar progressBar;
    /**
     * The last page to read, which is the document's page count; onCreate sets it.
     */
    private int endPage;
    /**
     * onDestroy writes this flag on the UI thread, and isCancelled reads it. volatile makes the
     * write visible to other threads.
     */
    private volatile boolean cancelled;
    /**
     * Counts updateProgress calls so far. Each call shows the count from before its own increment.
     */
    private int progressCalls;

    /** Opens the comments screen on the document shown in view. */
    public static void start(Activity activity, RenderView view)
    {
        pageView = view;
        activity.startActivity(new Intent(activity, CommentsScreen.class));
    }

    public static CpdfRender getViewer()
    {
        // There is no null check here: start() must have set pageView.
        return pageView.getRenderState().pdfRender;
    }

    public static CpdfRender getDocument()
    {
        // Gives the same CpdfRender as getViewer.
        return getViewer();
    }

    public static RenderView getPageView()
    {
        return pageView;
    }

    public static Vector getComments()
    {
        return comments;
    }

    public static BaseAdapter getAdapter(CommentsScreen screen)
    {
        return screen.adapter;
    }

    public static TextView getCountView(CommentsScreen screen)
    {
        return screen.countView;
    }

    public static int getStartPage()
    {
        // Pages count from 1; together with getEndPage, a 12-page document is read from 1 to 12.
        return 1;
    }

    public static int getEndPage(CommentsScreen screen)
    {
        return screen.endPage;
    }

    public static boolean isCancelled(CommentsScreen screen)
    {
        return screen.cancelled;
    }

    /** Called by the loader before each page and once at the end: the bar shows the pages read. */
    public static void updateProgress(final CommentsScreen screen)
    {
        // With 3 pages and a bar max of 3, the calls before pages 1, 2 and 3 show 0, 1 and 2, and
        // the final call shows 3, a full bar.
        final int done = screen.progressCalls++;
        // done is captured before posting, so each Runnable shows its own call's value even if it
        // runs after later calls.
        screen.runOnUiThread(new Runnable()
        {
            public void run()
            {
                screen.progressBar.setProgress(done);
            }
        });
    }

    /** All pages read: the bar gives way to the count. */
    public static void onLoadFinished(final CommentsScreen screen)
    {
        screen.runOnUiThread(new Runnable()
        {
            public void run()
            {
                screen.progressBar.setVisibility(View.GONE);
                // The size is read when the Runnable runs on the UI thread, not when
                // onLoadFinished was called.
                int count = comments.size();
                // Zero and one have their own strings. A larger count, e.g. 5, is put in place of
                // "%1" in cer_misc_comments_found through Utils.replace.
                screen.countView.setText(count == 0 ? screen.getString(ResourceHelper.getStringId("cer_misc_no_comments"))
                    : count == 1 ? screen.getString(ResourceHelper.getStringId("cer_misc_one_comment"))
                    : Utils.replace(screen, "cer_misc_comments_found", "%1", Integer.toString(count)));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("cer_comments"));
        setTitle(ResourceHelper.getStringId("cer_menu_comments"));
        countView = (TextView) findViewById(ResourceHelper.getViewId("cer_status_title"));
        progressBar = (ProgressBar) findViewById(ResourceHelper.getViewId("cer_status_progress"));
        ListView list = (ListView) findViewById(android.R.id.list);
        // The list is cleared before the adapter is attached, so a new screen starts empty rather
        // than with an earlier screen's comments.
        comments.clear();
        adapter = new CommentAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the shared Vector directly, the same way CommentAdapter does.
                showOptions((PdfAnnot) comments.elementAt(position));
            }
        });
        // With no viewer or no open document, the screen closes before any loading; the views and
        // the adapter are already set up by then.
        if (pageView == null || pageView.getRenderState().pdfRender == null)
        {
            finish();
            return;
        }
        endPage = pageView.getNumPages();
        // The bar's max equals the page count, which the final updateProgress call reaches.
        progressBar.setMax(endPage);
        // The loader starts last, once endPage and the views exist.
        new CommentLoaderThread(this).start();
    }

    @Override
    protected void onDestroy()
    {
        // The flag is raised before the activity's own teardown, and isCancelled then reports
        // true.
        cancelled = true;
        super.onDestroy();
    }

    /** Edit, colour or delete the comment. */
    private void showOptions(final PdfAnnot annot)
    {
        // The item order fixes the meaning of which below: 0 edits, 1 changes the colour, any
        // other index deletes.
        String[] items = { getString(ResourceHelper.getStringId("cer_menu_edit")),
            getString(ResourceHelper.getStringId("cer_misc_color")),
            getString(ResourceHelper.getStringId("cer_menu_delete")) };
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The colour picker opens on the comment's current colour and reports to
                // CommentColorListener. Deleting happens only after Yes in the confirmation; No
                // does nothing.
                if (which == 0)
                    showEdit(annot);
                else if (which == 1)
                    new ColorPickerDlg2(CommentsScreen.this, new CommentColorListener(CommentsScreen.this, annot), annot.getColor()).show();
                else
                    new AlertDialog.Builder(CommentsScreen.this)
                        .setMessage(ResourceHelper.getStringId("cer_confirm_delete_comment"))
                        .setPositiveButton(ResourceHelper.getStringId("cer_misc_yes"), new CommentDeleteListener(CommentsScreen.this, annot))
                        .setNegativeButton(ResourceHelper.getStringId("cer_misc_no"), null)
                        .show();
            }
        }).show();
    }

    private void showEdit(final PdfAnnot annot)
    {
        // The field is pre-filled with the comment's current text. Cancel changes nothing; OK
        // hands the whole new text to CommentEditListener.onTextChanged.
        final EditText edit = new EditText(this);
        edit.setText(annot.getContents());
        new AlertDialog.Builder(this)
            .setTitle(ResourceHelper.getStringId("cer_menu_edit"))
            .setView(edit)
            .setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    new CommentEditListener(CommentsScreen.this, annot).onTextChanged(edit.getText().toString());
                }
            })
            .setNegativeButton(ResourceHelper.getStringId("cer_misc_cancel"), null)
            .show();
    }

    /** One row a comment: its icon in its colour, its author and page, its text. */
    private class CommentAdapter extends BaseAdapter
    {
        public int getCount()
        {
            return comments.size();
        }

        public Object getItem(int position)
        {
            return comments.elementAt(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled convertView is reused, but every field below is set again, so nothing
            // from an earlier row remains.
            View row = convertView != null ? convertView
                : getLayoutInflater().inflate(ResourceHelper.getLayoutId("cer_comment_row"), parent, false);
            PdfAnnot annot = (PdfAnnot) comments.elementAt(position);
            ((ImageView) row.findViewById(ResourceHelper.getViewId("cer_icon")))
                .setImageDrawable(new ReviewCommentIcon(CommentsScreen.this, CommentsScreen.this, annot.getType(), annot.getColor()));
            String author = annot.getAuthor();
            // The label is the cer_misc_page string followed by the page number. A null or empty
            // author shows that label alone; otherwise the author and " - " go before it.
            String page = getString(ResourceHelper.getStringId("cer_misc_page")) + " " + annot.getPageNum();
            ((TextView) row.findViewById(ResourceHelper.getViewId("cer_name")))
                .setText(author != null && author.length() > 0 ? author + " - " + page : page);
            // Null contents show as empty text.
            String contents = annot.getContents();
            ((TextView) row.findViewById(ResourceHelper.getViewId("cer_details"))).setText(contents != null ? contents : "");
            return row;
        }
    }
}
