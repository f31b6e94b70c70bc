/*
 * List adapter that highlights one selected row. getView builds each row from the named layout,
 * shows the item's text, and gives the row a click handler that reports and selects that position.
 * Setting the selection redraws the list, so the highlight moves to the new row.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class SelectableListAdapter extends ArrayAdapter {
    private ArrayList items = new ArrayList();
    private String layoutName = null;
    /**
     * -1 means no row is selected, so no row gets the highlight.
     */
    private int selected = -1;
    SelectionListener listener;
    /**
     * Position of the row getView is currently building, read by the click handler it creates.
     */
    int lastPosition;

    public SelectableListAdapter(Context activity, int rowResId, Object[] objs, String layout) {
        super(activity, rowResId, objs);
        int length = objs.length;
        for (int i = 0; i < length; i++) {
            items.add(objs[i]);
        }
        layoutName = layout;
    }

    public final int getSelected() {
        return this.selected;
    }

    public final void setSelected(int position) {
        this.selected = position;
        // Redraws the rows so only the new position carries the highlight.
        notifyDataSetChanged();
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                ResourceHelper.getLayoutId(layoutName), null);
        TextView textEntry = (TextView) item.findViewById(ResourceHelper.getViewId("textItem"));
        textEntry.setText(getItem(position).toString());
        // Must be set before the click handler below is created, since that handler copies this
        // value in its constructor.
        this.lastPosition = position;
        if (this.selected == position)
            item.setBackgroundResource(ResourceHelper.getDrawableId("list_selector"));
        else
            item.setBackgroundColor(Color.TRANSPARENT);
        item.setOnClickListener(new SelectableItemClickListener(this));
        return item;
    }

}
