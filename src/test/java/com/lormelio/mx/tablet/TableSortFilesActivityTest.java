/*
 * Starts the sort dialog with the extras the file manager passes, taps an order, and checks both
 * what the dialog returns and which preference it stores. Ordinary folders and the recent
 * documents keep their choice under separate keys, so each test also checks that the other key
 * stays unset. The positions used here are: tapping 1 yields TYPE, tapping 2 yields SIZE, and DATE
 * is shown checked at 3.
 */
package com.lormelio.mx.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.lormelio.mx.FileListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.PreferenceUtils;

/**
 * The sort dialog as the tablet file manager opens it (its current order and
 * whether the folder is the recent documents), on a large screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TableSortFilesActivityTest {

    /** The intent FileManagerActivity builds for its "sort" command. */
    private static Intent sortIntent(FileListModel.SortBy current, boolean recentFolder) {
        // "sort_order" carries a serializable SortBy. "is_recent_docs_folder" selects which
        // preference key the choice is written to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableSortFilesActivity.class);
        intent.putExtra("sort_order", current);
        intent.putExtra("is_recent_docs_folder", recentFolder);
        return intent;
    }

    private static SharedPreferences prefs() {
        // These are the preferences the dialog writes to, read back to see which key was set.
        return PreferenceUtils.getMXPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheCurrentOrderAndReturnsAndStoresTheOneChosen() {
        TableSortFilesActivity activity = Robolectric.buildActivity(TableSortFilesActivity.class,
                sortIntent(FileListModel.SortBy.DATE, false)).setup().get();
        ListView list = activity.getListView();
        // Four orders are listed, and the current one, DATE, is checked at position 3.
        assertEquals(4, list.getCount());
        assertEquals(3, list.getCheckedItemPosition());

        // A single tap both returns the choice and closes the dialog, with no separate confirm
        // step.
        shadowOf(list).performItemClick(2);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(FileListModel.SortBy.SIZE, shadowOf(activity).getResultIntent().getSerializableExtra("sort_order"));
        // The choice is stored as the enum's name under the key for ordinary folders.
        assertEquals("SIZE", prefs().getString(TableSortFilesActivity.sortByKey, null));
        assertFalse(prefs().contains(TableSortFilesActivity.sortByRecentDocsKey));
    }

    @Test
    public void theRecentDocumentsKeepTheirOwnOrder() {
        TableSortFilesActivity activity = Robolectric.buildActivity(TableSortFilesActivity.class,
                sortIntent(FileListModel.SortBy.NAME, true)).setup().get();

        shadowOf(activity.getListView()).performItemClick(1);

        assertEquals("TYPE", prefs().getString(TableSortFilesActivity.sortByRecentDocsKey, null));
        // The ordinary key stays unset, so a choice made for the recent documents does not change
        // the order of other folders.
        assertFalse(prefs().contains(TableSortFilesActivity.sortByKey));
    }

    @Test
    public void withoutTheCurrentOrderTheDialogCloses() {
        // The intent has no "sort_order" extra, and the dialog finishes at once.
        TableSortFilesActivity activity = Robolectric.buildActivity(TableSortFilesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TableSortFilesActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
