/*
 * Click handler that plays the click sound and then passes its controller to the static
 * ReplaceBarController2.updateFields. That method does all of the field work.
 */
package com.qo.android.quickword.search;

import android.view.View;

import unnamed.ClickFeedback;
import unnamed.ReplaceBarController2;

public class QWReplaceBar$6 implements View.OnClickListener {
        private ReplaceBarController2 searchBar;
        private ClickFeedback keyboardHelper;

        public QWReplaceBar$6(ReplaceBarController2 searchBar, ClickFeedback keyboardHelper) {
            this.searchBar = searchBar;
            this.keyboardHelper = keyboardHelper;
        }

        @Override
        public void onClick(View view) {
            ClickFeedback.playSound(view);
            ReplaceBarController2.updateFields(this.searchBar);
        }
    }
