/*
 * Handles the Replace all button: it parses the search field, returns early when the result is
 * empty, hides the bar and stores both strings in the shared ReplaceOptions. It then starts the
 * optional progress indicator and runs ReplaceAllTask on a "Replace All Thread", with no match
 * check first.
 */
package com.qo.android.quicksheet.search;

import android.view.View;

import unnamed.ClickFeedback;
import unnamed.ReplaceAllTask;
import unnamed.ReplaceBarController;
import unnamed.ReplaceOptions;
import unnamed.SearchTextParser;

/**
 * Handles clicks on the Replace all button.
 */
public class QSReplaceBar$11 implements View.OnClickListener {
  private ReplaceBarController replaceBar;
  private ClickFeedback       inputFeedback;

  public QSReplaceBar$11(ReplaceBarController bar, ClickFeedback feedback) {
    replaceBar = bar;
    inputFeedback = feedback;
  }

  public void onClick(View v)
  {
    ClickFeedback.feedback(v);
    ReplaceBarController rep = replaceBar;
    String searchString = rep.searchField.getText().toString();
    String replaceString = rep.replaceField.getText().toString();
    searchString = SearchTextParser.parse(searchString);

    if (searchString == null || searchString.length() == 0 || replaceString == null)
    {
      return;
    }
    rep.hide();
    ReplaceOptions options = rep.options;
    options.searchText = searchString;
    options.replaceText = replaceString;

    // The progress indicator is optional and is started before the worker thread.
    if (options.progress != null)
    {
      options.progress.start();
    }
    Thread replaceAllThread = new Thread(new ReplaceAllTask(options, searchString), "Replace All Thread");
    replaceAllThread.start();
  }
}
