/*
 * Click listener whose handler is empty, so clicks on its view have no effect.
 */
package com.qo.android.quickword.ui;

import android.view.View;

public class QWAbstractFontFormatTab$1 implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
