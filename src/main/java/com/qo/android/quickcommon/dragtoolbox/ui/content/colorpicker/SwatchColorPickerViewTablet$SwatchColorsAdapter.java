package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.qo.android.base.ResourceHelper;

class SwatchColorPickerViewTablet$SwatchColorsAdapter
    extends SwatchColorPickerView$SwatchColorsAdapter {

    private SwatchColorPickerViewTablet spvTablet;

    public SwatchColorPickerViewTablet$SwatchColorsAdapter(SwatchColorPickerViewTablet swatchcolorpickerviewtablet, Context context) {
    	super(swatchcolorpickerviewtablet, context);
        spvTablet = swatchcolorpickerviewtablet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        // No convertView reuse: a new cell is built for every position, so its size and drawables
        // always match the current cell fields.
        SwatchColorViewItem swatchcolorviewitem = new SwatchColorViewItem(context, spvTablet.cellWidth, spvTablet.cellHeight, ResourceHelper.getDrawableId("sm_tbox_color_picker_cell"), ResourceHelper.getDrawableId("sm_tbox_color_picker_cell_mask"));
        swatchcolorviewitem.setLayoutParams(new AbsListView.LayoutParams(spvTablet.cellWidth, spvTablet.cellHeight));
        // The position must be within colors, or this throws ArrayIndexOutOfBoundsException.
        swatchcolorviewitem.setColor(spvTablet.colors[position]);
        // Refreshes the state drawables so the new colour and mask show at once.
        swatchcolorviewitem.refreshDrawableState();
        return swatchcolorviewitem;
    }
}
