/*
 * Acts as the submenu half of a QSMenu entry: it inherits the item list and the add and find
 * logic, and also remembers the parent menu and the item that opens it. Header calls return the
 * submenu unchanged; an icon given by resource or drawable is stored in this submenu's own field.
 */
package com.qo.android.quicksheet.menu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class QSSubMenu extends QSMenu implements SubMenu {
  private Menu     parentMenu = null;
  private MenuItem menuItem   = null;
  /**
   * Kept only on the submenu; it is not copied to the opening item, whose getIcon stays
   * independent.
   */
  private Drawable icon       = null;

  public QSSubMenu(Menu theParentMenu, MenuItem theMenuItem, Activity theActivity) {
    super(theActivity);
    this.parentMenu = theParentMenu;
    this.menuItem = theMenuItem;
  }

  @Override
  public void clearHeader() {
  }

  @Override
  public MenuItem getItem() {
    return menuItem;
  }

  @Override
  public SubMenu setHeaderIcon(int iconRes) {
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(Drawable icon) {
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(int titleRes) {
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(CharSequence title) {
    return this;
  }

  @Override
  public SubMenu setHeaderView(View view) {
    return this;
  }

  @Override
  public SubMenu setIcon(int iconRes) {
    // Uses the activity field inherited from QSMenu to load the drawable.
    this.icon = activity.getResources().getDrawable(iconRes);
    return this;
  }

  @Override
  public SubMenu setIcon(Drawable icon) {
    this.icon = icon;
    return this;
  }

}
