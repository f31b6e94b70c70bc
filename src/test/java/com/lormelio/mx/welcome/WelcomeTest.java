/*
 * Robolectric tests of the welcome screen as reached from the dispatcher, each building its start
 * intent by running the dispatcher and capturing what it starts. A first launch shows a start view
 * that opens the file manager with the result request forwarded and a file filter that includes
 * pdf. It records the launch, so a second welcome finishes at once. The upgrade layout opens an
 * http store link once a browser activity is registered to handle it.
 */
package com.lormelio.mx.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;

import com.qo.android.R;
import com.qo.android.lormelio.LormelioDispatcher;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Robolectric gives each test a fresh application, so every test begins as a first launch; within
 * one test the recorded launch carries over to the second build.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /** The intent the dispatcher sends on a plain start. */
    private static Intent fromDispatcher() {
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class,
                new Intent(RuntimeEnvironment.getApplication(), LormelioDispatcher.class)).setup().get();
        // The dispatcher starts its next screen for a result, so the intent is taken from the
        // for-result record. Starts left on the application are then cleared, so later
        // getNextStartedActivity calls see only the welcome screen's own starts.
        Intent intent = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intent;
    }

    @Test
    public void firstLaunchShowsWelcomeAndStartOpensTheFileManager() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, fromDispatcher()).setup().get();
        // isShown is true only when the view and all its ancestors are visible and attached, which
        // setup() provides.
        assertTrue(welcome.findViewById(R.id.start_lormelio_view).isShown());

        welcome.findViewById(R.id.start_lormelio_view).performClick();
        Intent main = shadowOf(welcome).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals("com.qo.android.filemanager.LormelioFileManager", main.getComponent().getClassName());
        // FORWARD_RESULT hands the dispatcher's pending result request on to the file manager
        // instead of ending it at the welcome screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ArrayList<String> filter = main.getStringArrayListExtra("filter");
        assertTrue(filter.contains("pdf"));
        assertTrue(welcome.isFinishing());

        // The launch is recorded: the next start goes straight on to the file manager.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, fromDispatcher()).create().get();
        assertTrue(again.isFinishing());
        assertEquals("com.qo.android.filemanager.LormelioFileManager",
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeButtonOpensTheStoreLinkThroughAnIntent() {
        // A browser activity with a VIEW filter on the http scheme is registered first, so the
        // store link has an activity to resolve to.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        Intent intent = fromDispatcher();
        // This extra selects the upgrade layout, which is what puts the upgrade_to_pro view on
        // screen.
        intent.putExtra("preferred_layout", WelcomeActivity.LAYOUT_UPGRADE_TO_PRO);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        View upgrade = welcome.findViewById(R.id.upgrade_to_pro);
        assertTrue(upgrade.isShown());
        upgrade.performClick();
        Intent store = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the store address prefix is checked; the rest of the link may vary.
        assertTrue(store.getDataString().startsWith("http://www.office-suite.example/store/"));
    }
}
