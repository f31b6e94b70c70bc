/*
 * Exercises BaseSearchBar through TextSearchBar, which searches a plain string, so match positions
 * and replaced text can be read as plain fields. setUp opens a plain text editor activity as the
 * bar's owner and shows the bar. It then idles the main looper so work posted while showing is
 * done before any button is checked. Queries are typed straight into the bar's edit field, which
 * is found by its resource name.
 */
package com.qo.android.quickcommon.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PlainTextEditorAccess;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The search bar finds the next and the previous match and replaces; its buttons follow
 * the query.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    private TextSearchBar bar;

    @Before
    public void setUp() throws Exception {
        Activity editor = PlainTextEditorAccess.open(Files.createTempDirectory("search").toFile(), "s.txt", "TEXT");
        bar = new TextSearchBar(editor, "one two one two one");
        bar.show();
        ShadowLooper.idleMainLooper();
    }

    private void type(String query) {
        ((EditText) bar.findViewById(ResourceHelper.getViewId("dlg_search_edit_field"))).setText(query);
    }

    @Test
    public void findsNextAndPreviousMatches() {
        assertFalse(bar.searchBtn.isEnabled());
        type("one");
        assertTrue(bar.searchBtn.isEnabled());
        bar.searchBtn.performClick();
        // In "one two one two one" the matches of "one" start at 0, 8 and 16. The first search
        // finds 0, next moves to 8 and then 16, and prev steps back to 8.
        assertEquals(0, bar.match);
        assertEquals(View.VISIBLE, bar.nextBtn.getVisibility());
        assertEquals(View.GONE, bar.searchBtn.getVisibility());
        bar.nextBtn.performClick();
        assertEquals(8, bar.match);
        bar.nextBtn.performClick();
        assertEquals(16, bar.match);
        bar.prevBtn.performClick();
        assertEquals(8, bar.match);

        type("");
        assertFalse(bar.searchBtn.isEnabled());
        // After dismiss, and once the looper is idled, the bar is back in its first state: the
        // next button is gone and the search button is visible again.
        bar.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bar.nextBtn.getVisibility());
        assertEquals(View.VISIBLE, bar.searchBtn.getVisibility());
    }

    @Test
    public void replacesOneMatchOrAll() {
        View replaceView = bar.findViewById(ResourceHelper.getViewId("search_replace_view"));
        assertEquals(View.GONE, replaceView.getVisibility());
        bar.searchReplaceBtn.performClick();
        assertEquals(View.VISIBLE, replaceView.getVisibility());
        type("two");
        ((EditText) bar.findViewById(ResourceHelper.getViewId("dlg_replace_with_field"))).setText("2");
        // Replace runs with no match found yet, so it first finds the "two" at index 4 and changes
        // only that one. Replace all then changes the one that is left.
        bar.replaceBtn.performClick();
        assertEquals("one 2 one two one", bar.text);
        bar.replaceAllBtn.performClick();
        assertEquals("one 2 one 2 one", bar.text);
        bar.hideReplaceBtn.performClick();
        assertEquals(View.GONE, replaceView.getVisibility());
    }
}
