/*
 * Feeds a SwatchColorPickerView's colours to its grid, one SwatchColorViewItem per entry. It reads
 * the view's colors array on every call, so after setColors and notifyDataSetChanged the grid
 * shows the new array.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.qo.android.base.ResourceHelper;

/**
 * One swatch cell for each colour of the grid.
 */
public class SwatchColorPickerView$SwatchColorsAdapter extends BaseAdapter {

    protected Context context;
    private SwatchColorPickerView view;

    public SwatchColorPickerView$SwatchColorsAdapter(SwatchColorPickerView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int getCount() {
        return view.colors.length;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(view.colors[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are 32dp square on phones.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32F,
                context.getResources().getDisplayMetrics());
        // A new cell is made on every call, with its frame and mask drawables looked up by name.
        // SwatchColorViewItem draws neither layer when its id is 0.
        SwatchColorViewItem item = new SwatchColorViewItem(context, size, size,
                ResourceHelper.getDrawableId("sm_tbox_color_picker_cell"),
                ResourceHelper.getDrawableId("sm_tbox_color_picker_cell_mask"));
        // AbsListView params because the parent is the grid, at the same size the cell measures
        // itself to.
        item.setLayoutParams(new AbsListView.LayoutParams(size, size));
        item.setColor(view.colors[position]);
        return item;
    }
}
