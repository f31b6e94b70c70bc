package com.qo.android.quickcommon.actionbar;

import com.qo.logger.Logger;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QOScrollPopupActionBar extends CustomPopupWindow implements QOActionBar, QOToolboxRootView.OnMenuPressListener {

    protected static final int SEPARATOR_ID = -1;

    protected static final int ANIM_GROW_FROM_LEFT = 1;
    protected static final int ANIM_GROW_FROM_RIGHT = 2;
    protected static final int ANIM_GROW_FROM_CENTER = 3;
    protected static final int ANIM_REFLECT = 4;
    protected static final int ANIM_GROW_FROM_CENTER_ENTER = 5;

    // Animation style of the popup bar
    private int mAnimStyle;

    protected boolean mHasSeparators;
    protected ArrayList<QOToolboxItem> mItemsList;
    protected Map mSubItemsMap = new HashMap();
    protected ViewGroup mTrack;
    protected QOVerticalToolbox mVerticalToolbox;
    protected QOToolboxClickListener mListener;
    private HorizontalScrollView mScroller;
    protected final QOToolboxRootView mRootView;
    boolean mActive;

    /**
     * Focus is moved through a posted message rather than directly inside the key callback. The
     * first focusable child gets focus, and nothing happens if none is focusable.
     */
    Handler mFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < mTrack.getChildCount(); i++) {
                if (mTrack.getChildAt(i).isFocusable()) {
                    mTrack.getChildAt(i).requestFocus();
                    break;
                }
            }
        }
    };
    private Toast mToast = null;

    public QOScrollPopupActionBar(View anchorView, QOToolboxClickListener listener) {
        super(anchorView);
        mListener = listener;
        mActive = false;
        mHasSeparators = true;
        mItemsList = new ArrayList();
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (QOToolboxRootView) inflater.inflate(ResourceHelper.getLayoutId("sm_toolbar"), null);
        mRootView.setFocusableInTouchMode(true);
        mRootView.setOnMenuBtnPressListsner(this);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An early measure here gives mRootView a measured size before the first show, which
        // show() relies on when it resizes the window.
        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mRootView);
        mTrack = (ViewGroup) mRootView.findViewById(ResourceHelper.getViewId("tracks"));
        mAnimStyle = ANIM_GROW_FROM_CENTER_ENTER;
        // mActive follows the real window state. It goes true when the bar is built and false on
        // any dismissal, including ones the popup triggers itself.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                mActive = false;
            }
        });
        mScroller = (HorizontalScrollView) mRootView.findViewById(ResourceHelper.getViewId("scroller"));
        mScroller.setScrollbarFadingEnabled(false);
        // D-pad keys move focus to the first focusable item
        getRoot().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                        keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // All four D-pad keys are consumed whether or not any item can take focus.
                    mFocusHandler.sendEmptyMessage(0);
                    res = true;
                }
                return res;
            }
        });
    }

    /**
     * Insert item into items list at specific position
     *
     * @param index to be inserted at
     * @param item to be put into
     */
    private void insertItem(int index, QOToolboxItem item) {
        mItemsList.add(index, item);
    }

    /**
     * Add item with custom view
     * 
     * @param customViewRes drawable resource of the selector view
     * @param id of item
     * @param index position to insert at, SEPARATOR_ID to add to the end
     */
    public void addItem(int customViewRes, int id, int index) {
        QOToolboxItem item = new QOToolboxItem();
        item.setCustomView(QOActionBarHelper.getSelectorView(parentView.getContext(), customViewRes));
        item.setId(id);
        // Any index other than SEPARATOR_ID goes to List.add, so it must lie between 0 and the
        // list size or an IndexOutOfBoundsException is thrown.
        if (index != SEPARATOR_ID) {
            insertItem(index, item);
        } else {
            appendItem(item);
        }
    }

    /**
     * Add new toolbox item into toolbox. Toolbox item consist of text and icon
     * values.
     * 
     * @param iconRes
     *            id of icon resource in application R.class
     * @param text
     *            text value of toolbox item to be displayed
     * @param id
     *            in application R.class
     * @param layoutOrientation
     *            may be either LinearLayout.VERTICAL or LinearLayout.HORIZONTAL
     *            which specify orientation among icon and text in toolbox item
     * @param index
     *            into which to place, SEPARATOR_ID to add to the end
     */
    public void addItem(int iconRes, String text, int id, int layoutOrientation, int index) {
        QOToolboxItem item = new QOToolboxItem();
        item.setText(text);
        item.setIcon(parentView.getContext().getResources().getDrawable(iconRes));
        item.setId(id);
        item.setLayoutOrientation(layoutOrientation);
        if (index != SEPARATOR_ID) {
            insertItem(index, item);
        } else {
            appendItem(item);
        }
    }

    /**
     * Append item with custom view
     * 
     * @param customView which represents the item
     * @param id of added item
     * @param index position to insert at, SEPARATOR_ID to add to the end
     */
    public void addItem(View customView, int id, int index) {
        QOToolboxItem item = new QOToolboxItem();
        item.setCustomView(customView);
        item.setId(id);
        if (index != SEPARATOR_ID) {
            insertItem(index, item);
        } else {
            appendItem(item);
        }
    }

    /**
     * Add new toolbox sub-item into toolbox. Toolbox sub-item consist of text
     * and icon values. The sub-items are displayed in vertical toolbox
     * 
     * @param parentItem
     *            parameter value of toolbox item to which sub-item will
     *            belongs.
     * @param iconRes
     *            id of icon resource in application R.class
     * @param text
     *            text value of sub-item inside vertical toolbox
     * @param id
     *            in application R.class
     * @param layoutOrientation
     *            may be either LinearLayout.VERTICAL or LinearLayout.HORIZONTAL
     *            which specify orientation among icon and text in sub-item
     */
    public void addSubItem(int parentItem, int iconRes, String text, int id, int layoutOrientation) {
        QOToolboxItem item = new QOToolboxItem();
        item.setText(text);
        item.setIcon(parentView.getContext().getResources().getDrawable(iconRes));
        item.setId(id);
        item.setLayoutOrientation(layoutOrientation);
        appendSubItem(parentItem, item);
    }

    /**
     * Duplicate ids are not rejected. Lookups by id stop at the first match, except setItemText,
     * which updates every match.
     */
    public void appendItem(QOToolboxItem item) {
        mItemsList.add(item);
    }

    /**
     * Sub-items are grouped by parent id and keep their insertion order. A parent id with no
     * matching top-level item is kept but never shown.
     */
    public void appendSubItem(int parentItem, QOToolboxItem item) {
        if (mSubItemsMap.containsKey(parentItem)) {
            ((List) mSubItemsMap.get(parentItem)).add(item);
        } else {
            List list = new ArrayList();
            list.add(item);
            mSubItemsMap.put(parentItem, list);
        }
    }

    /**
     * That method facilitates building of {@link View}s which are displayed in
     * MenuItem.
     * 
     * @param txt
     *            text value of item.
     * @param icon
     *            image drawable of item.
     * @param orientation
     *            value which specify in which way image and text view should be
     *            placed within MenuItem layout: horizontally or vertically. It
     *            may be either {@link LinearLayout#HORIZONTAL} or
     *            {@link LinearLayout#VERTICAL}
     * @return initialized {@link View} object which represents MenuItem view.
     */
    protected View buildViewNoSelector(String txt, Drawable icon, int orientation) {
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(ResourceHelper.getLayoutId("sm_toolbar_item"), null);

        ImageView iconView = (ImageView) layout.findViewById(ResourceHelper.getViewId("icon"));
        TextView textView = (TextView) layout.findViewById(ResourceHelper.getViewId("text"));

        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        if (txt != null && txt.length() > 0) {
            textView.setText(txt);
        } else {
            textView.setVisibility(View.GONE);
        }

        layout.setOrientation(orientation);
        return layout;
    }

    /**
     * Changes background color of vertical toolbox.
     */
    protected void changeVerticalToolboxBackgroundColor() {
    }

    /**
     * return root view
     */
    public View createGetView() {
        // An empty item list builds nothing, leaves mActive unchanged and returns null.
        if (mItemsList.size() > 0) {
            mActive = true;
            createItemsList();
            preShow();
            return mRootView;
        }
        return null;
    }

    /**
     * Creates items list of popup menu bar.
     */
    protected void createItemsList() {
        View currentView;

        for (int i = 0; i < mItemsList.size(); i++) {
            QOToolboxItem item = mItemsList.get(i);

            final int id = item.getId();
            final String txt = item.getText();
            final Drawable icon = item.getIcon();
            final int layoutOrientation = item.getLayoutOrientation();
            final int itemId = item.getId();

            // A custom view is reused as is, so an item whose custom view is already in mTrack
            // cannot be added again.
            View tmpView = item.getCustomView();
            if (tmpView != null) {
                currentView = tmpView;
            } else {
                currentView = buildViewNoSelector(txt, icon, layoutOrientation);
            }

            // createItemsList adds views to mTrack without clearing it, so calling it twice
            // without removeAllViews or resetContent adds every view a second time.
            if (currentView != null) {
                // Disabled items stay clickable but not focusable, so the D-pad focus search in
                // mFocusHandler skips them.
                if (item.isEnabled()) {
                    currentView.setFocusable(true);
                }
                currentView.setClickable(true);

                currentView.setEnabled(item.isEnabled());
                currentView.setVisibility(item.getVisibility());

                currentView.setId(itemId);
                mTrack.addView(currentView);

                currentView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        showToast(itemId);                        
                        return true;
                    }
                });

                // An item that owns sub-items opens the vertical toolbox instead of reporting a
                // click. Such an item therefore never reaches onToolboxItemClicked.
                if (!mSubItemsMap.containsKey(id)) {
                    currentView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The bar is dismissed before the listener runs, so a listener that
                            // shows the bar again starts from a closed window.
                            dismiss();

                            if (mListener != null) {
                                mListener.onToolboxItemClicked(itemId);
                            }
                        }
                    });
                } else {
                    currentView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Only one vertical toolbox is open at a time. Any open one is closed
                            // before a new one replaces mVerticalToolbox.
                            if (isVerticalToolboxActive()) {
                                mVerticalToolbox.dismiss();
                            }
                            createSubItemsList(itemId);
                        }
                    });
                }

                // No separator follows the last item, so the track holds 2n-1 children for n
                // items. getItemViewById counts two children per item, which still lands on the
                // right child because it never steps past the last item.
                if (mHasSeparators && (i < mItemsList.size() - 1)) {
                    View sep = QOActionBarHelper.getSelectorView(parentView.getContext(), ResourceHelper
                            .getDrawableId("sm_toolbar_delimeter"));
                    if (sep != null) {
                        // Separators share the SEPARATOR_ID id so they cannot collide with item
                        // ids. The same value also marks "append" in the addItem index argument.
                        sep.setId(SEPARATOR_ID);
                        mTrack.addView(sep);
                    }
                }
            }
        }
    }

    /**
     * Initializes vertical toolbox.
     * 
     * @param id
     *            in application R class of toolbox item to which vertical
     *            popup menu is binded.
     */
    protected void createSubItemsList(int id) {
        // The anchor comes from getItemViewById, so mTrack must already hold the built item views
        // when this runs. A stale or missing view gives a wrong or null anchor.
        mVerticalToolbox = new QOVerticalToolbox(getItemViewById(id), mListener);
        mVerticalToolbox.setBackground(parentView);
        mVerticalToolbox.setQOScrollPopupToolbox(this);
        changeVerticalToolboxBackgroundColor();

        // This list is non-null here only because the click handler that calls this is attached
        // just for ids found in mSubItemsMap.
        List list = (List) mSubItemsMap.get(id);
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            QOToolboxItem item = (QOToolboxItem) iterator.next();
            // Only visible sub-items are shown, while the logged titles below include hidden ones
            // too.
            if (item.getVisibility() == View.VISIBLE) {
                mVerticalToolbox.addToolboxItem(item);
            }
        }

        mVerticalToolbox.show();

        // Logs the shown sub-item titles for testing
        String titles = "[";
        for (int j = 0; j < list.size(); j++) {
            titles += ((QOToolboxItem) list.get(j)).getText() + ";";
        }

        Logger.getLogger().verbose("TESTPOINT: SUB_TOOLBAR_IS_SHOWN " + titles + "]");
    }

    public void dismiss() {
        window.dismiss();
    }

    public void dismissVerticalToolbox() {
        if (null != mVerticalToolbox) {
            mVerticalToolbox.dismiss();
        }
    }

    /**
     * The top-level items are searched before the sub-items, and only the first match is changed.
     * The change reaches the screen only through the custom view, or on the next build.
     */
    public void enableItem(int id, boolean enable) {
        for (Iterator iterator = mItemsList.iterator(); iterator.hasNext();) {
            QOToolboxItem item = (QOToolboxItem) iterator.next();
            if (item.getId() == id) {
                item.setEnabled(enable);
                if (item.getCustomView() != null) {
                    item.getCustomView().setEnabled(enable);
                }
                return;
            }
        }
        for (Iterator iterator = mSubItemsMap.values().iterator(); iterator.hasNext();) {
            List list = (List) iterator.next();
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
                QOToolboxItem item = (QOToolboxItem) iterator1.next();
                if (item.getId() == id) {
                    item.setEnabled(enable);
                    if (item.getCustomView() != null) {
                        item.getCustomView().setEnabled(enable);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Enables all items in ActionBar.
     * 
     * @param enable
     */
    public void enableItems(boolean enable) {
        // Only custom views change. Item enabled flags stay as they were, so the next build
        // restores them.
        for (int i = 0; i < mItemsList.size(); i++) {
            if (mItemsList.get(i).getCustomView() != null) {
                mItemsList.get(i).getCustomView().setEnabled(enable);
            }
        }
    }

    /**
     * Returns QOToolboxItem by itemId.
     * 
     * @param itemId
     * @return QOToolboxItem or null
     */
    public QOToolboxItem getItem(int itemId) {
        for (int i = 0; i < mItemsList.size(); i++) {
            if (mItemsList.get(i).getId() == itemId) {
                return mItemsList.get(i);
            }
        }
        return null;
    }

    public String getItemTextById(int toolboxItemId) {
        for (int i = 0; i < mItemsList.size(); i++) {
            if (mItemsList.get(i).getId() == toolboxItemId) {
                return mItemsList.get(i).getText();
            }
        }
        return null;
    }

    /**
     * Returns the View of the toolbox item by id
     * 
     * @param id
     * @return the toolbox item view if the id is already associated with a
     *         toolbox item, else null
     */
    public View getItemViewById(int id) {
        int counter = 0;

        // Each top-level item occupies one child of mTrack, plus one separator child when
        // mHasSeparators is set, so item i sits at child index i*2 with separators or i without.
        // Example: with separators, the third item is child 4. This must match the order
        // createItemsList adds views in.
        for (int i = 0; i < mItemsList.size(); i++) {
            if (mItemsList.get(i).getId() == id) {
                return mTrack.getChildAt(counter);
            }
            counter++;
            if (mHasSeparators) {
                counter++;
            }
        }

        return null;
    }

    /**
     * Returns items items list.
     * 
     * @return items list.
     */
    public List getItems() {
        return mItemsList;
    }

    /**
     * Instantiates selector for MenuItem view.
     * 
     * @param drawable
     *            background drawable resource id.
     * @return View which represents selector for some item view.
     */
    protected View getSelectorView(int drawable) {
        return getSelectorView(parentView.getContext().getResources().getDrawable(drawable));
    }

    protected View getSelectorView(Drawable d) {
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(ResourceHelper.getLayoutId("sm_toolbar_custom_view"), null);
        customView.setBackgroundDrawable(d);
        return customView;
    }

    protected QOToolboxItem getToolboxItem(MenuItem menuItem) {
        QOToolboxItem toolboxItem = new QOToolboxItem();
        View customView = getSelectorView(menuItem.getIcon());
        toolboxItem.setCustomView(customView);
        toolboxItem.setIcon(menuItem.getIcon());
        toolboxItem.setId(menuItem.getItemId());
        // A menu item with a null title throws a NullPointerException here.
        toolboxItem.setText(menuItem.getTitle().toString());
        toolboxItem.setLayoutOrientation(LinearLayout.VERTICAL);
        toolboxItem.setEnabled(menuItem.isEnabled());
        toolboxItem.setVisibility(menuItem.isVisible() ? View.VISIBLE : View.GONE);

        customView.setEnabled(toolboxItem.isEnabled());
        customView.setVisibility(toolboxItem.getVisibility());

        return toolboxItem;
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean isVerticalToolboxActive() {
        return mVerticalToolbox != null && mVerticalToolbox.isActive();
    }

    /**
     * Passes the configuration change on to the vertical toolbox
     */
    public void onConfigurationChanged() {
        if (null != mVerticalToolbox) {
            mVerticalToolbox.onConfigurationChanged();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the bar is inactive, key events are left to other handlers.
        if (!isActive())
            return false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                // BACK and MENU close the vertical toolbox first if it is open, and only close the
                // bar itself on the next press.
                if (isVerticalToolboxActive()) {
                    mVerticalToolbox.dismiss();
                    return true;
                } else {
                    dismiss();
                    return true;
                }

            default:
                return false;
        }
    }

    public void onMenuBtnPressed() {
        dismiss();
    }

    public void parseFromMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            QOToolboxItem toolboxItem = getToolboxItem(item);
            appendItem(toolboxItem);

            if (item.getSubMenu() != null) {
                SubMenu submenu = item.getSubMenu();
                for (int j = 0; j < submenu.size(); j++) {
                    MenuItem subItem = submenu.getItem(j);
                    QOToolboxItem subToolboxItem = getToolboxItem(subItem);
                    // The sub-menu items are keyed by the parent's menu id. Parents that share an
                    // id therefore share one sub-item list.
                    appendSubItem(toolboxItem.getId(), subToolboxItem);
                }
            }
        }
    }

    public void parseFromMenuResource(int menuResourceId) {
        try {
            XmlResourceParser parser = parentView.getContext().getResources().getLayout(menuResourceId);

            int eventType = parser.getEventType();

            boolean stopSearch = false;
            int menuDepth = 0;
            while (!stopSearch) {
                String parserName = parser.getName();

                if (eventType == XmlResourceParser.START_TAG) {
                    if ("menu".equals(parserName)) {
                        menuDepth++;
                    }
                    QOToolboxItem item = new QOToolboxItem();
                    int attributesCount = parser.getAttributeCount();

                    for (int i = 0; i < attributesCount; i++) {
                        String attrName = parser.getAttributeName(i);
                        // The attribute value is expected to be a numeric resource reference such
                        // as "@2130837504". The '@' is stripped before parsing, and a value that
                        // is not numeric is logged and skipped.
                        if (attrName.equals("icon")) {
                            try {
                                String icon = parser.getAttributeValue(i);
                                if (icon != null) {
                                    icon = icon.replaceAll("@", "");
                                }
                                Integer resId = Integer.parseInt(icon);
                                item.setCustomView(getSelectorView(resId));
                            } catch (Exception e) {
                                Logger.getLogger().error("Exception while extracting menu item icon resource id:" + e);
                            }
                        }
                        if (attrName.equals("title")) {
                            try {
                                String text = parser.getAttributeValue(i);
                                if (text != null) {
                                    text = text.replaceAll("@", "");
                                }

                                // A title that does not parse as a number is kept as literal text.
                                // A number that matches no string resource also keeps the stripped
                                // text.
                                try {
                                    Integer textId = Integer.valueOf(text);
                                    text = parentView.getContext().getResources().getString(textId);
                                } catch (Exception e) {
                                    // it is normal if text attribute specify string value not string id
                                }

                                item.setText(text);
                            } catch (Exception e) {
                                Logger.getLogger().error("Exception while extracting menu item title resource id:" + e);
                            }
                        }
                        if (attrName.equals("id")) {
                            try {
                                String idval = parser.getAttributeValue(i);
                                if (idval != null) {
                                    idval = idval.replaceAll("@", "");
                                }
                                Integer id = Integer.parseInt(idval);
                                item.setId(id);
                            } catch (Exception e) {
                                Logger.getLogger().error("Exception while extracting menu item id:" + e);
                            }
                        }
                    }
                    // Every start tag that has attributes becomes an item, the menu tag included.
                    // Nested sub-menus are flattened into the top level.
                    if (attributesCount > 0) {
                        // parsing menu item
                        appendItem(item);
                    }
                }

                // The stop check runs after the current tag has been handled. The loop ends at the
                // outermost closing menu tag or at the end of the document.
                if (eventType == XmlResourceParser.END_TAG && parserName.equals("menu")) {
                    menuDepth--;
                }
                if (eventType == XmlResourceParser.END_DOCUMENT || (eventType == XmlResourceParser.END_TAG && parserName.equals("menu") && menuDepth <= 0)) {
                    stopSearch = true;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger.getLogger().error("Exception while parsing xml menu:" + e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void preShow() {
        super.preShow();

        // The scroller is re-centred horizontally each time the bar is shown, after the base class
        // has prepared the window.
        FrameLayout.LayoutParams scrollerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        mScroller.setLayoutParams(scrollerParams);
    }

    public void removeAllViews() {
        mTrack.removeAllViews();
    }

    public void removeItem(int id) {
        for (int i = 0; i < mItemsList.size(); i++) {
            if (mItemsList.get(i).getId() == id) {
                // Only the first match is removed, and any sub-items keyed by that id are left in
                // mSubItemsMap. Views already in mTrack are not touched.
                mItemsList.remove(i);
                return;
            }
        }
    }

	/**
	 * Resets all action bar items.
	 */
	public void resetContent() {
		// Items, views and sub-items are cleared together so that the view positions in
		// getItemViewById stay in step with mItemsList.
		mItemsList.clear();
		mTrack.removeAllViews();
		mSubItemsMap.clear();
	}

    public void setBackgroundColor(int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
        }
    }

    public void setBackgroundColorRes(int backgroundRes) {
        if (mRootView != null) {
            mRootView.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * The setting takes effect at the next createItemsList. Changing it while views are built
     * throws getItemViewById out of step with the track.
     */
    public void setHasSeparators(boolean val) {
        this.mHasSeparators = val;
    }

    public void setItemIcon(int itemId, int res) {
    }

    /**
     * Sets title of the toolbox item.
     * 
     * @param itemId
     *            in application R class of the item
     * @param title
     *            to be set
     */
    public void setItemText(int itemId, String title) {
        if (title != null && title.length() > 0) {
            for (int i = 0; i < mItemsList.size(); i++) {
                if (mItemsList.get(i).getId() == itemId) {
                    mItemsList.get(i).setText(title);
                }
            }
        }
    }

    public void setItemVisibility(int id, int visibility) {
        for (Iterator iterator = mItemsList.iterator(); iterator.hasNext();) {
            QOToolboxItem item = (QOToolboxItem) iterator.next();
            if (item.getId() == id) {
                item.setVisibility(visibility);
                if (item.getCustomView() != null) {
                    item.getCustomView().setVisibility(visibility);
                }
                return;
            }
        }
        for (Iterator iterator = mSubItemsMap.values().iterator(); iterator.hasNext();) {
            List list1 = (List) iterator.next();
            for (Iterator iterator1 = list1.iterator(); iterator1.hasNext();) {
                QOToolboxItem item = (QOToolboxItem) iterator1.next();
                if (item.getId() == id) {
                    item.setVisibility(visibility);
                    if (item.getCustomView() != null) {
                        item.getCustomView().setVisibility(visibility);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Sets visibility for every toolbox item.
     * 
     * @param visibility
     *            to be set
     */
    public void setItemsVisibility(int visibility) {
        for (Iterator iterator = mItemsList.iterator(); iterator.hasNext();) {
            QOToolboxItem item = (QOToolboxItem) iterator.next();
            item.setVisibility(visibility);
            if (item.getCustomView() != null) {
                item.getCustomView().setVisibility(visibility);
            }
        }
    }

    public void setAnimStyle(int animStyle) {
        this.mAnimStyle = animStyle;
    }

    public void show() {
        // With no items, show() does nothing and the bar stays inactive.
        if (mItemsList.size() > 0) {
            mActive = true;
            mTrack.removeAllViews();
            createItemsList();
            preShow();
            int rootWidth = windowManager.getDefaultDisplay().getWidth();
            int rootHeight = windowManager.getDefaultDisplay().getHeight();

            // An unknown mAnimStyle keeps the window's existing animation style.
            switch (mAnimStyle) {
                case ANIM_GROW_FROM_LEFT:
                    window.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_Left"));
                    break;

                case ANIM_GROW_FROM_RIGHT:
                    window.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_Right"));
                    break;

                case ANIM_GROW_FROM_CENTER:
                    window.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_Center"));
                    break;

                case ANIM_GROW_FROM_CENTER_ENTER:
                    window.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_CenterEnter"));
                    break;

                case ANIM_REFLECT:
                    window.setAnimationStyle(ResourceHelper.getStyleId("Animations_PopDownMenu_Reflect"));
                    break;
            }

            // The window is first placed at the bottom using its current height. When the root
            // view has a measured height, it is then moved and stretched to the full display width
            // with its bottom on the screen's lower edge. Example: a 1280 px tall display with a
            // 96 px root view gives y = 1184.
            window.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, rootHeight - window.getHeight());

            if (mRootView.getMeasuredHeight() > 0) {
                window.update(0, rootHeight - mRootView.getMeasuredHeight(), rootWidth, mRootView.getMeasuredHeight(), true);
            }

            // Logs the shown item titles for testing
            String titles = "[";
            for (int j = 0; j < mItemsList.size(); j++) {
                titles += mItemsList.get(j).getText() + ";";
            }
            Logger.getLogger().verbose("TESTPOINT: MENU_TOOLBAR_IS_SHOWN " + titles + "]");
        }

    }

    protected void showToast(int view) {
        final String toasttxt = getItemTextById(view);
        if( toasttxt != null && toasttxt.length() > 0){
            // One Toast is reused, so a long press that follows another replaces the text of the
            // first toast instead of stacking a new one.
            if (mToast == null) {
                mToast = Toast.makeText(parentView.getContext(), toasttxt, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(toasttxt);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }

            mToast.show();
        }        
    }

    public void update() {
        int rootHeight = windowManager.getDefaultDisplay().getHeight();
        int rootWidth = windowManager.getDefaultDisplay().getWidth();

        // This uses the laid-out height rather than the measured one, so it only has meaning after
        // the view has been laid out.
        window.update(0, rootHeight - mRootView.getHeight(), rootWidth, mRootView.getHeight(), true);
    }

    /**
     * A listener to be called when Toolbox is updated.
     */
    public interface UpdateToolboxListener {
        void onToolboxUpdate();
    }
}
