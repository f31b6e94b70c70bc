/*
 * Keeps a list of items added before showing and, on each show, rebuilds one clickable row per
 * item into the tracks container of the inflated column. It then places the window so its bottom
 * meets the top of the anchor command. A tap on a row closes this column, then the owning scroll
 * bar if one was set, then hands the item's id to the click listener. The window and anchor
 * (window, parentView) come from CustomPopupWindow, and isActive, onLayout and dismiss all act on
 * that one window.
 */
package com.qo.android.quickcommon.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub commands of an action bar command, in a column over it (layout sm_toolbar_vert). A tap
 * on one closes the column and the bar and goes to the bar's listener.
 */
public class QOVerticalToolbox extends CustomPopupWindow implements QOVerticalToolboxInterface {

    private final QOToolboxClickListener listener;
    /**
     * Items in the order added. They are kept across shows, so an item added while the column is
     * open appears only at the next show.
     */
    private final List items = new ArrayList();
    private final QOToolboxRootView rootView;
    private final ViewGroup tracks;
    private QOScrollPopupActionBar owner;
    /**
     * -1 means no style of its own: show then leaves the window's animation as it is.
     */
    private int animStyle = -1;

    public QOVerticalToolbox(View anchor, QOToolboxClickListener listener) {
        super(anchor);
        this.listener = listener;
        rootView = (QOToolboxRootView) LayoutInflater.from(anchor.getContext()).inflate(ResourceHelper.getLayoutId("sm_toolbar_vert"), null);
        tracks = (ViewGroup) rootView.findViewById(ResourceHelper.getViewId("tracks"));
        setContentView(rootView);
    }

    public void addToolboxItem(int textResId, String tag, int orientation) {
        QOToolboxItem item = new QOToolboxItem();
        item.setText(parentView.getContext().getString(textResId));
        item.setLayoutOrientation(orientation);
        addToolboxItem(item);
    }

    public void addToolboxItem(Drawable icon, String tag, int orientation, boolean enabled) {
        QOToolboxItem item = new QOToolboxItem(icon);
        item.setText(tag);
        item.setLayoutOrientation(orientation);
        item.setEnabled(enabled);
        addToolboxItem(item);
    }

    public void addToolboxItem(QOToolboxItem item) {
        items.add(item);
    }

    public boolean isActive() {
        return window.isShowing();
    }

    public void onConfigurationChanged() {
        // Placement comes from the anchor's screen position, which a turn of the device moves, so
        // the column is closed rather than left where it was.
        dismiss();
    }

    /**
     * Lays the column out again over its command.
     */
    public void onLayout() {
        if (isActive()) {
            // Offsets count from the anchor's bottom edge. -(column height + anchor height) lifts
            // the column so its bottom meets the anchor's top: a 48 px command and a 200 px column
            // give -248. The two -1s keep the window's size.
            window.update(parentView, 0, -rootView.getMeasuredHeight() - parentView.getHeight(), -1, -1);
        }
    }

    public void setAnimStyle(int resource) {
        this.animStyle = resource;
    }

    /**
     * The column takes the background of the bar it opens from.
     */
    public void setBackground(View view) {
        if (view.getBackground() != null) {
            // A new drawable from the bar's shared state, so the column gets its own bounds
            // instead of resizing the drawable the bar draws with.
            rootView.setBackgroundDrawable(view.getBackground().getConstantState().newDrawable());
        }
    }

    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setQOScrollPopupToolbox(QOScrollPopupActionBar scrolPopupToolbox) {
        this.owner = scrolPopupToolbox;
    }

    public void dismiss() {
        window.dismiss();
    }

    private View buildItemView(final QOToolboxItem item) {
        Context context = parentView.getContext();
        // Inflated against tracks for its layout params but not attached (false); show adds it.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("sm_toolbar_item_vert"), tracks, false);
        ImageView icon = (ImageView) view.findViewById(ResourceHelper.getViewId("icon"));
        TextView text = (TextView) view.findViewById(ResourceHelper.getViewId("text"));
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
        } else {
            // GONE, not INVISIBLE, so an item without an icon leaves no empty room before its
            // text.
            icon.setVisibility(View.GONE);
        }
        text.setText(item.getText());
        // The item's id is also the view id, and it is what the listener receives.
        view.setId(item.getId());
        view.setEnabled(item.isEnabled());
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both popups are closed before the listener runs, so anything the listener opens
                // is not closed with them.
                dismiss();
                if (owner != null) {
                    owner.dismiss();
                }
                if (listener != null) {
                    listener.onToolboxItemClicked(item.getId());
                }
            }
        });
        return view;
    }

    public void show() {
        // Rows are rebuilt from items on every show, so a changed text or enabled state on an item
        // is picked up the next time.
        tracks.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            tracks.addView(buildItemView((QOToolboxItem) items.get(i)));
        }
        preShow();
        if (animStyle != -1) {
            window.setAnimationStyle(animStyle);
        }
        // Measured first, because the measured height decides where the window goes.
        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        // Screen coordinates: the column starts its own height above the command's top. A command
        // at y 900 and a 300 px column put the window at y 600.
        window.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0], location[1] - rootView.getMeasuredHeight());
    }
}
