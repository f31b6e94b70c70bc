/*
 * Robolectric tests on an extra-large landscape configuration that build the file manager with the
 * launcher's start intent. They check that the opened drawer's list and the toolbar each hold two
 * items. They also check that clicking one starts a VIEW intent whose address begins with that
 * item's URL resource followed by a slash. Each test builds its own activity.
 */
package com.lormelio.mx.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The marketing drawer, its list and the marketing toolbar of the tablet file manager
 * (started from the launcher) show their items (explore, support), and an item opens its page in
 * the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletMarketingTest {

    /** The tablet file manager, as the launcher's path starts it on a large screen. */
    private static Activity fileManager() {
        // setup() runs the activity through create, start, resume and visible, so its views are
        // attached before the tests look them up.
        return Robolectric.buildActivity(FileManagerActivity.class, TabletFileManagerTest.fromLauncher()).setup().get();
    }

    @Test
    public void theMarketingListShowsItsItemsAndOpensTheirPages() {
        Activity activity = fileManager();
        // the drawer opens over the storages with the full list, and the toolbar of icons goes
        TabletMarketingSlidingDrawer drawer = (TabletMarketingSlidingDrawer) activity.findViewById(R.id.market_sliding_drawer);
        // The drawer is opened directly, not dragged, and isOpened is asserted with no looper
        // idling, so the state change must happen synchronously.
        drawer.open();
        assertTrue(drawer.isOpened());
        // GONE rather than INVISIBLE: the hidden toolbar takes no layout space while the drawer is
        // open.
        assertEquals(View.GONE, activity.findViewById(R.id.tablet_market_toolbar_view).getVisibility());
        TabletMarketingView view = (TabletMarketingView) activity.findViewById(R.id.tablet_marketing_view);

        assertEquals(2, view.getAdapter().getCount());
        // Passing null as convertView makes the adapter inflate and bind a fresh row, so the text
        // read is the adapter's own binding for position 1.
        View row = view.getAdapter().getView(1, null, view);
        assertEquals(activity.getString(R.string.tbl_home_screen_support),
                ((TextView) row.findViewById(R.id.text)).getText().toString());

        // Position 1 and id 1 go through the list's item-click listener, the same path a tap on
        // that row takes.
        view.performItemClick(row, 1, 1);

        // getNextStartedActivity removes the intent it returns, so a second call would give the
        // following start or null.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Only the base address plus a slash is fixed; whatever path follows it is left free.
        assertTrue(opened.getDataString().startsWith(activity.getString(R.string.support_url) + "/"));
    }

    @Test
    public void theToolbarShowsTheExploreAndSupportItems() {
        Activity activity = fileManager();
        TabletMarketingToolbar toolbar = (TabletMarketingToolbar) activity.findViewById(R.id.tablet_market_toolbar_view);

        assertEquals(2, toolbar.getChildCount());
        // The clickable image is the first child of the toolbar's first child group.
        ImageView explore = (ImageView) ((ViewGroup) toolbar.getChildAt(0)).getChildAt(0);
        explore.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getDataString().startsWith(activity.getString(R.string.explore_url) + "/"));
    }
}
