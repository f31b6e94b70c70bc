/*
 * Handles the Replace once button: it parses the search field, hides the bar, stores the search
 * and replace text in the shared ReplaceOptions, and checks whether the range given by the search
 * controller's start and end indexes matches. A match notifies the listener and starts
 * ReplaceOnceTask on its own thread; otherwise the options are reset.
 */
package com.qo.android.quicksheet.search;

import android.view.View;

import java.util.regex.Pattern;

import unnamed.ClickFeedback;
import unnamed.ReplaceBarController;
import unnamed.ReplaceOnceTask;
import unnamed.ReplaceOptions;
import unnamed.SearchTextParser;

/**
 * Handles clicks on the Replace once button.  
 */
public class QSReplaceBar$10 implements View.OnClickListener {
  private ReplaceBarController replaceBar;
  private ClickFeedback       inputFeedback;

  public QSReplaceBar$10(ReplaceBarController bar, ClickFeedback feedback) {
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

    // Empty search text ends the click before the bar is hidden; an empty replacement is allowed.
    if (searchString == null || searchString.length() == 0 || replaceString == null)
    {
      return;
    }
    // The bar is hidden before the match check, so it closes even when the options are then reset.
    rep.hide();

    final ReplaceOptions replaceOptions = rep.options;
    replaceOptions.searchText = searchString;
    replaceOptions.replaceText = replaceString;
    // The parsed text is compiled as a regular expression that ignores case.
    Pattern pattern = Pattern.compile(searchString, Pattern.CASE_INSENSITIVE);

    // isValid is handed the pattern and the range the search controller currently reports.
    boolean searchResultInstant = replaceOptions.isValid(pattern, replaceOptions.searchController.getStartIndex(),
                                                         replaceOptions.searchController.getEndIndex());

    if (searchResultInstant)
    {
      replaceOptions.listener.onReady(replaceOptions);
      Thread replaceOnceThread = new Thread(new ReplaceOnceTask(replaceOptions, searchString), "Replace Once Thread");
      replaceOnceThread.start();
    }
    else
    {
      replaceOptions.reset();
    }
  }
}
