/*
 * Click handler for finding the previous match. It plays the click sound, reads the search field
 * and calls findPrevious on the controller only when that text is non-empty. With an empty field,
 * the click does nothing beyond the sound.
 */
package com.qo.android.quickword.search;

import android.view.View;

import unnamed.ClickFeedback;
import unnamed.ReplaceBarController2;

public class QWReplaceBar$3 implements View.OnClickListener {
        private ReplaceBarController2 searchBar;
        private ClickFeedback keyboardHelper;
        
        public QWReplaceBar$3(ReplaceBarController2 searchBar, ClickFeedback keyboardHelper) {
            this.searchBar = searchBar;
            this.keyboardHelper = keyboardHelper;
        }

        @Override
        public void onClick(View view) {
            ClickFeedback.playSound(view);
            
            ReplaceBarController2 bar;
              bar = this.searchBar;
                String what_to_find =  bar.searchField.getText().toString();
                
                if (what_to_find != null && what_to_find.length() != 0) {
                    bar.searchController.findPrevious();
                }
        }
    }
