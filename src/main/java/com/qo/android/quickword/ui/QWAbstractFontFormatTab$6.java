package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.AbstractFontFormatTab;

/**
 * Clicks on this listener clear the tab's listener.
 */
public class QWAbstractFontFormatTab$6 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ((AbstractFontFormatTab) null).listener = null;
    }
}
