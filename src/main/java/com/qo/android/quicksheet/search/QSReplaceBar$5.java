/*
 * Handles editor actions on the search field: the IME Search action runs the bar's search, and the
 * Next action is consumed only while the suggestion list is closed.
 */
package com.qo.android.quicksheet.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import unnamed.ClickFeedback;
import unnamed.ReplaceBarController;

/**
 * Handles editor actions for the search field.   
 */
public class QSReplaceBar$5 implements TextView.OnEditorActionListener {
  private ReplaceBarController replaceBar;
  private ClickFeedback       inputFeedback;

  public QSReplaceBar$5(ReplaceBarController bar, ClickFeedback feedback) {
    replaceBar = bar;
    inputFeedback = feedback;
  }

  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Android treats a true return as the action being consumed; every other action id returns
    // false.
    boolean hideIMECandidates = false;
    if (actionId == EditorInfo.IME_ACTION_SEARCH)
    {
      ClickFeedback.feedback(v);
      replaceBar.search();
      hideIMECandidates = true;
    }
    else if (actionId == EditorInfo.IME_ACTION_NEXT)
    {
      // With suggestions open, Next is left to the default handling.
      if (!replaceBar.suggestions.isOpen()) {
        hideIMECandidates = true;
      }
    }
    return hideIMECandidates;
  }
}
