/*
 * A mutable description of one toolbar entry: its label, icon, id, enabled flag, optional custom
 * view, visibility and layout orientation. Both scroll popup bars in this package read these
 * fields in createItemsList to build or reuse one view per entry and to set that view's id and
 * listeners.
 */
package com.qo.android.quickcommon.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

public class QOToolboxItem {
    private String text;
    private Drawable icon;
    private int id;
    /**
     * Items start enabled. In QPScrollPopupActionBar only an enabled item's view is made
     * focusable, and the flag is copied to View.setEnabled.
     */
    private boolean enabled = true;
    /**
     * When this is set, the bars use it as the item's view instead of building one from text, icon
     * and orientation.
     */
    private View customView;
    /**
     * The value is passed unchanged to View.setVisibility, so it should be VISIBLE, INVISIBLE or
     * GONE.
     */
    private int visibility = View.VISIBLE;
    /**
     * This is handed to buildViewNoSelector when no custom view is set. It defaults to 0.
     */
    private int layoutOrientation;

    public QOToolboxItem() {}

    public QOToolboxItem(Drawable drawable) {
        icon = drawable;
    }

    public View getCustomView() {
        return customView;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getLayoutOrientation() {
        return layoutOrientation;
    }

    public String getText() {
        return text;
    }

    public int getVisibility() {
        return visibility;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayoutOrientation(int layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
