/*
 * Tests SortFilesActivity started with the extras the file list puts in its intent: the current
 * order, whether to save it, and the orders on offer, all taken from a FileListModel. choose()
 * starts a fresh activity, clicks one row and checks that the activity finishes with RESULT_OK
 * before returning its result intent. With save_settings true, the chosen order's name must land
 * in the MX preferences under PREF_SORT_BY. With save_settings false, the order is returned but
 * nothing is written.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.PreferenceUtils;

/** The sort screen as the file list starts it (menu "sort"), for each order it offers. */
@RunWith(RobolectricTestRunner.class)
public class SortFilesActivityTest {

    /**
     * The model supplies both the current order and the array of offered orders, so the list shown
     * follows the model.
     */
    private static Intent sortIntent(FileListModel model, boolean saveSettings) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SortFilesActivity.class);
        intent.putExtra("sort_order", model.getSortBy());
        intent.putExtra("save_settings", saveSettings);
        intent.putExtra("possible_sort_orders", model.getSortOrders());
        return intent;
    }

    /**
     * Every call builds a new activity from the intent, so rows clicked in earlier calls leave no
     * trace in the screen.
     */
    private static Intent choose(Intent intent, int row) {
        ActivityController<SortFilesActivity> controller = Robolectric.buildActivity(SortFilesActivity.class, intent).setup();
        SortFilesActivity activity = controller.get();
        ListView list = activity.getListView();
        shadowOf(list).performItemClick(row);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void offersEachOrderAndReturnsTheChoice() {
        // With the model on DATE, the fourth and last of the four rows is the one checked.
        FileListModel model = new FileListModel(FileListModel.MultiselectMode.MULTISELECT_NONE, FileListModel.SortBy.DATE);
        ActivityController<SortFilesActivity> shown = Robolectric.buildActivity(SortFilesActivity.class, sortIntent(model, true)).setup();
        ListView list = shown.get().getListView();
        assertEquals(4, list.getCount());
        assertEquals("Name", list.getItemAtPosition(0));
        assertEquals(3, list.getCheckedItemPosition());

        // Rows map in order to NAME, TYPE, SIZE and DATE. Preferences persist across the rounds of
        // one test, so each assertion reads the value the latest click wrote.
        FileListModel.SortBy[] orders = { FileListModel.SortBy.NAME, FileListModel.SortBy.TYPE, FileListModel.SortBy.SIZE, FileListModel.SortBy.DATE };
        for (int row = 0; row < orders.length; row++) {
            Intent result = choose(sortIntent(model, true), row);
            assertEquals(orders[row], result.getSerializableExtra("sort_order"));
            assertEquals(orders[row].name(), PreferenceUtils.getMXPrefs(RuntimeEnvironment.getApplication())
                    .getString(SortFilesActivity.PREF_SORT_BY, null));
        }
    }

    @Test
    public void recentDocumentsDoNotChangeTheSavedOrder() {
        // The preferences are cleared first, so a null afterwards shows the click wrote nothing;
        // row 2 still returns SIZE.
        PreferenceUtils.getMXPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        FileListModel model = new FileListModel(FileListModel.MultiselectMode.MULTISELECT_NONE, FileListModel.SortBy.NAME);
        Intent result = choose(sortIntent(model, false), 2);
        assertEquals(FileListModel.SortBy.SIZE, result.getSerializableExtra("sort_order"));
        assertNull(PreferenceUtils.getMXPrefs(RuntimeEnvironment.getApplication()).getString(SortFilesActivity.PREF_SORT_BY, null));
    }
}
