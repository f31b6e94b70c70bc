/*
 * Shows a single-choice list of the sort orders the caller allows, with the caller's current order
 * already checked. When the user taps an entry, the activity returns that order in the result and,
 * unless save_settings is false, stores its name in preferences. sortLabelIds is the shared index:
 * list position i shows label sortLabelIds[i], and sortByForLabel turns that label back into a
 * SortBy.
 */
package com.lormelio.mx;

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

import java.util.ArrayList;
import java.util.EnumSet;

import unnamed.PreferenceUtils;

public class SortFilesActivity extends ListActivity {
    /** Name of the shared preference for "sort files by" to which we write the current choice. */
    public static final String PREF_SORT_BY = SortFilesActivity.class.getName() + ".sortBy";
    
    private static final String TAG = SortFilesActivity.class.getSimpleName();
    
    /**
     * Index into sortLabelIds of the order given in the sort_order extra, or -1 while it has not
     * been found.
     */
    private int selectedIndex;
    
    /** The user-selectable sort order options that are shown. */
    private Integer[] sortLabelIds;
    
    /**
     * Any id that is not one of the four sort labels maps to NAME.
     */
    private static FileListModel.SortBy sortByForLabel(int strId) {
        // Can't use a switch/case because the R.string.* values are not constants.
        if (strId == R.string.list_item_sort_name) {
            return FileListModel.SortBy.NAME;
        } else if (strId == R.string.list_item_sort_type) {
            return FileListModel.SortBy.TYPE;
        } else if (strId == R.string.list_item_sort_size) {
            return FileListModel.SortBy.SIZE;
        } else if (strId == R.string.list_item_sort_date_modified) {
            return FileListModel.SortBy.DATE;
        }        
        return FileListModel.SortBy.NAME;
    }
    
    /**
     * Every label has its own ID, every label is visible to the user to choose from. 
     * @return {@link String}[]
     */
    private String[] getSortLabels() {
        // The labels keep the order of sortLabelIds, so adapter positions line up with the ids
        // used in onListItemClick.
        final String[] labels = new String[sortLabelIds.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(sortLabelIds[i]);
        }
        return labels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final EnumSet<FileListModel.SortBy> sortOrders = (EnumSet<FileListModel.SortBy>)
            getIntent().getSerializableExtra("possible_sort_orders");
        if (sortOrders == null) {
            Logger.getLogger().fatal(TAG, "Must pass EnumSet<SortBy> in serializable extra possible_sort_orders");
            this.finish();
        } else {
            // Labels are listed in this fixed order, limited to the orders in the
            // possible_sort_orders extra.
            final ArrayList<Integer> sortLabelIdL = new ArrayList<Integer>();
            if (sortOrders.contains(FileListModel.SortBy.NAME)) {
                sortLabelIdL.add(R.string.list_item_sort_name);
            }
            if (sortOrders.contains(FileListModel.SortBy.TYPE)) {
                sortLabelIdL.add(R.string.list_item_sort_type);
            }
            if (sortOrders.contains(FileListModel.SortBy.SIZE)) {
                sortLabelIdL.add(R.string.list_item_sort_size);
            }
            if (sortOrders.contains(FileListModel.SortBy.DATE)) {
                sortLabelIdL.add(R.string.list_item_sort_date_modified);
            }
            this.sortLabelIds = 
                sortLabelIdL.toArray(new Integer[sortLabelIdL.size()]);
        
            final FileListModel.SortBy defaultSortBy = (FileListModel.SortBy)
                getIntent().getSerializableExtra("sort_order");
            if (defaultSortBy == null) {
                Logger.getLogger().fatal(TAG, "Must pass SortBy in serializable extra sort_order");
                this.finish();
            } else {
                // Each SortBy has exactly one label, so at most one index matches. For example,
                // allowed {NAME, SIZE} with sort_order SIZE gives labels [name, size] and
                // selectedIndex 1.
                selectedIndex = -1;
                for (int i = 0; i < sortLabelIds.length; i++) {
                    final FileListModel.SortBy sortOrder =
                        sortByForLabel(sortLabelIds[i]);
                    if (defaultSortBy == sortOrder) {
                        selectedIndex = i;
                    }
                }
                if (selectedIndex == -1) {
                    Logger.getLogger().fatal(TAG, "Default sort order \"" + defaultSortBy + "\" not found in possible sort orders.");
                    this.finish();
                }
            }
        }
        this.setContentView(R.layout.sort_files_dialog);
        this.setTitle(getString(R.string.dlg_title_sort));
        setListAdapter(new ArrayAdapter<String>(this,
                            android.R.layout.simple_list_item_single_choice,
                            getSortLabels()));

        ListView listView = getListView();
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks the caller's current order as chosen when the dialog opens.
        listView.setItemChecked(selectedIndex, true);
    }
    
    @Override
    public boolean onSearchRequested() {
        // Search key should do nothing in this activity
        return false;
    }
    
    @Override
    protected void onListItemClick(ListView listview, View view, int position, long id) {
        final FileListModel.SortBy choice =
            sortByForLabel(sortLabelIds[position]);

        final SharedPreferences preferences = PreferenceUtils.getMXPrefs(this);
        final SharedPreferences.Editor editor = preferences.edit();
        boolean saveSettings = true;
        // A missing save_settings extra counts as true, so the choice is stored unless the caller
        // passes false.
        if (getIntent().hasExtra("save_settings")) {
            saveSettings = getIntent().getBooleanExtra("save_settings", true);
        }
        if (saveSettings) {
            // Stores the enum constant's name, and commit writes it synchronously before the
            // result is returned.
            editor.putString(PREF_SORT_BY, choice.name());
            editor.commit();
        }

        final Intent result = new Intent();
        // The result uses the same sort_order key that the input used for the current order.
        result.putExtra("sort_order", choice);
        setResult(RESULT_OK, result);

        finish();
    }
}
