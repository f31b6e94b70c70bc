/*
 * Starts a search from a click: the raw search field text must be non-empty, after which it is
 * parsed, the bar is hidden and SearchTask runs on a "Search Thread".
 */
package com.qo.android.quicksheet.search;

import android.view.View;

import unnamed.ClickFeedback;
import unnamed.ReplaceBarController;
import unnamed.SearchController;
import unnamed.SearchTask;
import unnamed.SearchTextParser;

/**
 * Handles clicks that start a search on a background thread.
 */
public class QSReplaceBar$7 implements View.OnClickListener {
  private ReplaceBarController replaceBar;
  private ClickFeedback       inputFeedback;

  public QSReplaceBar$7(ReplaceBarController bar, ClickFeedback feedback) {
    replaceBar = bar;
    inputFeedback = feedback;
  }

  public void onClick(View v)
  {
    ClickFeedback.feedback(v);
    ReplaceBarController rep = replaceBar;

    String searchString = rep.searchField.getText().toString();

    // The empty check is made on the raw text, before parsing.
    if (searchString == null || searchString.length() == 0)
    {
      return;
    }
    searchString = SearchTextParser.parse(searchString);
    rep.hide();

    SearchController sc = rep.searchController;

    // A click while the controller reports a running search hides the bar but starts no new
    // thread.
    if (!sc.running)
    {
      Thread t = new Thread(new SearchTask(sc, searchString), "Search Thread");
      t.start();
    }
  }
}
