/*
 * Adapts a list of document URI strings to one grid page. The count is capped at pageSize, and
 * each cell is inflated from the mdv_grid_item layout found through ResourceHelper. Its text view
 * shows the URI's last path segment. Positions index the list directly, so the list given must
 * start at this page's first document.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.util.List;

/**
 * One page of the switcher screen: the open documents of the page, each shown by its name.
 */
public final class PageGridAdapter extends BaseAdapter {

    private final Context context;
    private final List documents;
    private final int pageSize;

    public PageGridAdapter(Context context, List documents, int pageSize) {
        this.context = context;
        this.documents = documents;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // Documents past pageSize are never asked for: a list of 12 with pageSize 9 shows 9.
        return Math.min(documents.size(), pageSize);
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled view is reused as is; only its text is set again.
            view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("mdv_grid_item"), parent, false);
        }
        TextView name = (TextView) view.findViewById(ResourceHelper.getViewId("text"));
        name.setText(Uri.parse((String) documents.get(position)).getLastPathSegment());
        return view;
    }
}
