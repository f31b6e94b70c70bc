/*
 * A contract for a vertical toolbox: it gathers items given as a text resource, an icon, or a
 * ready QOToolboxItem, and accepts an animation style and background settings. It is linked to a
 * QOScrollPopupActionBar through setQOScrollPopupToolbox and made visible with show.
 */
package com.qo.android.quickcommon.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface QOVerticalToolboxInterface {
    public void addToolboxItem(int textResId, String tag, int orientation);

    public void addToolboxItem(Drawable icon, String tag, int orientation, boolean enabled);

    public void addToolboxItem(QOToolboxItem item);

    public boolean isActive();

    public void onConfigurationChanged();

    void onLayout();

    public void setAnimStyle(int resource);

    public void setBackground(View view);

    public void setBackgroundColor(int color);

    public void setQOScrollPopupToolbox(QOScrollPopupActionBar scrolPopupToolbox);

    public void show();
}
