/*
 * Toggles bullets. Checking the box makes the list type the last bullet style and unchecks
 * numbering; unchecking sets type 0. The list listener, if any, gets the new type.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.ParagraphTab;

public class QWParagraphTab$4 implements View.OnClickListener {
    private ParagraphTab owner;

    public QWParagraphTab$4(ParagraphTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.bulletCheckBox.isChecked()) {
            // use the last selected bullet type, if possible.
            owner.listStyle = owner.listStyle > 0 && owner.listStyle <= 9 ? owner.listStyle : 1;
            owner.listType = owner.listStyle;
            owner.numberingCheckBox.setChecked(false);
        } else {
            owner.listType = 0;
        }

        if (owner.listListener != null) {
            owner.listListener.onListTypeChanged(owner.listType);
        }
    }

}
