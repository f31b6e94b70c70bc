/*
 * Extends the sheet search bar with a replace field. It builds a ReplaceOptions tied to the
 * sheet's search controller and registers itself as that object's listener. The constructor wires
 * the search field's editor action and the search, next, previous, replace and replace-all buttons
 * to separate handler objects, each given this controller and the shared click feedback. search
 * starts a background search thread only for non-empty parsed text while no search is running.
 */
package unnamed;

import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.search.QSReplaceBar$10;
import com.qo.android.quicksheet.search.QSReplaceBar$11;
import com.qo.android.quicksheet.search.QSReplaceBar$5;
import com.qo.android.quicksheet.search.QSReplaceBar$7;
import com.qo.android.quicksheet.search.QSReplaceBar$8;
import com.qo.android.quicksheet.search.QSReplaceBar$9;
import com.qo.android.quicksheet.search.QSSearchBar;

/**
 * The sheet's find bar with its replace row, run by the QSReplaceBar handlers: the search key,
 * the search button and the arrows find the next match; replace puts the replacement in place of
 * the found match and finds the next; replace all replaces every match, with a progress spinner.
 */
public class ReplaceBarController extends QSSearchBar implements ReplaceOptions.Listener {

    public final EditText searchField;
    public final EditText replaceField;
    public final SearchController searchController;
    public final ReplaceOptions options;
    // the replace row (the word screen's replace bar has the same one)
    public final ReplaceBarController2.Panel suggestions;

    public ReplaceBarController(Quicksheet sheet, CharSequence title) {
        super(sheet, title);
        searchController = sheet.getSheetController().searchController;
        // The same view as the inherited txtField, under another name.
        searchField = txtField;
        // Looked up inside the replace layout, not the whole bar.
        replaceField = (EditText) replaceLayout.findViewById(ResourceHelper.getViewId("dlg_replace_with_field"));
        // Wraps the same replace layout and reports open only while that layout is visible.
        suggestions = new ReplaceBarController2.Panel(replaceLayout);
        options = new ReplaceOptions(sheet, searchController);
        options.listener = this;
        // Created once here; replaceAll dismisses it when it finishes.
        options.progress = new ThreadProgressDialog(sheet, sheet.getString(ResourceHelper.getStringId("please_wait")), null);
        ClickFeedback feedback = ClickFeedback.getInstance();
        searchField.setOnEditorActionListener(new QSReplaceBar$5(this, feedback));
        searchBtn.setOnClickListener(new QSReplaceBar$7(this, feedback));
        nextBtn.setOnClickListener(new QSReplaceBar$8(this, feedback));
        prevBtn.setOnClickListener(new QSReplaceBar$9(this, feedback));
        replaceBtn.setOnClickListener(new QSReplaceBar$10(this, feedback));
        replaceAllBtn.setOnClickListener(new QSReplaceBar$11(this, feedback));
    }

    /** Finds the next match of the typed text, unless a search is running. */
    public final void search() {
        // parse may return null, and null or empty text starts nothing.
        String text = SearchTextParser.parse(searchField.getText().toString());
        // A call made while a search is running is dropped, not queued.
        if (text != null && text.length() > 0 && !searchController.running) {
            // Each search runs on its own new thread, off the screen's thread.
            new Thread(new SearchTask(searchController, text), "Search Thread").start();
        }
    }

    // a replace of one match runs: nothing else waits for it.
    @Override
    public final void onReady(ReplaceOptions replaceOptions) {
    }
}
