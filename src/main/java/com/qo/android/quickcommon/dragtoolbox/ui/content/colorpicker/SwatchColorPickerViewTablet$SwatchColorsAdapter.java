/*
 * Supplies the cells of the tablet swatch grid. Each getView call builds a new SwatchColorViewItem
 * that is cellWidth by cellHeight of the picker, using the cell and mask drawables and the
 * picker's color at that position.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.qo.android.base.ResourceHelper;

class SwatchColorPickerViewTablet$SwatchColorsAdapter
    extends SwatchColorPickerView$SwatchColorsAdapter {

    /**
     * The field keeps the tablet subtype so the adapter can read its cell size fields.
     */
    private SwatchColorPickerViewTablet spvTablet;

    public SwatchColorPickerViewTablet$SwatchColorsAdapter(SwatchColorPickerViewTablet pickerView, Context context) {
    	super(pickerView, context);
        spvTablet = pickerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwatchColorViewItem item = new SwatchColorViewItem(context, spvTablet.cellWidth, spvTablet.cellHeight, ResourceHelper.getDrawableId("sm_tbox_color_picker_cell"), ResourceHelper.getDrawableId("sm_tbox_color_picker_cell_mask"));
        item.setLayoutParams(new AbsListView.LayoutParams(spvTablet.cellWidth, spvTablet.cellHeight));
        // position must be a valid index into the picker's colors array.
        item.setColor(spvTablet.colors[position]);
        item.refreshDrawableState();
        return item;
    }
}
