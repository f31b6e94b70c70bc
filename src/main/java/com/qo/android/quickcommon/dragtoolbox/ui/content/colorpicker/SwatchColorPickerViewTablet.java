package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.widget.TableRow;

public class SwatchColorPickerViewTablet
    extends SwatchColorPickerView {
    protected int cellWidth;
    protected int cellHeight;

    public SwatchColorPickerViewTablet(Context context) {
        super(context);
        // Cell size is fixed at 40 by 40 raw pixels, whatever the screen density.
        cellWidth = 40;
        cellHeight = 40;
    }

    @Override
    protected final void buildLayout(Context context) {
        setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        setNumColumns(columnCount);
        setHorizontalSpacing(5);
        setVerticalSpacing(3);
        setBackgroundColor(0);
        // The adapter reads cellWidth and cellHeight, which are set in the constructor.
        adapter = new SwatchColorPickerViewTablet$SwatchColorsAdapter(this, context);
        setAdapter(adapter);
    }
}
