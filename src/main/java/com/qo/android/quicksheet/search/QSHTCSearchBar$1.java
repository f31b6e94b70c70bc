/*
 * Marks the history dropdown as open whenever the search text field is clicked.
 */
package com.qo.android.quicksheet.search;

import android.view.View;

class QSHTCSearchBar$1 implements View.OnClickListener {
  private QSHTCSearchBar searchBar;

  QSHTCSearchBar$1(QSHTCSearchBar bar) {
    searchBar = bar;
  }

  public void onClick(View v) {
    searchBar.dropdownOpen = true;
  }
}
