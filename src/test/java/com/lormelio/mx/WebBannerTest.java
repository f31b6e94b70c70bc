/*
 * Tests the sliding web banner of FileSystemListActivity. Started with no action, the activity
 * shows the drawer, and the drawer's WebView loads its page only once the drawer is opened. Links
 * tapped in the page leave as ACTION_VIEW intents, and a back key closes the open drawer. Started
 * with the action that chooses where a new document goes, the activity hides the drawer. setUp
 * mounts a temporary storage and registers free space before updateSources, and the @After step
 * waits for queued background tasks.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.qo.android.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.BannerUrlParams;

/** The web banner of the storage list: shown over the list, its page loaded when it is opened. */
@RunWith(RobolectricTestRunner.class)
public class WebBannerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Registers the stats for "/" as 1<<20 = 1048576 blocks in total, with 1<<19 = 524288
        // blocks free and available.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        ((MxApplication) RuntimeEnvironment.getApplication()).getEngine().updateSources();
    }

    @After
    public void drainBackgroundTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }

    /**
     * The action is set on an intent aimed at the class by name, so the same activity can be
     * started as a plain launch (null) or for a given action.
     */
    private static FileSystemListActivity storageList(String action) {
        Intent intent = new Intent(action);
        intent.setClassName(RuntimeEnvironment.getApplication(), FileSystemListActivity.class.getName());
        return Robolectric.buildActivity(FileSystemListActivity.class, intent).setup().get();
    }

    @Test
    public void theStorageListShowsTheBannerWhosePageLoadsWhenItOpensAndWhoseLinksOpenOutside() {
        FileSystemListActivity list = storageList(null);
        SlidingDrawer drawer = (SlidingDrawer) list.findViewById(R.id.drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        WebView page = (WebView) drawer.getContent();

        drawer.open();
        // Opening the drawer loads the page, and the url is the banner_url string followed by
        // BannerUrlParams' suffix for this activity.
        assertEquals(list.getString(R.string.banner_url) + BannerUrlParams.getUrlSuffix(list), shadowOf(page).getLastLoadedUrl());

        // a link in the page opens in the browser, not in the banner
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8089/offer.html"));
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8089/offer.html", view.getDataString());

        // back closes the open banner first
        ListView files = (ListView) list.findViewById(R.id.file_list);
        // The key goes to the file list rather than to the drawer, and it still closes the drawer.
        files.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(drawer.isOpened());
    }

    @Test
    public void choosingWhereANewDocumentGoesShowsNoBanner() {
        FileSystemListActivity list = storageList("com.lormelio.action.QOFM");
        // Only visibility is checked here; with this action the drawer is GONE.
        assertEquals(View.GONE, list.findViewById(R.id.drawer).getVisibility());
    }
}
