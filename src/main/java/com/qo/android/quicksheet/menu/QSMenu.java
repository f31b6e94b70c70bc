/*
 * Provides an in-memory Menu that keeps its items in a list and builds each entry as a QSMenuItem
 * tied to the owning activity. Each add and addSubMenu overload funnels into the full-argument
 * form, turning string resource ids into text through the activity first. A submenu entry is a
 * QSMenuItem whose subMenu field holds a QSSubMenu, which is itself a QSMenu with its own item
 * list. Lookups and removals scan the list by item or group id; shortcut, intent and group-state
 * calls are accepted and ignored.
 */
package com.qo.android.quicksheet.menu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QSMenu implements Menu {
  /**
   * Used to resolve string resource ids into titles and handed to every item and submenu created
   * here; protected so QSSubMenu can load icons with it.
   */
  protected Activity         activity = null;
  /**
   * Items stay in insertion order; the order value is stored on each item but nothing here sorts
   * by it.
   */
  private List<QSMenuItem>   items    = new ArrayList<QSMenuItem>();

  public QSMenu(Activity theActivity) {
    this.activity = theActivity;
  }

  @Override
  public MenuItem add(int titleRes) {
    return add(activity.getResources().getString(titleRes));
  }

  @Override
  public MenuItem add(int groupId, int itemId, int order, int titleRes) {
    return add(groupId, itemId, order, activity.getResources().getString(titleRes));
  }

  @Override
  public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
    QSMenuItem item = new QSMenuItem(groupId, itemId, order, title, activity);
    items.add(item);
    return item;
  }

  @Override
  public MenuItem add(CharSequence title) {
    // Group and item id default to 0 and order to the current size, so the third item added this
    // way gets order 2.
    return add(0, 0, size(), title);
  }

  @Override
  public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
    return 0;
  }

  @Override
  public SubMenu addSubMenu(int titleRes) {
    return addSubMenu(activity.getResources().getString(titleRes));
  }

  @Override
  public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
    return addSubMenu(groupId, itemId, order, activity.getResources().getString(titleRes));
  }

  @Override
  public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
    QSMenuItem item = new QSMenuItem(groupId, itemId, order, title, activity);
    items.add(item);
    // The submenu keeps references to this menu and to its item; anything added to it goes into
    // the submenu's own list, not this one.
    item.subMenu = new QSSubMenu(this, item, activity);
    return item.subMenu;
  }

  @Override
  public SubMenu addSubMenu(CharSequence title) {
    return addSubMenu(0, 0, size(), title);
  }

  @Override
  public void clear() {
    items.clear();
  }

  @Override
  public void close() {
  }

  @Override
  public MenuItem findItem(int id) {
    // Linear scan that returns the first match; items added through the title-only overloads all
    // share id 0, so findItem(0) returns the earliest of them.
    for (QSMenuItem i : items) {
      if (i.getItemId() == id) {
        return i;
      }
    }
    return null;
  }

  @Override
  public MenuItem getItem(int index) {
    // The index is a position in insertion order; an out-of-range index throws
    // IndexOutOfBoundsException from ArrayList.
    return items.get(index);
  }

  @Override
  public boolean hasVisibleItems() {
    return false;
  }

  @Override
  public boolean isShortcutKey(int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public boolean performIdentifierAction(int id, int flags) {
    return false;
  }

  @Override
  public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
    return false;
  }

  @Override
  public void removeGroup(int groupId) {
    // The iterator's own remove lets every item of the group be dropped within a single pass.
    Iterator<QSMenuItem> iterator = items.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().getGroupId() == groupId) {
        iterator.remove();
      }
    }
  }

  @Override
  public void removeItem(int id) {
    for (QSMenuItem i : items) {
      if (i.getItemId() == id) {
        // Only the first item with this id is removed; returning straight after the removal ends
        // the for-each loop before its iterator touches the changed list.
        items.remove(i);
        return;
      }
    }

  }

  @Override
  public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
  }

  @Override
  public void setGroupEnabled(int group, boolean enabled) {
  }

  @Override
  public void setGroupVisible(int group, boolean visible) {
  }

  @Override
  public void setQwertyMode(boolean isQwerty) {
  }

  @Override
  public int size() {

    return items.size();
  }

}
