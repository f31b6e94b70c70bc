/*
 * Handles a click in the font list dialog, reading the picked item from the parent listener's list
 * and comparing it with the name the tab shows.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.DialogInterface;

/**
 * A font picked in the font tab's font dialog: the name button shows it and, when it differs,
 * the tab's listener applies it to the selection.
 */
public class FontNameSelectListener implements DialogInterface.OnClickListener {
    private final FontNameClickListener parent;

    public FontNameSelectListener(FontNameClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        String name = String.valueOf(parent.items.get(item));
        // Picking the name already shown changes nothing; the dialog is dismissed either way, and
        // the button gets the new text before onFontFace is called.
        if (!name.equals(QSFontFormatTabView.getFontName(parent.view))) {
            parent.view.fontNameButton.setText(name);
            if (parent.view.formatListener != null) {
                parent.view.formatListener.onFontFace();
            }
        }
        dialog.dismiss();
    }
}
