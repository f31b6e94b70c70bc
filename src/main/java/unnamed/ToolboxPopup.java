package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qo.android.quickcommon.actionbar.LinearLayoutEx;
import com.qo.android.quickcommon.actionbar.QOToolboxRootView;

import java.util.ArrayList;

/**
 * ツールボックスを表わすクラス<br>
 * 
 *
 */
public final class ToolboxPopup extends PopupMenuHelper implements ToolboxListener, HideCallback, Dismissible, PopupWindow.OnDismissListener {

    /**
     * Receives the clicked item id from ItemClickListener2; may be null, in which case clicks only
     * dismiss the popup.
     */
    protected ItemSelectionListener itemListener;

    // background color of the toolbox
    private int backgroundColor = -8026747;

    /**
     * Holds a resource id from ResourceIds, not a color value; show() resolves it with getColor
     * before use.
     */
    private final static int DISABLED_TEXT_COLOR = ResourceHelper.getColorId("QO_vtoolbox_text_disabled");

    // last touch position
    volatile double touchY;

    // toolbox up button
    private ImageView arrowUp;

    // tool box down button
    private ImageView arrowDown;

    /**
     * When set, showAtLocation uses this view as the window token instead of anchorView; position
     * math still uses anchorView.
     */
    private View anchorOverride = null;

    /**
     * Dismissed together with this popup in dismiss(); null means nothing else is dismissed.
     */
    private PopupToolbar listener = null;

    // linear layout extend
    private LinearLayoutEx tracksLayout;

    // ツールボックスリストのレイアウト
    private View scroller;

    // toolbar view containr
    private QOToolboxRootView rootView;

    // position of toolbox relative to the anchor view
    private boolean showingAbove;

    /**
     * Only set here, never read in this class.
     */
    private boolean suppressed = false;

    // view configuration params
    private final ToolboxConfig config;

    /**
     * Separate from anchorView: only the touch interceptor uses it, to decide which outside
     * touches are consumed.
     */
    protected View anchor;

    // item container
    private ArrayList items;
    
    /**
     * Picks the open animation in layoutAndShow(): 1 left, 2 right, 3 center, 4 reflect, 5 or any
     * other value leaves the style untouched.
     */
    private int animationStyleIndex;

    /**
     * コンストラクタ
     * 
     * @param anchorView
     * @param itemListener
     * @param config
     * @param anchor
     */
    public ToolboxPopup(View anchorView, ItemSelectionListener itemListener, ToolboxConfig config, View anchor) {
        // The superclass holds anchorView, popupWindow, windowManager and the showing flag used
        // below.
        super(anchorView);

        this.anchor = anchor;

        // apply default configuration
        if (config != null)
            this.config = config;
        else
            this.config = new ToolboxConfig(ResourceHelper.getLayoutId("sm_toolbar_vert"), ResourceHelper.getLayoutId("sm_toolbar_item_vert"), ResourceHelper.getDrawableId("sm_toolbar_horz_delimeter"), ResourceHelper.getLayoutId("sm_toolbar_custom_view"));

        // Recomputed on every layoutAndShow(); false only until the first show.
        showingAbove = false;

        // create listener from input parameter
        this.itemListener = itemListener;

        // Items are only turned into views by show(); adding items while showing has no effect
        // until the next show().
        items = new ArrayList();

        // initialize vars
        showing = false;

        // get toolbox root view
        rootView = (QOToolboxRootView) ((LayoutInflater) this.anchorView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(this.config.toolbarLayout, null);
        // Root view reports hide and layout completion back through onHidden() and onComplete().
        rootView.setFocusableInTouchMode(true);
        rootView.setListener(this);

        // Keeps the showing flag in step when the window is closed from outside, such as by an
        // outside touch.
        setOnDismissListener(this);

        // get arrow up and down
        arrowDown = (ImageView) rootView.findViewById(ResourceHelper.getViewId("arrow_down"));
        // Either arrow may be missing from a custom layout; the null checks below allow that, but
        // layoutAndShow() does not.
        arrowUp = (ImageView) rootView.findViewById(ResourceHelper.getViewId("arrow_up"));

        // -1 marks an unset resource in ToolboxConfig, so the layout's own image is kept.
        if (this.config.arrowUpRes != -1 && arrowUp != null)
            arrowUp.setImageResource(this.config.arrowUpRes);

        if (this.config.arrowDownRes != -1 && arrowDown != null)
            arrowDown.setImageResource(this.config.arrowDownRes);

        // animationRes is passed as a color resource, so a configured value changes the arrow and
        // background color, not the animation.
        if (this.config.animationRes != -1)
            setBackgroundColorRes(this.config.animationRes);

        // set toolboxview as contentView
        setContentView(rootView);

        // get tracks layout
        tracksLayout = (LinearLayoutEx) rootView.findViewById(ResourceHelper.getViewId("tracks"));
        // Tracks layout calls back on layout events, which feed onComplete() and onHidden().
        tracksLayout.setListener(this);
        // get scroller layout
        scroller = rootView.findViewById(ResourceHelper.getViewId("scroller"));

        // no popup animation by default
        animationStyleIndex = 0x5;

        // setup window props
        popupWindow.setTouchable(true);
        // Outside touches reach the interceptor as ACTION_OUTSIDE so it can choose to swallow
        // them.
        popupWindow.setOutsideTouchable(true);
        // Interceptor records touchY and decides which outside touches are consumed.
        popupWindow.setTouchInterceptor(new PopupTouchListener2(this));
    }

    /**
     * コンストラクタ(ToolboxConfigを使わない場合)
     */
    public ToolboxPopup(View anchorView, ItemSelectionListener itemListener, View anchor) {
        // A null config selects the default vertical toolbar layouts.
        this(anchorView, itemListener, null, anchor);
    }

    /**
     * Measures the toolbox, positions it next to the anchor view and shows it.
     */
    private void layoutAndShow() {

        // flag it
        showing = true;

        // get anchor's rect
        int[] locationAnchor = new int[2];
        // Screen coordinates, so the popup position below is in screen pixels to match
        // showAtLocation with NO_GRAVITY.
        anchorView.getLocationOnScreen(locationAnchor);
        final Rect anchorRect = new Rect(locationAnchor[0], locationAnchor[1], locationAnchor[0] + anchorView.getWidth(), locationAnchor[1] + anchorView.getHeight());

        // measure root view to get width & height
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing WRAP_CONTENT (-2) as a measure spec is read as a raw spec, not as a layout
        // param; the result is the width and height used below.
        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Despite its name this is the measured height of the whole toolbox.
        final int wm = rootView.getMeasuredHeight();
        final int rootWidth = rootView.getMeasuredWidth();

        // get tracks rect
        final Rect tracksRect = new Rect();
        // Hit rect is relative to the parent and is not read again here.
        tracksLayout.getHitRect(tracksRect);

        // screen dimensions
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Full display size, so the system bars are not subtracted from the space below the
        // anchor.
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // ** From here, calculate the popup's position and size.

        // calculate x,
        // use right aligned if it doesnt fit screen
        int x;
        // Overflowing the right edge aligns the popup's right edge with the anchor's right edge.
        // Example: anchor left 600, width 100, popup 300 wide gives x = 600 - 200 = 400.
        if ((anchorRect.left + rootWidth) > screenWidth) {
            x = (anchorRect.left - (rootWidth - anchorView.getWidth()));
            // keep the popup on screen
            if (x < 0) {
                // When right-aligning pushes past the left edge, pin to a 10dp inset.
                x = dpToPx(10);
            }
        } else {
            // Wider anchors get a centered popup; otherwise it starts at the anchor's left edge.
            if (anchorView.getWidth() > rootWidth) {
                x = (anchorRect.centerX() - (rootWidth / 2));
            } else {
                x = anchorRect.left;
            }
        }

        boolean showAbove;
        int y;
        // Space above the anchor is reduced by 25dp before comparing the two sides.
        int margin = dpToPx(25);
        int yAbove = anchorRect.top - margin;
        int yBottom = screenHeight - anchorRect.bottom;

        // Despite the name, true places the popup below the anchor, pointing up; that side is
        // chosen when it has at least as much room. Example: top 300, margin 40, bottom 400,
        // screen 1200 gives 260 <= 800, so below.
        showAbove = yAbove <= yBottom;
        showingAbove = showAbove;
        if (showAbove) {
            // Sits 3dp under the anchor; a taller popup shrinks the scroller to the free space
            // below.
            y = anchorRect.bottom + dpToPx(3);
            if (wm > yBottom)
                scroller.getLayoutParams().height = yBottom;
        } else {
            // Placed above so its bottom meets the anchor top; if too tall the scroller is cut to
            // the space above less 5dp, and y still uses the unclipped height.
            y = anchorRect.top - wm;
            // Compares against the same 25dp-reduced space used for choosing the side.
            if (wm > (anchorRect.top - margin)) {
                scroller.getLayoutParams().height = anchorRect.top - margin - dpToPx(5);
            } else {
                // Only a popup that fits is nudged 2dp further up.
                y -= dpToPx(2);
            }
        }

        // arrow
        int arrowCenter = anchorRect.centerX() - x;

        // default vars
        View showingArrow;
        // showAbove true means the popup is below the anchor, so the up arrow at its top is shown.
        showingArrow = showAbove ? arrowUp : arrowDown;
        View hiddenArrow = showAbove ? arrowDown : arrowUp;

        // measure arrow
        int w = showingArrow.getMeasuredWidth();
        // Measured sizes come from the rootView.measure() call above; both arrow views must be
        // present or this throws.
        int h = showingArrow.getMeasuredHeight();

        // show arrow
        showingArrow.setVisibility(View.VISIBLE);
        // Arrow is drawn in the current background color so it matches PopupBackground from
        // onComplete().
        ArrowDrawable d = new ArrowDrawable(this, showAbove, w, h, backgroundColor);
        showingArrow.setBackgroundDrawable(d);
        // Cast assumes the arrows sit in a RelativeLayout in the toolbar layout.
        RelativeLayout.LayoutParams ap = (RelativeLayout.LayoutParams) showingArrow.getLayoutParams();
        // Centers the arrow on the anchor's horizontal center, relative to the popup's left edge
        // x.
        ap.leftMargin = arrowCenter - (w / 2);

        // hide arrow on other side
        hiddenArrow.setVisibility(View.INVISIBLE);

        // Down animations go with a popup below the anchor and up animations with one above.
        switch (animationStyleIndex) {
            case 0x1:
                popupWindow.setAnimationStyle(showAbove ? ResourceHelper.getStyleId("Animations_PopDownMenu_Left") : ResourceHelper.getStyleId("Animations_PopUpMenu_Left"));
                break;
            case 0x2:
                popupWindow.setAnimationStyle(showAbove ? ResourceHelper.getStyleId("Animations_PopDownMenu_Right") : ResourceHelper.getStyleId("Animations_PopUpMenu_Right"));
                break;
            case 0x3:
                popupWindow.setAnimationStyle(showAbove ? ResourceHelper.getStyleId("Animations_PopDownMenu_Center") : ResourceHelper.getStyleId("Animations_PopUpMenu_Center"));
                break;
            case 0x4:
                popupWindow.setAnimationStyle(showAbove ? ResourceHelper.getStyleId("Animations_PopDownMenu_Reflect") : ResourceHelper.getStyleId("Animations_PopUpMenu_Reflect"));
                break;
            case 0x5:
            default:
                break;
        }

        // show popup
        popupWindow.showAtLocation(anchorOverride == null ? anchorView : anchorOverride, Gravity.NO_GRAVITY, x, y);

        // refresh the tracks layout
        tracksLayout.refreshDrawableState();
        // Forces the tracks to redraw and lay out again after the window is attached.
        tracksLayout.postInvalidate();
        tracksLayout.requestLayout();
    }

    /**
     * Rounds to the nearest pixel. Example: 10dp at density 1.5 gives (int)(15 + 0.5) = 15.
     */
    final int dpToPx(float dp) {
        // convert dp to px
        return (int) (((dp * anchorView.getContext().getResources().getDisplayMetrics().density) + 0.5f));
    }

    // set background color for the toolbox
    public final void setBackgroundColorRes(int resId) {
        // Takes a color resource id; it is read at the next layoutAndShow() or onComplete().
        backgroundColor = rootView.getResources().getColor(resId);
    }

    // add item to the tools list
    public final void addItemFromResource(int resId, String title, int itemId) {
        // The drawable is loaded now, so a bad id fails here rather than at show().
        MenuItemData item = new MenuItemData();
        item.itemId = itemId;
        item.title = title;
        item.icon = anchorView.getContext().getResources().getDrawable(resId);
        items.add(item);
    }

    // register a listener
    public final void setListener(PopupToolbar listener) {
        this.listener = listener;
    }

    // add item with details
    public final void addItem(MenuItemData item) {
        // Item is stored as given; its fields are read only when show() builds the views.
        items.add(item);
    }

    // add item to the tools list
    public final void addItemDrawable(Drawable drawable, String title, int itemId, boolean enabled) {
        MenuItemData item = new MenuItemData();
        item.itemId = itemId;
        item.title = title;
        item.icon = drawable;
        item.enabled = enabled;
        items.add(item);
    }

    /**
     * Background resource for the scrolling list area.
     */
    public final void setScrollerBackground(int resId) {
        scroller.setBackgroundResource(resId);
    }

    /**
     * Pass null to go back to showing on anchorView.
     */
    public final void setAnchorOverride(View view) {
        anchorOverride = view;
    }

    /**
     * Lays the popup out again after a hide event from the root view, only if it is still showing.
     */
    @Override
    public final void onHidden() {
        if (isShowing())
            refresh();
    }

    /**
     * Rebuilds the background from the laid-out sizes, so it follows any scroller height clipping.
     */
    @Override
    public final void onComplete() {
        rootView.setBackgroundDrawable(new PopupBackground(this, rootView.getWidth(), scroller.getHeight(), backgroundColor));
    }

    /**
     * Toggles: a second call while showing closes the popup instead of showing it again.
     */
    public final void show() {

        if (isShowing())
            dismissWindow();
        else {
            // initialize popup view
            configurePopup();

            // get all available info to setup items to the toolbox
            for (int i = 0; i < items.size(); ++i) {
                // Items must be MenuItemData or the casts throw ClassCastException.
                String title = ((MenuItemData) items.get(i)).title;
                Drawable drawable = ((MenuItemData) items.get(i)).icon;
                boolean enabled = ((MenuItemData) items.get(i)).enabled;
                int visibility = ((MenuItemData) items.get(i)).visibility;
                int itemId = ((MenuItemData) items.get(i)).itemId;

                // Each show() inflates and adds new item views to tracksLayout without clearing
                // it; the result depends on configurePopup() emptying it.
                LayoutInflater layoutInflater = (LayoutInflater) anchorView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                LinearLayout itemView = (LinearLayout) layoutInflater.inflate(config.itemLayout, null);

                // The item layout must contain views named icon and text or the calls below throw.
                ImageView icon = (ImageView) itemView.findViewById(ResourceHelper.getViewId("icon"));
                TextView text = (TextView) itemView.findViewById(ResourceHelper.getViewId("text"));

                // set item image resource
                icon.setImageDrawable(drawable);

                // set item title
                if (title != null)
                    text.setText(title);

                // Enabled items keep the layout's default look; only disabled ones are changed.
                if (!enabled) {
                    icon.setEnabled(enabled);
                    text.setEnabled(enabled);
                    itemView.setEnabled(enabled);
                    // DISABLED_TEXT_COLOR is a resource id and is resolved here.
                    text.setTextColor(rootView.getResources().getColor(DISABLED_TEXT_COLOR));
                }

                // Visibility is applied before the delimiter check below, which reads it back.
                itemView.setVisibility(visibility);

                // set focusable
                itemView.setFocusable(true);
                // Each item asks for focus in turn, so the last one added holds it.
                itemView.requestFocus();

                // set clickable
                itemView.setClickable(true);

                // set item's id & add to list
                itemView.setId(itemId);

                // add item as click listener
                itemView.setOnClickListener(new ItemClickListener2(this, itemId));

                // add item to the container
                tracksLayout.addView(itemView);

                // add a delimiter after each visible item but the last
                if (i < items.size() - 1) {
                    // Hidden items get no delimiter; the last item never gets one, even if it is
                    // visible.
                    if (itemView.getVisibility() == View.VISIBLE) {
                        // A new drawable is loaded for every delimiter, so no drawable state is
                        // shared between them.
                        Drawable delimiter = anchorView.getContext().getResources().getDrawable(config.delimiterDrawable);

                        LayoutInflater delimiterInflater = (LayoutInflater) anchorView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        // Delimiter view comes from customViewLayout, and delimiterDrawable is set
                        // as its background.
                        View delimiterView = delimiterInflater.inflate(config.customViewLayout, null);

                        delimiterView.setBackgroundDrawable(delimiter);

                        tracksLayout.addView(delimiterView);
                    }
                }// end if
            } // end for

            // now call to show popup with items added
            layoutAndShow();
        }
    }

    /**
     * Closes and reopens at the newly computed position; the item views stay in place.
     */
    public final void refresh() {
        // remove popup from the screen
        dismissWindow();

        // show popup after view update
        layoutAndShow();
    }

    /**
     * Sets a flag that this class never reads.
     */
    public final void suppress() {
        suppressed = true;
    }

    /**
     * Closing this popup also closes the registered PopupToolbar.
     */
    @Override
    public final void dismiss() {
        dismissWindow();

        // also dismiss the registered toolbar
        if (listener != null)
            listener.dismissWindow();
    }

    /**
     * Called on every window dismissal, including outside touches.
     */
    @Override
    public final void onDismiss() {
        showing = false;
    }

}
