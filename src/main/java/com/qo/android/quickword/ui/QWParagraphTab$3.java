/*
 * Routes clicks from four layout buttons to the owner's layout listener. The indent buttons call
 * onIndentChanged and the spacing buttons call onSpacingChanged, passing false for decrease and
 * true for increase. Without a layout listener, clicks do nothing.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.ParagraphTab;

public class QWParagraphTab$3 implements View.OnClickListener {
    private ParagraphTab owner;

    public QWParagraphTab$3(ParagraphTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.layoutListener != null) {
            if (v == owner.decreaseIndentButton) {
                owner.layoutListener.onIndentChanged(false);
            }
            if (v == owner.increaseIndentButton) {
                owner.layoutListener.onIndentChanged(true);
            }
            if (v == owner.decreaseSpacingButton) {
                owner.layoutListener.onSpacingChanged(false);
            }
            if (v == owner.increaseSpacingButton) {
                owner.layoutListener.onSpacingChanged(true);
            }
        }
    }

}
