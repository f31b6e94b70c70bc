/*
 * Click handler that only sets the owner's listener field to null.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.AbstractFontFormatTab;

public class QWAbstractFontFormatTab$6 implements View.OnClickListener {
    public AbstractFontFormatTab owner;

    @Override
    public void onClick(View v) {
        owner.listener = null;
    }
}
