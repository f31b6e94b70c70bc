/*
 * Click handler that plays the click sound for the tapped view and then closes the replace bar
 * through ReplaceBarController2.close. It reads neither the search field nor the replace field.
 */
package com.qo.android.quickword.search;

import android.view.View;

import unnamed.ClickFeedback;
import unnamed.ReplaceBarController2;

public class QWReplaceBar$5 implements View.OnClickListener {
        private ReplaceBarController2 searchBar;
        private ClickFeedback keyboardHelper;
        
        public QWReplaceBar$5(ReplaceBarController2 searchBar, ClickFeedback keyboardHelper) {
            this.searchBar = searchBar;
            this.keyboardHelper = keyboardHelper;
        }

        @Override
        public void onClick(View view) {
            ClickFeedback.playSound(view);
            this.searchBar.close();
        }
    }
