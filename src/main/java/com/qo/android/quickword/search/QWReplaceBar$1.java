/*
 * Editor-action listener for the replace bar's text field. The keyboard's search action plays the
 * click sound, closes the bar and is consumed. The next action is consumed only while the
 * controller's search panel is closed. Every other action returns false so that the default
 * handling runs.
 */
package com.qo.android.quickword.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import unnamed.ClickFeedback;
import unnamed.ReplaceBarController2;

public class QWReplaceBar$1 implements TextView.OnEditorActionListener {
        private ReplaceBarController2 searchBar;
        private ClickFeedback keyboardHelper;
        
        public QWReplaceBar$1(ReplaceBarController2 searchBar, ClickFeedback keyboardHelper) {
            this.searchBar = searchBar;
            this.keyboardHelper = keyboardHelper;
        }
        
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ClickFeedback.playSound(view);
                this.searchBar.close();
                return true;
            } else if (actionId == EditorInfo.IME_ACTION_NEXT &&
                    !this.searchBar.searchPanel.isOpen()) {
                return true;
            }
            else{
                return false;
            }
        }
    }
