/*
 * Opens a single-choice dialog of font sizes when its button is clicked, with the size currently
 * on the tab view's font size button preselected. refreshFromSelection builds a new instance on
 * each refresh, with a sorted list that includes the size it puts on the button.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;


public class FontSizeClickListener implements View.OnClickListener {

    public final QSFontFormatTabView view;
    public final List items;

    FontSizeClickListener(QSFontFormatTabView view, List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        ArrayAdapter<String> fontSizeAdapter = new ArrayAdapter<String>(this.view.context,
                android.R.layout.simple_spinner_dropdown_item, items);
        fontSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The button's current text is looked up in the list to pick the checked item. If the text
        // is missing from the list, item 0 is checked.
        new AlertDialog.Builder(this.view.context)
                .setSingleChoiceItems(fontSizeAdapter,
                        items.contains(
                            QSFontFormatTabView.getFontSize(this.view))
                                ? items.indexOf(
                            QSFontFormatTabView.getFontSize(this.view)) : 0,
                        new FontSizeSelectListener(this)).show();
    }

}
