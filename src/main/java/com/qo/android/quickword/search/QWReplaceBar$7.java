/*
 * Replace-all click handler. It plays the click sound, closes the bar, then reads the search and
 * replace fields. When the search text is non-empty, it turns on the window's indeterminate
 * progress indicator and asks the search controller to replace every match.
 */
package com.qo.android.quickword.search;

import com.qo.logger.Logger;
import android.view.View;
import android.view.Window;


import unnamed.ClickFeedback;
import unnamed.ReplaceBarController2;

public class QWReplaceBar$7 implements View.OnClickListener {
        private ReplaceBarController2 searchBar;
        private ClickFeedback keyboardHelper;

        public QWReplaceBar$7(ReplaceBarController2 searchBar, ClickFeedback keyboardHelper) {
            this.searchBar = searchBar;
            this.keyboardHelper = keyboardHelper;
        }

        @Override
        public void onClick(View view) {
            ClickFeedback.playSound(view);
            this.searchBar.close();
            ReplaceBarController2 bar;
          
            bar = this.searchBar;

                String what_to_find =  bar.searchField.getText().toString();
                String replace_with =  bar.replaceField.getText().toString();
                
                // Only the search text must be non-empty; an empty replacement string still leads
                // to replaceAll.
                if (what_to_find != null && replace_with != null && what_to_find.length() != 0) {
                    bar.activity.getWindow().setFeatureInt (Window.FEATURE_INDETERMINATE_PROGRESS, 
                      /*PROGRESS_VISIBILITY_ON*/-1);
                    bar.searchController.replaceAll(what_to_find, replace_with);
                    Logger.getLogger().verbose("TESTPOINT: Replace all occured");
                }
        }
    }
