/*
 * Builds a bottom-of-screen toolbar in a PopupWindow from MenuItemData entries added through
 * loadMenu, loadMenuXml, addItem or addCustomItem, with sub-items grouped under their parent's id.
 * show and getView create item views lazily, place them in itemContainer between optional
 * delimiters and wire the listener classes: a plain item reports its id to the
 * ItemSelectionListener, a parent item opens a ToolboxPopup of its visible sub-items, and a long
 * press toasts the title. update and setItemEnabled change both the stored data and any built
 * view, so they work before or after showing. toolbarShowing is set by show or getView and cleared
 * by ToolbarDismissListener.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qo.android.quickcommon.actionbar.QOToolboxRootView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PopupToolbar extends PopupMenuHelper implements ToolbarActions, Dismissable {
    /**
     * Receives selected item ids and is also handed to each sub toolbar; when null, onItemClick
     * ignores taps on plain items.
     */
    protected ItemSelectionListener listener;
    /**
     * Top-level entries in display order; addCustomItem inserts at index 0 and every other add
     * appends, and getItemView relies on this order matching the container's children.
     */
    protected ArrayList<MenuItemData> items;
    /**
     * Sub-items keyed by parent item id; a key present here makes buildItemViews give the parent a
     * SubItemClickListener instead of a plain click listener.
     */
    protected Map<Integer, List<MenuItemData>> subItems = new HashMap();
    /**
     * The "tracks" view of the inflated layout; holds item views and delimiters in the order
     * buildItemViews adds them.
     */
    protected ViewGroup itemContainer;
    /**
     * Most recent sub toolbar; replaced on every showSubToolbar and kept after dismissal, so test
     * isSubToolbarShowing rather than null.
     */
    protected ToolboxPopup subToolbar;

    /**
     * Receives D-pad messages from ToolbarKeyListener and moves focus to the first focusable child
     * of itemContainer.
     */
    Handler handler = new ToolbarHandler(this);
    /**
     * One toast reused by showItemToast, so repeated long presses retarget it instead of creating
     * another.
     */
    private Toast toast = null;
    /**
     * When true, a delimiter view follows every item but the last; getItemView's index arithmetic
     * reads this flag.
     */
    protected boolean withDelimiters;
    /**
     * Chooses the animation in show; the constructor sets 5, which selects the CenterEnter style.
     */
    private int animationStyle;
    public HorizontalScrollView scroller;
    public QOToolboxRootView toolbarView;
    /**
     * Set by show and getView, cleared by ToolbarDismissListener; isShowing and handleKey read it.
     */
    public boolean toolbarShowing;

    public PopupToolbar(View anchorView, ItemSelectionListener itemSelectionListener) {
        super(anchorView);
        this.listener = itemSelectionListener;
        this.toolbarShowing = false;
        this.withDelimiters = true;
        this.items = new ArrayList();
        ViewGroup layout = (ViewGroup) ((LayoutInflater) this.anchorView.getContext().getSystemService("layout_inflater")).inflate(ResourceHelper.getLayoutId("sm_toolbar"), null);
        layout.setFocusableInTouchMode(true);
        // The inflated root must be a QOToolboxRootView or this cast fails; it receives this
        // toolbar as its Dismissable and can close it through requestDismiss.
        toolbarView = (QOToolboxRootView)layout;
        toolbarView.setDismissable(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(layout);
        this.itemContainer = (ViewGroup) layout.findViewById(ResourceHelper.getViewId("tracks"));
        this.animationStyle = 5;
        // Clears toolbarShowing whenever the popup closes, whatever closed it.
        popupWindow.setOnDismissListener(new ToolbarDismissListener(this));
        scroller = (HorizontalScrollView)layout.findViewById(ResourceHelper.getViewId("scroller"));
        scroller.setScrollbarFadingEnabled(false);
        // D-pad keys on the content view are turned into a focus move through handler.
        super.contentView.setOnKeyListener(new ToolbarKeyListener(this));
        // A drag on the item strip closes any open sub toolbar.
        scroller.setOnTouchListener(new ToolbarTouchListener(this));
    }

    @Override
    protected final void initialize() {
        super.initialize();
        popupWindow.setTouchInterceptor(new ToolbarInterceptListener(this));
    }

    /** The toolbar's height on the screen. */
    public final int getHeight() {
        return toolbarView.getHeight();
    }

    /**
     * Returns the live list, not a copy; changes made through it show up in the next build.
     */
    public final List getItems() {
        return items;
    }

    @Override
    public final void update(int id, int type) {
        Iterator i = items.iterator();
        while (i.hasNext()) {
            MenuItemData itemData = (MenuItemData) i.next();
            if (itemData.itemId == id) {
                itemData.visibility = type;
                if (itemData.view != null) itemData.view.setVisibility(type);
                return;
            }
        }
        i = subItems.values().iterator();
        while (i.hasNext()) {
            Iterator ii = ((List) i.next()).iterator();
            while (ii.hasNext()) {
                MenuItemData itemData = (MenuItemData) ii.next();
                if (itemData.itemId == id) {
                    itemData.visibility = type;
                    if (itemData.view != null) itemData.view.setVisibility(type);
                    return;
                }
            }
        }
    }

    @Override
    public final void setItemEnabled(int id, boolean enabled) {
        Iterator i = items.iterator();
        while (i.hasNext()) {
            MenuItemData itemData = (MenuItemData) i.next();
            if (itemData.itemId == id) {
                itemData.enabled = enabled;
                if (itemData.view != null) {
                    itemData.view.setEnabled(enabled);
                    itemData.view.setFocusable(enabled);
                }
                return;
            }
        }
        i = subItems.values().iterator();
        while (i.hasNext()) {
            Iterator ii = ((List) i.next()).iterator();
            while (ii.hasNext()) {
                MenuItemData itemData = (MenuItemData) ii.next();
                if (itemData.itemId == id) {
                    itemData.enabled = enabled;
                    if (itemData.view != null) itemData.view.setEnabled(enabled);
                    return;
                }
            }
        }
    }

    /**
     * Retitles every top-level item with id 15, the id addCustomItem assigns, giving it toast
     * text; null or empty titles are ignored and built views keep their text.
     */
    public final void setTitle(String title) {
        if (title != null && title.length() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).itemId == 15) {
                    items.get(i).title = title;
                }
            }
        }
    }

    /**
     * Does nothing when there are no items, so toolbarShowing stays false.
     */
    public final void show() {
        if (items.size() > 0) {
            toolbarShowing = true;
            buildItemViews();
            configurePopup();
            // Display width and height; the popup is placed so its bottom edge meets the bottom of
            // the screen.
            int xOffset = windowManager.getDefaultDisplay().getWidth();
            int yOffset = windowManager.getDefaultDisplay().getHeight();
            switch (this.animationStyle) {
                case 1:
                    popupWindow.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_Left"));
                    break;
                case 2:
                    popupWindow.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_Right"));
                    break;
                case 3:
                    popupWindow.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_Center"));
                    break;
                case 4:
                    popupWindow.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_Reflect"));
                    break;
                case 5:
                    popupWindow.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_CenterEnter"));
                    break;
            }
            // First shown at y = display height minus the popup height, then, once the content has
            // a measured height, resized to full width and moved to match it: on an 800-pixel-high
            // display with a 96-pixel toolbar, y becomes 704.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, yOffset - popupWindow.getHeight());
            if (toolbarView.getMeasuredHeight() > 0) {
                popupWindow.update(0, yOffset - toolbarView.getMeasuredHeight(), xOffset, toolbarView.getMeasuredHeight(), true);
            }

            // Logs titles as "[Cut;Copy;]", each followed by a semicolon; an untitled item appears
            // as null.
            String t = "[";
            for (int i = 0; i < items.size(); i++) {
                t += items.get(i).title + ";";
            }
            t += "]";
            Logger.getLogger().info("TESTPOINT: MENU_TOOLBAR_IS_SHOWN " + t + " height:" + toolbarView.getMeasuredHeight() + "/h");
        }
    }

    /**
     * Adds each item's view to itemContainer in list order, so item i lands at child i, or 2i with
     * delimiters. Views already built by createItem, createIconView or addCustomItem are reused;
     * the others come from createItemView, with kind as the orientation. The container is not
     * emptied first; clearViews or clearItems does that.
     */
    protected void buildItemViews() {
        for (int i = 0; i < items.size(); i++) {
            MenuItemData item = items.get(i);
            int itemId = item.itemId;
            View v = null;
            String title = item.title;
            Drawable icon = item.icon;
            int kind = item.kind;

            int id = item.itemId;
            v = item.view;
            if (v == null) {
                v = createItemView(title, icon, kind);
                item.view = v;
            }

            if (v != null) {
                // Only enabled items are made focusable here; a disabled item keeps whatever
                // focusability its view already had.
                if (item.enabled) {
                    v.setFocusable(true);
                }
                v.setClickable(true);
                v.setEnabled(item.enabled);
                v.setVisibility(item.visibility);
                // The view id equals the item id, which SubItemClickListener compares with the
                // open sub toolbar's anchor.
                v.setId(id);
                itemContainer.addView(v);

                v.setOnLongClickListener(new ItemLongClickListener(this, id));

                // Items with a group in subItems open a sub toolbar on tap instead of reporting a
                // selection.
                if (!this.hasSubItems(itemId)) {
                    v.setOnClickListener(new ItemClickListener(this, itemId));
                } else {
                    v.setOnClickListener(new SubItemClickListener(this, id));
                }
                if (withDelimiters) {
                    // No delimiter follows the last item, so three items give item, delimiter,
                    // item, delimiter, item.
                    if (i < items.size() - 1) {
                        View delimeter = IntentUtils.createView(this.anchorView.getContext(), ResourceHelper.getDrawableId("sm_toolbar_delimeter"));
                        if (delimeter != null) {
                            // Delimiters get id -1 and copy the preceding item's visibility at
                            // build time.
                            delimeter.setId(-1);
                            delimeter.setVisibility(v.getVisibility());
                            itemContainer.addView(delimeter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates one item from sm_toolbar_item. orientation goes to LinearLayout.setOrientation, so
     * 0 puts icon and text side by side and 1 stacks them. A null icon leaves the image view as
     * inflated; a null or empty name hides the text view.
     */
    protected final View createItemView(String name, Drawable image, int orientation) {
        LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService("layout_inflater");
        LinearLayout itemView = (LinearLayout) inflater.inflate(ResourceHelper.getLayoutId("sm_toolbar_item"), null);
        ImageView iv = (ImageView) itemView.findViewById(ResourceHelper.getViewId("icon"));
        TextView tv = (TextView) itemView.findViewById(ResourceHelper.getViewId("text"));
        if (image != null) {
            iv.setImageDrawable(image);
        }
        if (name != null && name.length() > 0) {
            tv.setText(name);
        } else {
            tv.setVisibility(View.GONE);
        }
        itemView.setOrientation(orientation);
        return itemView;
    }

    /**
     * Each earlier item adds 1 to the child index, or 2 with delimiters: for ids [3, 7, 9] with
     * delimiters, id 9 maps to child 4. Returns null for an unknown id; the result matches only
     * after buildItemViews has added the views in list order.
     */
    public final View getItemView(int id) {
        // with delimiters every item view is followed by a delimiter view
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).itemId == id) {
              return itemContainer.getChildAt(count);
            } else {
                count++;
                if (withDelimiters) {
                    count++;
                }
            }
        }
        return null;
    }

    /**
     * Removes data, built views and all sub-item groups together.
     */
    public final void clearItems() {
        items.clear();
        this.itemContainer.removeAllViews();
        this.subItems.clear();
    }

    /**
     * Removes the first top-level entry with this id from the data only; its built view and
     * sub-items stay until clearViews or clearItems.
     */
    public final void removeItem(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).itemId == itemId) {
                items.remove(i);
                return;
            }
        }
    }

    /**
     * Changes only built views of top-level items; the stored enabled flags stay, so a later
     * buildItemViews reapplies them.
     */
    public final void setItemsEnabled(boolean enabled) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).view != null) {
                items.get(i).view.setEnabled(enabled);
            }
        }
    }

    @Override
    public final void refresh() {
        int yOffset = windowManager.getDefaultDisplay().getHeight();
        int xOffset = windowManager.getDefaultDisplay().getWidth();
        popupWindow.update(0, yOffset - toolbarView.getHeight(), xOffset, toolbarView.getHeight(), true);
    }

    @Override
    public final void dismiss() {
        if (isSubToolbarShowing()) {
            subToolbar.dismiss();
        }
        popupWindow.dismiss();
        Logger.getLogger().info("TESTPOINT: Menu toolbar is hidden");
    }

    @Override
    public final void requestDismiss() {
        dismiss();
    }

    /**
     * Reached through ItemClickListener for items without sub-items; being protected and not
     * final, it can be overridden.
     */
    protected void onItemClick(int itemId) {
        if (listener != null)
            listener.onItemSelected(itemId);
    }

    /**
     * Builds a fresh ToolboxPopup anchored to the built view of itemId, sharing this toolbar's
     * listener, and shows that parent's visible sub-items. itemId must have a group in subItems,
     * which holds when SubItemClickListener calls it, or the iterator call fails. The parameter
     * anchorView shadows the field; this.anchorView, the toolbar's own anchor, goes to
     * setAnchorOverride.
     */
    protected void showSubToolbar(int itemId, View anchorView) {
        subToolbar = new ToolboxPopup(getItemView(itemId), this.listener, anchorView);
        subToolbar.setAnchorOverride(this.anchorView);
        
        subToolbar.setListener(this);
        // Subclass hook called before sub-items are added; empty here.
        onSubToolbarShown();
        List subItems = (List) this.subItems.get(itemId);
        for (Iterator iter = subItems.iterator(); iter.hasNext();) {
            MenuItemData item = (MenuItemData) iter.next();
            // Hidden sub-items are skipped, so update with GONE drops an entry from the next sub
            // toolbar opened.
            if (item.visibility == View.VISIBLE)
                subToolbar.addItem(item);
        }
        subToolbar.show();
        // The log lists every sub-item title, hidden ones included.
        String t = "[";
        for (int i = 0; i < subItems.size(); i++) {
            t += ((MenuItemData) subItems.get(i)).title + ";";
        }
        t += "]";
        Logger.getLogger().info("TESTPOINT: SUB_TOOLBAR_IS_SHOWN " + t);
    }

    protected void onSubToolbarShown() {
    }

    /**
     * True once addSubItem has stored at least one sub-item under this id.
     */
    public final boolean hasSubItems(int itemId) {
        return this.subItems != null && this.subItems.containsKey(itemId);
    }

    protected final View createIconView(int resId) {
        Drawable icon = anchorView.getContext().getResources().getDrawable(resId);

        return createCustomView(icon);

    }

    /**
     * Inflates sm_toolbar_custom_view and sets the icon as its background, stretched to the view's
     * size.
     */
    private View createCustomView(Drawable icon) {
        LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService("layout_inflater");
        View grippie = inflater.inflate(ResourceHelper.getLayoutId("sm_toolbar_custom_view"), null);
        grippie.setBackgroundDrawable(icon);
        return grippie;
    }
    
    /**
     * Copies id, title, icon, enabled, checkable and visibility from a platform MenuItem and
     * builds its view now, so buildItemViews reuses it and never calls createItemView for these
     * items. A hidden MenuItem becomes GONE and takes no space in the strip.
     */
    protected MenuItemData createItem(MenuItem menuItem) {
        MenuItemData item = new MenuItemData();
        
        View view = createCustomView(menuItem.getIcon());
        item.view = view;
        item.icon = menuItem.getIcon();
        item.itemId = menuItem.getItemId();
        item.title = menuItem.getTitle().toString();
        item.kind = 1;

        item.enabled = menuItem.isEnabled();
        item.checkable = menuItem.isCheckable();
        item.visibility = menuItem.isVisible() ? View.VISIBLE : View.GONE;

        view.setEnabled(item.enabled);
        view.setVisibility(item.visibility);

        return item;
    }

    /**
     * Adds each top-level item in menu order and files its submenu items under its id; only one
     * submenu level is read. Items are appended, so loading twice without clearItems duplicates
     * them.
     */
    public final void loadMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            MenuItemData item = createItem(menuItem);
            addItem(item);
            if (menuItem.getSubMenu() != null) {
                SubMenu subMenu = menuItem.getSubMenu();
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItemData subItem = createItem(subMenu.getItem(j));
                    addSubItem(item.itemId, subItem);
                }
            }
        }
    }

    /**
     * No effect before the first showSubToolbar or once the sub toolbar is already closed.
     */
    public final void hideSubToolbar() {
        if (subToolbar != null) {
            subToolbar.dismiss();
        }
    }

    /**
     * Looks up the title among top-level items only, and the first match wins; sub-items and items
     * with a null or empty title show nothing. The toast is created once, then given new text and
     * a short duration.
     */
    protected final void showItemToast(int itemId) {
        String text = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).itemId == itemId) {
                text = items.get(i).title;
                break;
            }
        }
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(anchorView.getContext(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            View toastView = toast.getView();
            // A LinearLayout toast view gets centered content; other view types are left as they
            // are.
            if (toastView instanceof LinearLayout){
                LinearLayout ll = (LinearLayout)toastView;
                ll.setGravity(Gravity.CENTER);
            }
            toast.show();
        }
    }

    @Override
    protected final void configurePopup() {
        super.configurePopup();
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        scroller.setLayoutParams(layoutParams);
    }

    @Override
    public final boolean isShowing() {
        return this.toolbarShowing;
    }

    @Override
    public final void addItem(MenuItemData item) {
        this.items.add(item);
    }

    @Override
    public final void addSubItem(int group, MenuItemData item) {
        // The group list is created on first use; later sub-items of the same parent are appended
        // in order.
        if (this.subItems.containsKey(group)) {
            ((List) this.subItems.get(group)).add(item);
        } else {
            List list = new ArrayList();
            list.add(item);
            this.subItems.put(group, list);
        }
    }

    /**
     * Same preparation as show, but hands the toolbar view to the caller instead of opening the
     * popup; returns null when there are no items.
     */
    public final View getView() {
        if (items.size() > 0) {
            toolbarShowing = true;
            buildItemViews();
            configurePopup();
            return toolbarView;
        }
        return null;
    }

    public final boolean isSubToolbarShowing() {
        // Needs both a created sub toolbar and its own showing state, because subToolbar keeps its
        // last value after dismissal.
        return subToolbar != null && subToolbar.isShowing();
    }

    /**
     * Back and menu close only the sub toolbar when it is open, otherwise the whole toolbar, and
     * return true to consume the key. Any other key, or any key while toolbarShowing is false,
     * returns false.
     */
    public final boolean handleKey(int keyCode) {
        if (toolbarShowing) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    if (isSubToolbarShowing()) {
                        subToolbar.dismiss();
                    } else {
                        dismiss();
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Keeps item data and each item's cached view, so the next build adds the same view objects
     * again.
     */
    public final void clearViews() {
        itemContainer.removeAllViews();
    }

    public final void setBackgroundRes(int backgroundRes) {
        if (toolbarView != null) {
            toolbarView.setBackgroundResource(backgroundRes);
        }
    }

    public void updateSubToolbar() {
        if (subToolbar != null) {
            subToolbar.suppress();
        }
    }

    /**
     * Inserts a layout-based item at the front with id 15 and no title, so long-pressing it toasts
     * nothing until setTitle runs. Sitting at index 0, it shifts every later item's child index in
     * getItemView.
     */
    public final void addCustomItem(int layoutRes) {
        MenuItemData item = new MenuItemData();
        View view = IntentUtils.createView(this.anchorView.getContext(), layoutRes);
        item.view = view;
        item.itemId = 15;
        items.add(0, item);
    }

    /**
     * Adds one top-level item for each start tag that has attributes, whatever its depth, so items
     * inside a submenu also become top-level entries. Parsing stops at the first closing menu tag
     * or at the end of the document.
     */
    public final void loadMenuXml(int menuRes) {
        try {
            XmlResourceParser parser = anchorView.getContext().getResources().getLayout(menuRes);
            int eventType = parser.getEventType();
            boolean endDocument = false;
            while (!endDocument) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        MenuItemData item = new MenuItemData();
                        //read item attributes:
                        int n = parser.getAttributeCount();
                        for (int i = 0; i < n; i++) {
                            String attName = parser.getAttributeName(i);
                            // Compiled attribute references read as "@" plus a numeric id; after
                            // stripping, "@42" becomes 42, which is passed to createIconView.
                            if (attName.equals("icon")) {
                                try {
                                    String value = parser.getAttributeValue(i);
                                    if (value != null)
                                        value = value.replaceAll("@", "");
                                    item.view = createIconView(Integer.parseInt(value));
                                } catch (Exception e) {
                                    Logger.getLogger().debug("Exception while extracting menu item icon resource id:" + e);
                                }
                            }
                            // Tries the value as a string resource id; if that lookup throws, the
                            // literal text stays as the title.
                            if (attName.equals("title")) {
                                try {
                                    String value = parser.getAttributeValue(i);
                                    if (value != null)
                                        value = value.replaceAll("@", "");
                                    try {
                                        value = anchorView.getContext().getResources().getString(new Integer(value).intValue());
                                    } catch (Exception ex) {
                                    }
                                    item.title = value;
                                } catch (Exception e) {
                                    Logger.getLogger().debug("Exception while extracting menu item title resource id:" + e);
                                }
                            }
                            // A value that fails to parse is logged and the item keeps id 0.
                            if (attName.equals("id")) {
                                try {
                                    String value = parser.getAttributeValue(i);
                                    if (value != null)
                                        value = value.replaceAll("@", "");
                                    item.itemId = Integer.parseInt(value);
                                } catch (Exception e) {
                                    Logger.getLogger().debug("Exception while extracting menu item id:" + e);
                                }
                            }
                        }//for
                        // Tags without attributes add no item; a tag with only unrecognised
                        // attributes still adds one with id 0 and no title.
                        if (n > 0) this.addItem(item);
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equals("menu"))
                            endDocument = true;
                        break;
                }
                // Checked after the switch, so the loop also ends when the document closes without
                // a menu end tag.
                if (eventType == XmlPullParser.END_DOCUMENT) endDocument = true;
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parser or resource failure ends loading; items added before it stay in the list.
            Logger.getLogger().debug("Exception while parsing xml menu:" + e);
        }
    }
}
