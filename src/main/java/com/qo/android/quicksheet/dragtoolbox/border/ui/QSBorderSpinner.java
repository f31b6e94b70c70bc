package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.qo.android.base.ResourceHelper;

import unnamed.BorderSpinnerHandler;

/**
 * The border tab's spinner of the thirteen line widths (styles 1 to 13), each shown by its
 * brd_line_N picture; the width picked goes to the selection handler.
 */
public class QSBorderSpinner extends Spinner implements AdapterView.OnItemSelectedListener {
    public BorderSpinnerHandler selectionHandler;
    private Integer[] lineWidths;

    public QSBorderSpinner(Context context) {
        super(context);
    }

    public QSBorderSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        lineWidths = new Integer[13];
        Drawable[] lineDrawables = new Drawable[lineWidths.length];
        for (int i = 0; i < lineWidths.length; i++) {
            lineWidths[i] = i + 1;
            lineDrawables[i] = getResources().getDrawable(ResourceHelper.getDrawableId("brd_line_" + lineWidths[i]));
        }
        setAdapter(new QSBorderAdapter(getContext(), lineWidths, lineDrawables, true));
        setOnItemSelectedListener(this);
        super.onFinishInflate();
    }

    /** The width picked, 1 when nothing is. */
    public final int getSelectedStyle() {
        int position = getSelectedItemPosition();
        return position >= 0 && lineWidths != null ? lineWidths[position].intValue() : 1;
    }

    /** Shows a width; one not in the list shows width 1. */
    public final void setSelectedStyle(int style) {
        int index = 0;
        for (int i = 0; i < lineWidths.length; i++) {
            if (lineWidths[i].intValue() == style) {
                index = i;
            }
        }
        setSelection(index);
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (selectionHandler != null) {
            selectionHandler.onStyleSelected(lineWidths[position].intValue());
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
