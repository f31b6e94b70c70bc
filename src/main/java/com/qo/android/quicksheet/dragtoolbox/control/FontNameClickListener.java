/*
 * Opens a single-choice dialog of font names when its button is clicked, with the name currently
 * on the tab view's font name button preselected. The tab view and the list are fixed at
 * construction, and the dialog reports the chosen item to a FontNameSelectListener built on this
 * listener.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;


public class FontNameClickListener implements View.OnClickListener {

    public final QSFontFormatTabView view;
    public final List items;

    public FontNameClickListener(QSFontFormatTabView view, List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        ArrayAdapter<String> fontNameAdapter = new ArrayAdapter<String>(this.view.context,
                android.R.layout.simple_spinner_dropdown_item, items);
        fontNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The index of the button's current text is checked in the dialog. If that text is not in
        // the list, for example when it is empty, item 0 is checked instead.
        new AlertDialog.Builder(this.view.context)
                .setSingleChoiceItems(fontNameAdapter,
                        items.contains(
                            QSFontFormatTabView.getFontName(this.view))
                                ? items.indexOf(
                            QSFontFormatTabView.getFontName(this.view)) : 0,
                        new FontNameSelectListener(this)).show();
    }

}
