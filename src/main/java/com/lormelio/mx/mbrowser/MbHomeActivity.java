/*
 * Loads the sort order from the preferences, then starts a file search whose callbacks fill one
 * vertical layout inside a scroll view. onSearchStart clears the layout, each onFolderFound adds a
 * folder header followed by that folder's rows, and onSearchFinish adds a notice when nothing was
 * found. The sort order sits in a static field so that code without this activity can read it
 * through getSortBy.
 */
package com.lormelio.mx.mbrowser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormelio.mx.FileListModel;
import com.lormelio.mx.SortFilesActivity;
import com.qo.android.base.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PreferenceUtils;

/**
 * The document browser's home: the folders of external storage that hold documents, each with its
 * documents (FileSearchAsyncTask finds them, an MbFolderAdapter lists each folder), in the file
 * manager's sort order.
 */
public class MbHomeActivity extends Activity implements FileSearchResultListener {

    public static final String[] WORD_EXTENSIONS = { ".doc", ".docx", ".dot", ".dotx" };
    public static final String[] EXCEL_EXTENSIONS = { ".xls", ".xlsx", ".xlt", ".xltx", ".csv" };
    public static final String[] POINT_EXTENSIONS = { ".ppt", ".pptx", ".pot", ".potx", ".pps", ".ppsx" };
    public static final String[] PDF_EXTENSIONS = { ".pdf" };
    public static final String[] TXT_EXTENSIONS = { ".txt" };
    /** Every extension above: the documents the browser lists. */
    public static final List<String> KNOWN_EXTENSIONS = new ArrayList<String>();
    static {
        // The arrays are appended in this order, so KNOWN_EXTENSIONS starts with the Word
        // extensions and ends with ".txt". Nothing removes duplicates.
        for (String[] extensions : new String[][] { WORD_EXTENSIONS, EXCEL_EXTENSIONS, POINT_EXTENSIONS, PDF_EXTENSIONS, TXT_EXTENSIONS }) {
            KNOWN_EXTENSIONS.addAll(Arrays.asList(extensions));
        }
    }

    private static FileListModel.SortBy sortBy = FileListModel.SortBy.NAME;
    private LinearLayout folders;

    public static FileListModel.SortBy getSortBy() {
        return sortBy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored value must be the name of a SortBy constant, because valueOf throws
        // IllegalArgumentException for any other string. NAME is used only when nothing is stored.
        sortBy = FileListModel.SortBy.valueOf(PreferenceUtils.getMXPrefs(this).getString(SortFilesActivity.PREF_SORT_BY,
                FileListModel.SortBy.NAME.name()));
        folders = new LinearLayout(this);
        folders.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(folders);
        setContentView(scroll);
        // Clears the layout directly, before the task runs.
        onSearchStart();
        new FileSearchAsyncTask(this).executeTask();
    }

    @Override
    public void onSearchStart() {
        folders.removeAllViews();
    }

    /** Called on the search's thread: the folder and its rows are added on the main thread. */
    @Override
    public void onFolderFound(final File folder, final MbFolderAdapter adapter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView header = new TextView(MbHomeActivity.this);
                header.setText(folder.getPath());
                folders.addView(header);
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Passing null as the view to reuse makes the adapter build a new row for
                    // every position, and all rows stay in the layout at once.
                    folders.addView(adapter.getView(i, null, folders));
                }
            }
        });
    }

    @Override
    public void onSearchFinish(boolean found) {
        // Unlike onFolderFound, this does not post to the main thread, so adding the notice relies
        // on being called there.
        if (!found) {
            TextView empty = new TextView(this);
            empty.setText(ResourceHelper.getStringId("NO_FILES_WERE_FOUND_ON_DEVICE"));
            folders.addView(empty);
        }
    }
}
