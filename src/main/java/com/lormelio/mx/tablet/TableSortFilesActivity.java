/*
 * Shows a single-choice list of four sort orders (name, type, size, date modified) and pre-checks
 * the order passed in the launching intent's sort_order extra. A tap writes the chosen order's
 * enum name to the app preferences and returns it to the caller with RESULT_OK. The
 * is_recent_docs_folder extra picks which preference key is written, so the recent-documents
 * folder keeps its own order. sortLabelIds ties each list position to a string resource, and
 * sortByForLabel maps that resource back to a SortBy.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qo.android.R;
import com.lormelio.mx.FileListModel;
import com.lormelio.mx.FileListModel.SortBy;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferenceUtils;

/**
 * Displayed for user when they want to change the sort order of the file list.
 */
public class TableSortFilesActivity extends ListActivity {
    /**
     * Key to store the default sort order into SharedPreferences.
     */
    public static final String sortByKey = TableSortFilesActivity.class.getName() + ".sortBy";
    /**
     * Key to store the default sort order of the recent documents folder into SharedPreferences.
     */
    public static final String sortByRecentDocsKey = TableSortFilesActivity.class.getName()
    	+ ".sortBy_in_rd";

    private static final String tag = TableSortFilesActivity.class.getSimpleName();
    private int selectedIndex;
    private boolean isRecentDocsFolder;
    private Integer[] sortLabelIds;

    /**
     * Compares against the R.string ids; any label id not listed falls back to NAME.
     */
    private static FileListModel.SortBy sortByForLabel(int labelId) {
        if (labelId == R.string.list_item_sort_name) {
            return SortBy.NAME;
        } else if (labelId == R.string.list_item_sort_type) {
           return SortBy.TYPE;
        } else if (labelId == R.string.list_item_sort_size) {
            return SortBy.SIZE;
        } else if (labelId == R.string.list_item_sort_date_modified) {
            return SortBy.DATE;
        } else {
            return SortBy.NAME;
        }
   }

    /**
     * Resolves ids in order, so list position i shows the label of sortLabelIds[i], which
     * onListItemClick relies on.
     */
    private String[] getSortLabels() {
        final String[] sortLabels = new String[sortLabelIds.length];
        for (int index = 0; index < sortLabels.length; index++) {
            sortLabels[index] = getString(sortLabelIds[index]);
        }
        return sortLabels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This order fixes the list positions used by the adapter, the checked item and click
        // handling.
        List<Integer> labelList = new ArrayList<Integer>();
        labelList.add(ResourceHelper.getStringId("list_item_sort_name"));
        labelList.add(ResourceHelper.getStringId("list_item_sort_type"));
        labelList.add(ResourceHelper.getStringId("list_item_sort_size"));
        labelList.add(ResourceHelper.getStringId("list_item_sort_date_modified"));
        sortLabelIds = labelList.toArray(new Integer[labelList.size()]);

        // The extra is required; without it the activity logs an error and finishes.
        SortBy defaultSortBy = (SortBy) getIntent().getSerializableExtra("sort_order");
        if (defaultSortBy == null) {
           Logger.getLogger().error(tag, "Must pass SortBy in serializable extra sort_order");
           finish();
        } else {
            isRecentDocsFolder = getIntent().getBooleanExtra(
                    "is_recent_docs_folder", false);
            selectedIndex = -1;
            // Finds the position whose label maps to the requested order; there is no break, so if
            // several labels map to the same SortBy the last one is checked.
            for (int index = 0; index < sortLabelIds.length; index++) {
                if (defaultSortBy == sortByForLabel(sortLabelIds[index])) {
                    selectedIndex = index;
                }
            }
            // -1 means the requested order has no entry in the list, which is logged and ends the
            // activity.
            if (selectedIndex == -1) {
                Logger.getLogger().error(tag, "Default sort order \""
                        + defaultSortBy
                        + "\" not found in possible sort orders.");
               finish();
            }
        }

        setContentView(ResourceHelper.getLayoutId("sort_files_dialog"));
        setTitle(getString(ResourceHelper.getStringId("dlg_title_sort")));

        setListAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice,
                getSortLabels()));

        ListView listView = getListView();
        // Rows are not focusable so clicks reach onListItemClick, and single-choice mode draws the
        // check marks.
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(selectedIndex, true);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes sortLabelIds because the adapter was built from it in the same order.
        FileListModel.SortBy newOrder = sortByForLabel(sortLabelIds[position]);
        if (!isRecentDocsFolder) {
            final SharedPreferences.Editor edit = PreferenceUtils.getMXPrefs(this).edit();
            edit.putString(sortByKey, newOrder.name());
            // commit writes synchronously, so the preference is stored before the result is
            // returned.
            edit.commit();
        } else {
            final SharedPreferences.Editor edit = PreferenceUtils.getMXPrefs(this).edit();
            edit.putString(sortByRecentDocsKey, newOrder.name());
            edit.commit();
        }
        Intent returnIntent = new Intent();
        // Returns the enum under the same extra name it was received with.
        returnIntent.putExtra("sort_order", newOrder);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
