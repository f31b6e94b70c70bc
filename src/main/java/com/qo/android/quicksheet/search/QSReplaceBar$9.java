/*
 * Gives click feedback and then runs the replace bar's search.
 */
package com.qo.android.quicksheet.search;

import android.view.View;

import unnamed.ClickFeedback;
import unnamed.ReplaceBarController;

/**
 * Handles clicks that run the replace bar's search.
 */
public class QSReplaceBar$9 implements View.OnClickListener {
  private ReplaceBarController replaceBar;
  private ClickFeedback       inputFeedback;

  public QSReplaceBar$9(ReplaceBarController bar, ClickFeedback feedback) {
    replaceBar = bar;
    inputFeedback = feedback;
  }

  public void onClick(View v)
  {
    ClickFeedback.feedback(v);
    // Same path as QSReplaceBar$8: feedback first, then search().
    replaceBar.search();
  }
}
