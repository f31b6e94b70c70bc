/*
 * Click handler that opens the numbering picker on panel 1 with the owner's list type and list
 * option.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.ParagraphTab;

public class QWParagraphTab$7 implements View.OnClickListener {
    private ParagraphTab owner;

    public QWParagraphTab$7(ParagraphTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // panel 1: numbering
        owner.numberingPicker.showNumberingPicker(1, owner.listType,
            owner.listOption);
    }

}
