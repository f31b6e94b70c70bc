/*
 * Click handler that opens the numbering picker on panel 2, passing the owner's outline type and
 * outline option instead of its list values.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.ParagraphTab;

public class QWParagraphTab$8 implements View.OnClickListener {
    private ParagraphTab owner;

    public QWParagraphTab$8(ParagraphTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // panel 2: outline numbering
        owner.numberingPicker.showNumberingPicker(2,
            owner.outlineType, owner.outlineOption);
    }

}
