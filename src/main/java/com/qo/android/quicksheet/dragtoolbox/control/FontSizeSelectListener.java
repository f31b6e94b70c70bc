/*
 * Handles a click in the size list dialog, reading the picked item from the parent listener's list
 * as text and comparing it with the size the tab shows.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.DialogInterface;

/**
 * A size picked in the font tab's size dialog: the size button shows it and, when it differs,
 * the tab's listener applies it to the selection.
 */
public class FontSizeSelectListener implements DialogInterface.OnClickListener {
    private final FontSizeClickListener parent;

    public FontSizeSelectListener(FontSizeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        String size = String.valueOf(parent.items.get(item));
        // The button gets the new text before onFontSize is called; picking the size already shown
        // only dismisses the dialog.
        if (!size.equals(QSFontFormatTabView.getFontSize(parent.view))) {
            parent.view.fontSizeButton.setText(size);
            if (parent.view.formatListener != null) {
                parent.view.formatListener.onFontSize();
            }
        }
        dialog.dismiss();
    }
}
