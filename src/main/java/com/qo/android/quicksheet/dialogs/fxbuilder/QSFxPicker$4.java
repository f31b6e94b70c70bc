/*
 * Click handler that does nothing but pass the clicked view to ClickFeedback.perform.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

import unnamed.ClickFeedback;

class QSFxPicker$4 implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ClickFeedback.perform(view);
        }
    }
