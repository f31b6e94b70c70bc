/*
 * Abstract base for tablet toolboxes. initialize inflates the layout named by getLayoutName, finds
 * the background holder, tab row, tab content frame, arrow and header separator, and adds the
 * content to this view. setTheme chooses drawables and an accent color for toolbox types 0 to 2
 * and applies them. showTabContent and hideTabContent toggle the tab area that subclass pickers
 * replace. Subclasses must call initialize themselves, since the constructors here do not. When
 * FeatureFlags is off, the view is set GONE and none of its child views are looked up.
 */
package com.qo.android.quickcommon.tablettoolbox;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.TabTouchListener;
import unnamed.FeatureFlags;

/**
 * Common class for back end tab bar functionality.
 */

public abstract class BaseTabletToolbox extends LinearLayout {

    /**
     * This is the same gray that BaseInsertShapesTabletToolbox uses for its back tab text.
     */
    private static int defaultTextColor = Color.rgb(122, 122, 122);

    /**
     * Holder for tab views.
     */
    private LinearLayout tabsLayout;

    /**
     * Holds tab content.
     */
    private FrameLayout tabsContent;

    /**
     * Background holder.
     */
    protected LinearLayout backgroundHolder;

    /**
     * Base passed context.
     */
    private Context context;

    /**
     * Layout inflater.
     */
    private LayoutInflater layoutInflater;
    /**
     * Holds all tab related views.
     */
    protected View contentView;

    private HashMap tabMap = new HashMap();

    /**
     * Predefined state drawable tab color to selected tab.
     */
    protected int tabSelectorRes = ResourceHelper.getDrawableId("ged_tbox_in_tab_selector_qw");

    /**
     * Tab type. Differentiate QP from QS from QW.
     */
    private int toolboxType = 0;

    /**
     * Header separator for tabs.
     */
    protected View headerSeparator;

    /**
     * Background resource of the background holder.
     */
    private int tabBackgroundRes;

    /**
     * Arrow holder.
     */
    private ImageView arrowHolder;

    /**
     * Arrow resource.
     */
    private int arrowRes;

    /**
     * Accent color, changes on specific theme set.
     */
    protected int accentColor;

    private int[] anchorLocation = new int[2];

    private int scrollPosition = 0;

    private List tabList = new ArrayList();

    private boolean tabsHidden;

    private List pendingItems = new ArrayList();

    private List selectedItems = new ArrayList();

    private boolean tabsInitialized = false;

    public BaseTabletToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTabletToolbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Inflates view with specific layout name and sets touch listener.
     *
     * @param context context to get layoutInflater
     */
    protected void initialize(Context context) {

        if (FeatureFlags.isEnabled()) {
            this.context = context;
            // ViewGroups skip onDraw by default, so this is required for onDraw to be called.
            setWillNotDraw(false);

            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // getLayoutName is called from here, and subclasses return a constant so that no
            // subclass field needs to be set yet.
            contentView = layoutInflater.inflate(ResourceHelper.getLayoutId(getLayoutName()), null);
            backgroundHolder = (LinearLayout) contentView.findViewById(ResourceHelper.getViewId("background_holder"));
            // Touches on the background holder go to TabTouchListener, which is given this
            // toolbox.
            backgroundHolder.setOnTouchListener(new TabTouchListener(this));

            tabsLayout = (LinearLayout) contentView.findViewById(ResourceHelper.getViewId(
                    "tabs_layout"));

            tabsContent = (FrameLayout) contentView.findViewById(ResourceHelper.getViewId("tabs_content"));

            arrowHolder = (ImageView) contentView.findViewById(ResourceHelper.getViewId("arrow_holder"));
            headerSeparator = contentView.findViewById(ResourceHelper.getViewId("header_separator"));

            // The content is inflated without a parent and attached to this layout only at this
            // point.
            addView(contentView);

        } else {
            this.setVisibility(GONE);
        }
    }

    protected final void showTabContent() {
        // These three views always change visibility together. Both methods need initialize to
        // have run with the flag on, or the fields are null.
        headerSeparator.setVisibility(View.VISIBLE);
        tabsContent.setVisibility(View.VISIBLE);
        tabsLayout.setVisibility(View.VISIBLE);
    }

    protected final void hideTabContent() {
        headerSeparator.setVisibility(View.GONE);
        tabsContent.setVisibility(View.GONE);
        tabsLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the name of the layout resource inflated as toolbox content.
     */
    protected abstract String getLayoutName();

    /**
     * Sets toolbox theme - change header highlight color and action resources.
     * @param theme toolbox type (0 QuickWord, 1 QuickSheet, 2 QuickPoint)
     */
    public void setTheme(int theme) {

        if (FeatureFlags.isEnabled()) {
            toolboxType = theme;
            // Each theme change resets tabsHidden to false.
            tabsHidden = false;

            // Any theme other than 0, 1 or 2 leaves all four values unchanged. Before a valid
            // theme, the background and arrow ids and accentColor are therefore 0, while the
            // selector keeps its QuickWord default.
            switch (toolboxType) {
                case 0:
                    tabSelectorRes = ResourceHelper.getDrawableId("ged_tbox_in_tab_selector_qw");
                    tabBackgroundRes = ResourceHelper.getDrawableId("ged_actionbar_dd_quickword_background");
                    arrowRes = ResourceHelper.getDrawableId("ged_actionbar_dd_quickword_arrow");
                    accentColor = Color.rgb(1, 150, 232);
                    break;
                case 1:
                    tabSelectorRes = ResourceHelper.getDrawableId("ged_tbox_in_tab_selector_qs");
                    tabBackgroundRes = ResourceHelper.getDrawableId("ged_actionbar_dd_quicksheet_background");
                    arrowRes = ResourceHelper.getDrawableId("ged_actionbar_dd_quicksheet_arrow");
                    accentColor = Color.rgb(111, 180, 0);
                    break;
                case 2:
                    tabSelectorRes = ResourceHelper.getDrawableId("ged_tbox_in_tab_selector_qp");
                    tabBackgroundRes = ResourceHelper.getDrawableId("ged_actionbar_dd_quickpoint_background");
                    arrowRes = ResourceHelper.getDrawableId("ged_actionbar_dd_quickpoint_arrow");
                    accentColor = Color.rgb(254, 136, 0);
                    break;
            }

            // The chosen values are applied here, and subclasses read accentColor and
            // tabSelectorRes after this call.
            headerSeparator.setBackgroundColor(accentColor);
            backgroundHolder.setBackgroundResource(tabBackgroundRes);
            arrowHolder.setImageResource(arrowRes);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This only defers to the superclass.
        super.onDraw(canvas);
    }
}
