/*
 * On click, opens the numbering picker with the owner's current list type and list option.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.ParagraphTab;

public class QWParagraphTab$5 implements View.OnClickListener {
    private ParagraphTab owner;

    public QWParagraphTab$5(ParagraphTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // panel 0: bullets
        owner.numberingPicker.showNumberingPicker(0, owner.listType,
            owner.listOption);
    }

}
