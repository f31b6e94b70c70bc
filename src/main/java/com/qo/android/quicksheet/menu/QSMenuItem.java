/*
 * Holds the state of one menu entry: group, id, order, title, icon, enabled and visible flags, and
 * an optional submenu. Title and icon may be given as resource ids, which are resolved at once
 * through the activity. Setters for features the item does not model return the item unchanged so
 * call chains keep working, and the matching getters report 0, false or null.
 */
package com.qo.android.quicksheet.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class QSMenuItem implements MenuItem {
  private Activity         activity      = null;
  /**
   * Group, id and order are boxed, but the constructor always fills them, so the int getters unbox
   * non-null values.
   */
  private Integer          groupId       = null;
  private Integer          itemId        = null;
  private Integer          order         = null;
  private CharSequence     title         = null;

  private boolean          enabled       = true;
  private boolean          visible       = true;
  /**
   * Null until one of the setIcon overloads runs.
   */
  private Drawable         icon;

  //----subMenu-----//
  SubMenu                  subMenu       = null;

  public QSMenuItem(int theGroupId, int theItemId, int theOrder, CharSequence theTitle, Activity theActivity) {
    this.groupId = theGroupId;
    this.itemId = theItemId;
    this.order = theOrder;
    this.title = theTitle;
    this.activity = theActivity;
  }

  @Override
  public View getActionView() {
    return null;
  }

  @Override
  public char getAlphabeticShortcut() {
    return 0;
  }

  @Override
  public int getGroupId() {
    return groupId;
  }

  @Override
  public Drawable getIcon() {
    return icon;
  }

  @Override
  public Intent getIntent() {
    return null;
  }

  @Override
  public int getItemId() {
    return itemId;
  }

  @Override
  public ContextMenu.ContextMenuInfo getMenuInfo() {
    return null;
  }

  @Override
  public char getNumericShortcut() {
    return 0;
  }

  @Override
  public int getOrder() {
    return order;
  }

  @Override
  public SubMenu getSubMenu() {
    return subMenu;
  }

  @Override
  public CharSequence getTitle() {
    return title;
  }

  @Override
  public CharSequence getTitleCondensed() {
    return null;
  }

  @Override
  public boolean hasSubMenu() {
    // True only for items made by QSMenu.addSubMenu, which assigns the package-private subMenu
    // field right after creating the item.
    return subMenu != null;
  }

  @Override
  public boolean isCheckable() {
    return false;
  }

  @Override
  public boolean isChecked() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean isVisible() {

    return visible;
  }

  @Override
  public MenuItem setActionView(int resId) {
    return null;
  }

  @Override
  public MenuItem setActionView(View view) {
    return null;
  }

  /**
   * Shortcut, checkable, checked, intent and click-listener setters drop their argument and return
   * this.
   */
  @Override
  public MenuItem setAlphabeticShortcut(char alphaChar) {
    return this;
  }

  @Override
  public MenuItem setCheckable(boolean checkable) {
    return this;
  }

  @Override
  public MenuItem setChecked(boolean checked) {
    return this;
  }

  @Override
  public MenuItem setEnabled(boolean enabled) {
    // Enabled and visible both start as true and are returned unchanged by isEnabled and
    // isVisible.
    this.enabled = enabled;
    return this;
  }

  @Override
  public MenuItem setIcon(int iconRes) {
    // The drawable is loaded from the activity's resources at call time and kept; getIcon returns
    // that object.
    icon = activity.getResources().getDrawable(iconRes);
    return this;
  }

  @Override
  public MenuItem setIcon(Drawable icon) {
    this.icon = icon;
    return this;
  }

  @Override
  public MenuItem setIntent(Intent intent) {
    return this;
  }

  @Override
  public MenuItem setNumericShortcut(char numericChar) {
    return this;
  }

  @Override
  public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
    return this;
  }

  @Override
  public MenuItem setShortcut(char numericChar, char alphaChar) {
    return this;
  }

  @Override
  public void setShowAsAction(int action) {
  }

  @Override
  public MenuItem setTitle(int title) {
    // The resource id is turned into a string immediately, replacing any earlier title.
    this.title = activity.getResources().getString(title);
    return this;
  }

  @Override
  public MenuItem setTitle(CharSequence title) {
    this.title = title;
    return this;
  }

  @Override
  public MenuItem setTitleCondensed(CharSequence titleCondensed) {
    return this;
  }

  @Override
  public MenuItem setVisible(boolean visible) {
    this.visible = visible;
    return this;
  }


  // MenuItem's members of later Android versions: this item has no action view or provider, and
  // shows in no action bar.
  @Override
  public MenuItem setShowAsActionFlags(int actionEnum) {
    return this;
  }

  @Override
  public MenuItem setActionProvider(ActionProvider actionProvider) {
    return this;
  }

  @Override
  public ActionProvider getActionProvider() {
    return null;
  }

  @Override
  public boolean expandActionView() {
    return false;
  }

  @Override
  public boolean collapseActionView() {
    return false;
  }

  @Override
  public boolean isActionViewExpanded() {
    return false;
  }

  @Override
  public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
    return this;
  }
}
