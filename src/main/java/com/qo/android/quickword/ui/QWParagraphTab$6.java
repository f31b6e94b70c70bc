/*
 * Toggles numbering. When checked, it keeps a numbering style as the list type and unchecks
 * bullets; when unchecked, the list type is 0. The list listener, if set, gets the new type.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.ParagraphTab;

public class QWParagraphTab$6 implements View.OnClickListener {
    private ParagraphTab owner;

    public QWParagraphTab$6(ParagraphTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.numberingCheckBox.isChecked()) {
            // use the last selected numbering type, if possible.
            owner.listStyle =
                owner.listStyle >= 101
                        && owner.listStyle <= 109
                        ? owner.listStyle
                        : 101;
            // listStyle now lies in 101 to 109; for example, a previous bullet style 3 became 101.
            owner.listType = owner.listStyle;
            owner.bulletCheckBox.setChecked(false);
        } else {
            owner.listType = 0;
        }

        if (owner.listListener != null) {
            owner.listListener.onListTypeChanged(owner.listType);
        }
    }

}
