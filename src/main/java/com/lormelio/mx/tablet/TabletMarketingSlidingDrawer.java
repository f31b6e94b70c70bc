/*
 * Provides a SlidingDrawer that hosts a marketing toolbar over a list panel and keeps the panel's
 * bottom margin in step with the saved MarketingDrawerOpened preference. The panel, list view and
 * toolbar are handed in through setters: panel must be set before the first measure and listView
 * before the drawer is hidden. One DrawerListener built in the constructor receives open, close
 * and scroll events, while the static collapseToolbar, expandToolbar and startWorker helpers fade
 * the toolbar and start a DrawerWorker thread. onMeasure repeats SlidingDrawer measuring with
 * topOffset and caches the margins that updateBottomMargin applies.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import unnamed.DrawerListener;
import unnamed.DrawerWorker;
import unnamed.PreferenceUtils;

public class TabletMarketingSlidingDrawer extends SlidingDrawer {
    /**
     * Key for saving the expanded or collapsed state of the SlidingDrawer toolbar.
     */
    public static String marketingDrawerOpenedKey = "MarketingDrawerOpened";

    private LinearLayout panel;
    private DnDListView listView;
    private TabletMarketingToolbar toolbar;
    private ImageView arrowImage;

    private Animation fadeIn;
    private Animation fadeOut;
    /**
     * Handle and content heights are cached on each measure; the two margins derived from them are
     * the panel's bottom margin for the open and closed states.
     */
    private int handleHeight;
    private int contentHeight;
    private int toolbarBottomMargin;
    private int contentBottomMargin;
    private Context hostContext;
    private boolean isVertical;
    private int topOffset;

    /**
     * Constructor of the TabletMarketingSlidingDrawer.
     *
     * @param context - Context.
     * @param attrs - AttributeSet.
     */
    public TabletMarketingSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        hostContext = context;
        // Orientation and topOffset are read straight from the android namespace attributes,
        // defaulting to vertical and 0; in horizontal mode topOffset is used as a width offset.
        final int orientation = attrs
                .getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", SlidingDrawer.ORIENTATION_VERTICAL);
        topOffset = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "topOffset", 0);
        isVertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);

        // A single listener object serves all three drawer callbacks.
        DrawerListener listener = new DrawerListener(this, (byte) 0);
        this.setOnDrawerOpenListener(listener);
        this.setOnDrawerCloseListener(listener);
        this.setOnDrawerScrollListener(listener);
    }

    public static Context contextOf(TabletMarketingSlidingDrawer instance) {
        return instance.hostContext;
    }

    /**
     * Uses the saved preference, not the drawer's live state: open keeps the panel above handle
     * plus content, closed above handle plus toolbar; e.g. handle 50, content 300, toolbar 60 give
     * 350 and 110. The panel must have RelativeLayout params.
     */
    private void updateBottomMargin() {
        if (PreferenceUtils.getBooleanPref(hostContext, marketingDrawerOpenedKey)) {
            ((RelativeLayout.LayoutParams) panel.getLayoutParams()).bottomMargin = contentBottomMargin;
        } else {
            ((RelativeLayout.LayoutParams) panel.getLayoutParams()).bottomMargin = toolbarBottomMargin;
        }
    }

   /**
     * Collapse the toolbar of the SlidingDrawer.
     */
    public static void collapseToolbar(TabletMarketingSlidingDrawer instance) {
        // The visibility check makes repeated calls do nothing; the arrow icon switches to down
        // and the toolbar fades out after being set GONE.
        if (instance.toolbar.getVisibility() == View.VISIBLE) {
            instance.arrowImage.setImageResource(ResourceHelper.getDrawableId("ged_fm_marketing_menu_btn_icon_arrow_down"));
            instance.toolbar.setVisibility(View.GONE);
            instance.toolbar.startAnimation(instance.fadeOut);
        }
    }

    /**
     * Expands the toolbar of the SlidingDrawer.
     */
    public static void expandToolbar(TabletMarketingSlidingDrawer instance) {
        // Mirror of collapseToolbar: acts only when the toolbar is GONE, switching to the up icon
        // and fading it in.
        if (instance.toolbar.getVisibility() == View.GONE) {
            instance.arrowImage.setImageResource(ResourceHelper.getDrawableId("ged_fm_marketing_menu_btn_icon_arrow_up"));
            instance.toolbar.setVisibility(View.VISIBLE);
            instance.toolbar.startAnimation(instance.fadeIn);
        }
    }

   /**
     * Starts the worker thread of the SlidingDrawer.
     */
    public static void startWorker(TabletMarketingSlidingDrawer instance) {
        // Each call starts a separate thread running a DrawerWorker for this drawer.
        new Thread(new DrawerWorker(instance)).start();
    }

   /**
     * Set the panel of the SlidingDrawer.
     *
     * @param linearLayout - A LinearLayout.
     */
    public final void setPanel(LinearLayout linearLayout) {
        panel = linearLayout;
    }

    /**
     * Set the ListView of the SlidingDrawer.
     *
     * @param newListView - A DnDListView.
     */
    public final void setListView(DnDListView newListView) {
        listView = newListView;
    }

    /**
     * Set the toolbar of the SlidingDrawer.
     *
     * @param newToolbar - A TabletMarketingToolbar.
     */
    public final void setToolbar(TabletMarketingToolbar newToolbar) {
        toolbar = newToolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        arrowImage = (ImageView) findViewById(ResourceHelper.getViewId("market_slider_image"));
        fadeIn = AnimationUtils.loadAnimation(hostContext, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(hostContext, android.R.anim.fade_out);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measuring needs a bounded size on both axes to split it between handle and content.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = getHandle();
        final View content = getContent();
        // Only the handle is measured here; the content's height is read before content.measure
        // below, so contentHeight and contentBottomMargin come from the previous measure pass, or
        // 0 on the first.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        handleHeight = handle.getMeasuredHeight();
        contentHeight = content.getMeasuredHeight();
        // Margins are only computed once a toolbar is set; until then both stay 0.
        if (toolbar != null) {
            toolbarBottomMargin = handleHeight + toolbar.getHeight();
            contentBottomMargin = handleHeight + contentHeight;
        }

        int width;
        int height;
        if (isVertical) {
            // The content gets the full width and the height left after the handle and topOffset;
            // e.g. spec 800, handle 50, topOffset 20 leave 730.
            final int contentWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize,
                    widthSpecMode);
            int contentHeightSpec = MeasureSpec.makeMeasureSpec(
                    heightSpecSize - handle.getMeasuredHeight() - topOffset,
                    heightSpecMode);
            content.measure(contentWidthSpec, contentHeightSpec);
            height = topOffset + handle.getMeasuredHeight() + content.getMeasuredHeight();
            width = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > width) {
                width = handle.getMeasuredWidth();
            }
        } else {
            // Horizontal case: the content gets the width left after the handle and topOffset and
            // the full height spec.
            int contentWidthSpec = MeasureSpec.makeMeasureSpec(
                    widthSpecSize - handle.getMeasuredWidth() - topOffset,
                    widthSpecMode);
            content.measure(contentWidthSpec, heightMeasureSpec);
            width = topOffset + handle.getMeasuredWidth() + content.getMeasuredWidth();
            height = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > height) {
                height = handle.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
        // The margin is reapplied on every measure so it follows preference changes.
        updateBottomMargin();
    }

    @Override
    public void setVisibility(int vis) {
        // Showing the drawer reapplies the saved margin; hiding it clears the list's bottom
        // margin, which requires LinearLayout params; INVISIBLE changes neither.
        super.setVisibility(vis);
        if (vis ==  View.VISIBLE) {
            updateBottomMargin();
        } else if (vis ==  View.GONE) {
            ((LinearLayout.LayoutParams) listView.getLayoutParams()).bottomMargin = 0;
        }
    }
}
