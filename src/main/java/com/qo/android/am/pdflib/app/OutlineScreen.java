/*
 * onCreate flattens the outline tree once into two parallel Vectors, items and levels. It walks
 * depth-first, opens every item that has kids, and lists each parent before its kids. The adapter
 * reads both Vectors at the same position. A tap resolves a LinkGoTo action through LinkTarget and
 * asks the static pageView to show that page. start() must set pageView before the activity is
 * created; without an open document the screen closes at once.
 */
package com.qo.android.am.pdflib.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.pdf.LinkGoTo;
import com.qo.android.am.pdflib.pdf.OutlineItem;
import com.qo.android.base.ResourceHelper;

import java.util.Vector;

/**
 * The outline (bookmarks) screen of the PDF viewer: lists the document's outline, each item under
 * its parent and indented by its level; a tap on an item shows its page (LinkTarget) in the viewer.
 */
public class OutlineScreen extends Activity
{
    /** The viewer whose document is listed; handed over by start(). */
    private static RenderView pageView;

    /**
     * Holds every OutlineItem in display order; levels holds each item's depth at the same index,
     * 0 for top-level items.
     */
    private final Vector items = new Vector();
    private final Vector levels = new Vector();

    /** Opens the outline screen on the document shown in view. */
    public static void start(Activity activity, RenderView view)
    {
        // pageView is static, so it stays set after the calling screen moves on, until the next
        // start().
        pageView = view;
        activity.startActivity(new Intent(activity, OutlineScreen.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("cer_bookmarks"));
        setTitle(ResourceHelper.getStringId("cer_menu_bookmarks"));
        // With no viewer or no open document, the screen closes before listing anything.
        if (pageView == null || pageView.getRenderState().pdfRender == null)
        {
            finish();
            return;
        }
        // Declared final so the click listener can use it after onCreate returns.
        final CpdfRender pdfRender = pageView.getRenderState().pdfRender;
        // The walk starts at level 0. For example, the outline [A with kids B and C, D] gives
        // items A, B, C, D with levels 0, 1, 1, 0.
        add(pdfRender.getOutline(), 0);
        TextView status = (TextView) findViewById(ResourceHelper.getViewId("cer_status_title"));
        // The status line shows, with its message, only when the outline is empty.
        status.setText(items.isEmpty() ? getString(ResourceHelper.getStringId("cer_no_bookmarks")) : "");
        status.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(new OutlineAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                OutlineItem item = (OutlineItem) items.elementAt(position);
                // Only LinkGoTo actions move the viewer; any other action just closes the screen.
                if (item.getAction() instanceof LinkGoTo)
                {
                    int pageNum = new LinkTarget((LinkGoTo) item.getAction(), pdfRender).getPageNum();
                    // A target page of 0 or less is skipped. gotoPage is called with scrollToTop
                    // true, so the page shows from its top.
                    if (pageNum > 0)
                        pageView.gotoPage(pageNum, null, true, true, true);
                }
                // The screen closes after every tap, whether or not the page changed.
                finish();
            }
        });
    }

    private void add(Vector outline, int level)
    {
        // A null list, from getOutline or from getKids, adds nothing.
        if (outline == null)
            return;
        for (int i = 0; i < outline.size(); i++)
        {
            OutlineItem item = (OutlineItem) outline.elementAt(i);
            items.addElement(item);
            levels.addElement(Integer.valueOf(level));
            if (item.hasKids())
            {
                // open() runs before getKids() on every item with kids, so the whole tree is
                // listed fully expanded.
                item.open();
                add(item.getKids(), level + 1);
            }
        }
    }

    /** One row an item: its title, indented by its level. */
    private class OutlineAdapter extends BaseAdapter
    {
        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.elementAt(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView != null ? convertView
                : getLayoutInflater().inflate(ResourceHelper.getLayoutId("cer_bookmark_row"), parent, false);
            // The indent is 24 density-independent pixels per level; for example, level 2 at
            // density 2.0 pads 48 * 2 = 96 pixels.
            int indent = ((Integer) levels.elementAt(position)).intValue() * 24;
            // The left padding is set on every row, recycled or not, so a row reused from another
            // level gets its own indent. Top, right and bottom padding stay as they are.
            row.setPadding((int) (indent * getResources().getDisplayMetrics().density), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
            ((TextView) row.findViewById(ResourceHelper.getViewId("cer_name"))).setText(((OutlineItem) items.elementAt(position)).getTitle());
            return row;
        }
    }
}
