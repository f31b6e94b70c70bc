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
 * Job 6: the marketing list and the marketing toolbar of the tablet file manager show their items
 * (explore, support), and an item opens its page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletMarketingTest {

    @Test
    public void theMarketingListShowsItsItemsAndOpensTheirPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabletMarketingView view = new TabletMarketingView(activity, null);
        view.setup(activity);

        assertEquals(2, view.getAdapter().getCount());
        View row = view.getAdapter().getView(1, null, view);
        assertEquals(activity.getString(R.string.tbl_home_screen_support),
                ((TextView) row.findViewById(R.id.text)).getText().toString());

        view.performItemClick(row, 1, 1);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith(activity.getString(R.string.support_url) + "/"));
    }

    @Test
    public void theToolbarShowsTheExploreAndSupportItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabletMarketingToolbar toolbar = new TabletMarketingToolbar(activity, null);

        assertEquals(2, toolbar.getChildCount());
        ImageView explore = (ImageView) ((ViewGroup) toolbar.getChildAt(0)).getChildAt(0);
        explore.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getDataString().startsWith(activity.getString(R.string.explore_url) + "/"));
    }
}
