package com.qo.android.quickcommon.actionbar;

import android.view.View;

import java.util.List;

/**
 * Generic interface for an action bar.
 */
public interface QOActionBar
{
    /**
     * @param item
     *            add an action item.
     */
    void appendItem(QOToolboxItem item);
    
    /**
     * The parent must already have been appended with appendItem, since sub-items are looked up by
     * the parent's id.
     */
    void appendSubItem(int parentId, QOToolboxItem item);
    
    /**
     * Item ids are the only key for lookups, text, icon, visibility and enablement changes, so
     * they should be unique per bar.
     */
    View getItemViewById(int itemId);
    
    /**
     * Changes the text of an existing item.
     * 
     * @param itemId
     *            the id of the item.
     * @param text
     *            the new text.
     */
    void setItemText(int itemId, String text);
    
    /**
     * The icon is given as a drawable resource id, not a Drawable.
     */
    void setItemIcon(int itemId, int iconResId);
    
    /**
     * Applies one View visibility constant such as VISIBLE or GONE to all items at once.
     */
    void setItemsVisibility(int visibility);
    
    void setItemVisibility(int itemId, int visibility);
    
    void setBackgroundColor(int id);
    
    void setBackgroundColorRes(int resid);
    /**
     * Animation style to apply to the menu
     */
    void setAnimStyle(int animStyle);
    
    void show();
    
    void enableItem(int itemId, boolean enabled);
    
    QOToolboxItem getItem(int itemId);
    
    void resetContent();
    
    /**
     * Builds the bar's view and returns it so the caller can place it in a layout.
     */
    View createGetView();
    
    void onConfigurationChanged();
    
    boolean isActive();
    
    void dismissVerticalToolbox();
    
    boolean isVerticalToolboxActive();
    
    void update();
    
    void setHasSeparators(boolean hasDividers);
    
    /**
     * Raw list of the bar's items.
     */
    List getItems();
    
    void removeItem(int id);
}
