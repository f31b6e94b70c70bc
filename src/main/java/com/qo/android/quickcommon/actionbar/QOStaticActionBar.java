/*
 * Keeps the bar's model in three collections: items holds the top-level commands as MenuItemData
 * in display order, groups maps each command id to its group id, and subItems maps a command id to
 * its list of sub commands. Every top-level command gets a view inflated from sm_toolbar_item, and
 * its click listener depends on whether sub commands exist; addSubItem rewires it when the first
 * one arrives. Setters update the MenuItemData first and then its view if there is one, so refresh
 * and getItem always reflect the latest values. Lookups by id go through getMenuItem, which
 * searches both levels.
 */
package com.qo.android.quickcommon.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionBarItemClickListener;
import unnamed.ActionBarLongClickListener;
import unnamed.ActionBarSubClickListener;
import unnamed.HideCallback;
import unnamed.IntentUtils;
import unnamed.ItemSelectionListener;
import unnamed.MenuItemData;
import unnamed.ToolbarActions;
import unnamed.ToolboxPopup;

/**
 * The action bar docked in an editor's layout (id static_action_bar): a row of the editor's
 * commands, in groups. A tap on a command goes to the listener with the command's id; a command
 * with sub commands opens them in a ToolboxPopup under it; a long press shows the command's name.
 */
public class QOStaticActionBar extends LinearLayout implements QOActionBar, ToolbarActions {

    private static boolean documentReady;

    public ItemSelectionListener listener;
    public ToolboxPopup subToolbar;
    private View.OnClickListener onClickListener;
    private HideCallback hideCallback;
    private boolean hasSeparators;
    private int animStyle;
    private CharSequence title;
    private boolean busy;
    /** Top-level commands in the order they show. */
    private final List items = new ArrayList();
    /** Group id of each top-level command id. */
    private final Map groups = new HashMap();
    /** Sub commands of each top-level command id, in order. */
    private final Map subItems = new HashMap();

    public QOStaticActionBar(Context context) {
        super(context);
    }

    public QOStaticActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDocumentReady(boolean ready) {
        documentReady = ready;
    }

    public static View.OnClickListener getOnClickListener(QOStaticActionBar bar) {
        return bar.onClickListener;
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** The title of the screen the bar belongs to (the tablet file manager's folder path). */
    public void setTitle(CharSequence title) {
        this.title = title;
        setContentDescription(title);
    }

    public CharSequence getTitle() {
        return title;
    }

    /** Shows that work runs: the bar's commands wait while it is busy. */
    public void setProgressVisible(boolean visible) {
        setActivated(visible);
    }

    /**
     * Only top-level command views are switched: a busy bar makes them not clickable, and
     * setBusy(false) makes them clickable again.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        for (int i = 0; i < items.size(); i++) {
            View view = ((MenuItemData) items.get(i)).view;
            if (view != null) {
                view.setClickable(!busy);
            }
        }
    }

    public void setHideCallback(HideCallback hideCallback) {
        this.hideCallback = hideCallback;
    }

    /**
     * Adds a top-level command to the end of its group; commands of one group stand together, and
     * with separators on, a separator stands before each group but the first.
     */
    public void appendItem(int groupId, QOToolboxItem item) {
        MenuItemData data = toData(item);
        int at = items.size();
        boolean found = false;
        // Scans from the end for the last command already in groupId, and the new one goes right
        // after it. When the group is new, at stays items.size() and the command goes to the end.
        // For example, with A in group 1 and B in group 2, adding C to group 1 gives at = 1, so C
        // is inserted between A and B.
        for (int i = items.size() - 1; i >= 0; i--) {
            Integer group = (Integer) groups.get(Integer.valueOf(((MenuItemData) items.get(i)).itemId));
            if (group != null && group.intValue() == groupId) {
                at = i + 1;
                found = true;
                break;
            }
        }
        // at < items.size() happens only when the group was found, so at - 1 points at the group's
        // last command and the new view goes right after that command's view. Otherwise the new
        // view is appended after all children, separators included.
        int childAt = at < items.size() ? indexOfChild(((MenuItemData) items.get(at - 1)).view) + 1 : getChildCount();
        // A separator is added only when a new group starts, separators are on and the bar already
        // holds commands. It gets id -1, and childAt moves past it so the command lands after it.
        if (!found && hasSeparators && !items.isEmpty()) {
            View separator = IntentUtils.createView(getContext(), ResourceHelper.getDrawableId("sm_toolbar_delimeter"));
            separator.setId(-1);
            addView(separator, childAt++);
        }
        // The group is recorded and the data inserted before the view is made; createItemView
        // picks the sub command listener if subItems already holds a list for this id.
        groups.put(Integer.valueOf(item.getId()), Integer.valueOf(groupId));
        items.add(at, data);
        data.view = createItemView(data);
        addView(data.view, childAt);
    }

    /**
     * Adds a command in a group of its own, after the others.
     */
    @Override
    public void appendItem(QOToolboxItem item) {
        // The command's own id is the first group id tried, raised by one until no command uses it
        // as a group; for example, id 5 with group 5 taken gives group 6. Because the group is
        // always new, the command goes to the end, behind a separator if separators are on.
        int groupId = item.getId();
        while (groups.containsValue(Integer.valueOf(groupId))) {
            groupId++;
        }
        appendItem(groupId, item);
    }

    @Override
    public void appendSubItem(int parentId, QOToolboxItem item) {
        addSubItem(parentId, toData(item));
    }

    @Override
    public List getItems() {
        return items;
    }

    /**
     * The command with this id, top-level or sub command; null when there is none.
     */
    public MenuItemData getMenuItem(int id) {
        // Top-level commands are searched first, so if an id is used at both levels, the top-level
        // command wins. The sub command lists follow in HashMap order, which is unspecified.
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItemData) items.get(i)).itemId == id) {
                return (MenuItemData) items.get(i);
            }
        }
        for (Object list : subItems.values()) {
            for (Object o : (List) list) {
                if (((MenuItemData) o).itemId == id) {
                    return (MenuItemData) o;
                }
            }
        }
        return null;
    }

    /**
     * The visibility is stored in the data as well, so refresh and getItem keep it.
     */
    public void setItemVisibility(int id, int visibility) {
        MenuItemData data = getMenuItem(id);
        if (data != null) {
            data.visibility = visibility;
            if (data.view != null) {
                data.view.setVisibility(visibility);
            }
        }
    }

    public void setItemEnabled(int id, boolean enabled) {
        MenuItemData data = getMenuItem(id);
        if (data != null) {
            data.enabled = enabled;
            if (data.view != null) {
                data.view.setEnabled(enabled);
            }
        }
    }

    public boolean isSubToolbarShowing() {
        return subToolbar != null && subToolbar.isShowing();
    }

    public void hideSubToolbar() {
        // The hide callback fires only when a popup was actually open, so calling this with
        // nothing shown does nothing.
        if (isSubToolbarShowing()) {
            subToolbar.dismiss();
            if (hideCallback != null) {
                hideCallback.onHidden();
            }
        }
    }

    /**
     * Opens the sub commands of the command with this id under its view.
     */
    public void showSubToolbar(int id, View anchor) {
        // A command without sub commands opens nothing. Otherwise, each call builds a new
        // ToolboxPopup from the sub commands in order, with the bar's ItemSelectionListener;
        // animStyle is applied only when it is not 0.
        List list = (List) subItems.get(Integer.valueOf(id));
        if (list == null) {
            return;
        }
        subToolbar = new ToolboxPopup(anchor, listener, anchor);
        if (animStyle != 0) {
            subToolbar.getPopupWindow().setAnimationStyle(animStyle);
        }
        for (Object o : list) {
            subToolbar.addItem((MenuItemData) o);
        }
        subToolbar.show();
    }

    /**
     * Closes what the bar has open.
     */
    public void collapse() {
        hideSubToolbar();
    }

    public void showItemToast(int id) {
        MenuItemData data = getMenuItem(id);
        if (data != null && data.title != null) {
            Toast.makeText(getContext(), data.title, Toast.LENGTH_SHORT).show();
        }
    }

    private static MenuItemData toData(QOToolboxItem item) {
        MenuItemData data = new MenuItemData();
        data.itemId = item.getId();
        data.title = item.getText();
        data.icon = item.getIcon();
        data.enabled = item.isEnabled();
        data.visibility = item.getVisibility();
        data.kind = item.getLayoutOrientation();
        return data;
    }

    private View createItemView(MenuItemData data) {
        // The view is inflated with the bar as parent for its layout params but is not attached,
        // so the caller can add it at the index it computed.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId("sm_toolbar_item"), this, false);
        ImageView icon = (ImageView) view.findViewById(ResourceHelper.getViewId("icon"));
        TextView text = (TextView) view.findViewById(ResourceHelper.getViewId("text"));
        Drawable drawable = data.icon;
        // A missing icon or an empty title hides that part, so a command can show only text or
        // only an icon.
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (data.title != null && data.title.length() > 0) {
            text.setText(data.title);
        } else {
            text.setVisibility(View.GONE);
        }
        // kind, the item's layout orientation, decides whether the icon and text sit side by side
        // or stacked.
        view.setOrientation(data.kind);
        view.setId(data.itemId);
        view.setEnabled(data.enabled);
        view.setVisibility(data.visibility);
        view.setClickable(true);
        view.setOnLongClickListener(new ActionBarLongClickListener(this, data.itemId));
        if (subItems.containsKey(Integer.valueOf(data.itemId))) {
            view.setOnClickListener(new ActionBarSubClickListener(this, data.itemId));
        } else {
            view.setOnClickListener(new ActionBarItemClickListener(this, data.itemId));
        }
        return view;
    }

    @Override
    public void addItem(MenuItemData item) {
        // Unlike appendItem, this records no group and adds no separator; the command simply goes
        // to the end.
        items.add(item);
        item.view = createItemView(item);
        addView(item.view);
    }

    @Override
    public void addSubItem(int parentId, MenuItemData item) {
        List list = (List) subItems.get(Integer.valueOf(parentId));
        // A parent added after its sub commands does not need this rewiring, since createItemView
        // already gives it the sub listener.
        if (list == null) {
            list = new ArrayList();
            subItems.put(Integer.valueOf(parentId), list);
            // The parent now opens its sub commands instead of reporting itself.
            MenuItemData parent = getMenuItem(parentId);
            if (parent != null && parent.view != null) {
                parent.view.setOnClickListener(new ActionBarSubClickListener(this, parentId));
            }
        }
        list.add(item);
    }

    @Override
    public void update(int id, int visibility) {
        setItemVisibility(id, visibility);
    }

    @Override
    public void refresh() {
        for (int i = 0; i < items.size(); i++) {
            MenuItemData data = (MenuItemData) items.get(i);
            if (data.view != null) {
                data.view.setEnabled(data.enabled);
                data.view.setVisibility(data.visibility);
            }
        }
    }

    @Override
    public View getItemViewById(int itemId) {
        MenuItemData data = getMenuItem(itemId);
        return data == null ? null : data.view;
    }

    @Override
    public void setItemText(int itemId, String text) {
        MenuItemData data = getMenuItem(itemId);
        if (data != null) {
            data.title = text;
            if (data.view != null) {
                TextView textView = (TextView) data.view.findViewById(ResourceHelper.getViewId("text"));
                textView.setText(text);
                // A null or empty text hides the text view, as in createItemView.
                textView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void setItemIcon(int itemId, int iconResId) {
        MenuItemData data = getMenuItem(itemId);
        if (data != null) {
            // The drawable is resolved now, and the icon view is always shown, even if it was
            // hidden earlier because there was no icon.
            data.icon = getResources().getDrawable(iconResId);
            if (data.view != null) {
                ImageView icon = (ImageView) data.view.findViewById(ResourceHelper.getViewId("icon"));
                icon.setImageDrawable(data.icon);
                icon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setItemsVisibility(int visibility) {
        // Only top-level commands change; sub commands keep their visibility.
        for (int i = 0; i < items.size(); i++) {
            setItemVisibility(((MenuItemData) items.get(i)).itemId, visibility);
        }
    }

    @Override
    public void setBackgroundColorRes(int resid) {
        setBackgroundColor(getResources().getColor(resid));
    }

    /**
     * The animation style (a style resource) of the sub command popups; 0 keeps the popup's own.
     */
    @Override
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void enableItem(int itemId, boolean enabled) {
        setItemEnabled(itemId, enabled);
    }

    @Override
    public QOToolboxItem getItem(int itemId) {
        MenuItemData data = getMenuItem(itemId);
        if (data == null) {
            return null;
        }
        // Builds a new QOToolboxItem from the stored data, so changing the returned item does not
        // change the bar.
        QOToolboxItem item = new QOToolboxItem(data.icon);
        item.setId(data.itemId);
        item.setText(data.title);
        item.setEnabled(data.enabled);
        item.setVisibility(data.visibility);
        item.setLayoutOrientation(data.kind);
        return item;
    }

    @Override
    public void resetContent() {
        // The popup is hidden first. Then all three collections and every child view, separators
        // included, are cleared, leaving an empty bar ready for new commands.
        hideSubToolbar();
        items.clear();
        groups.clear();
        subItems.clear();
        removeAllViews();
    }

    @Override
    public View createGetView() {
        return this;
    }

    @Override
    public void onConfigurationChanged() {
        collapse();
    }

    @Override
    public boolean isActive() {
        // Active means the bar itself is visible, regardless of whether a sub command popup is
        // open.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismissVerticalToolbox() {
        hideSubToolbar();
    }

    @Override
    public boolean isVerticalToolboxActive() {
        return isSubToolbarShowing();
    }

    @Override
    public void update() {
        refresh();
    }

    @Override
    public void setHasSeparators(boolean hasDividers) {
        this.hasSeparators = hasDividers;
    }

    @Override
    public void removeItem(int id) {
        // For a top-level command, removal drops it from items, removes its group entry and its
        // sub command list, and takes away its view.
        MenuItemData data = getMenuItem(id);
        if (data != null) {
            items.remove(data);
            groups.remove(Integer.valueOf(id));
            subItems.remove(Integer.valueOf(id));
            if (data.view != null) {
                removeView(data.view);
            }
        }
    }
}
