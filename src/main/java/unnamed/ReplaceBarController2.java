/*
 * Extends the word screen's search bar with a replace field; Panel reports whether a wrapped view
 * is showing. The constructor takes the editor's search controller, finds the replace field inside
 * the replace layout, and wires the search field's editor action and the previous, hide-replace,
 * replace and replace-all buttons to handler objects. updateFields is the replace step: it
 * replaces the selection when it equals the search text, then searches again.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.search.QWReplaceBar$1;
import com.qo.android.quickword.search.QWReplaceBar$3;
import com.qo.android.quickword.search.QWReplaceBar$4;
import com.qo.android.quickword.search.QWReplaceBar$6;
import com.qo.android.quickword.search.QWReplaceBar$7;
import com.qo.android.quickword.search.QWSearchBar;

/**
 * The word screen's find bar with its replace row, run by the QWReplaceBar handlers: the search
 * key and the hide button close the bar, the previous arrow steps back through the matches, replace
 * puts the replacement in place of the selected match and selects the next one, replace all closes
 * the bar and replaces every match.
 */
public class ReplaceBarController2 extends QWSearchBar {

    /** The replace row: open while it shows. */
    public static final class Panel {
        private final View view;

        Panel(View view) {
            this.view = view;
        }

        public final boolean isOpen() {
            // A null view counts as closed, and so do INVISIBLE and GONE.
            return view != null && view.getVisibility() == View.VISIBLE;
        }
    }

    public final Activity activity;
    public final EditText searchField;
    public final EditText replaceField;
    public final SearchController2 searchController;
    public final Panel searchPanel;
    private final PageControl pageControl;

    public ReplaceBarController2(Quickword quickword, PageControl pControl, CharSequence text) {
        super(quickword, pControl, text);
        activity = quickword;
        pageControl = pControl;
        // Fetched through Quickword's static editor, not through the activity passed in.
        searchController = Quickword.getEditor().getSearchController();
        searchField = txtField;
        replaceField = (EditText) replaceLayout.findViewById(ResourceHelper.getViewId("dlg_replace_with_field"));
        searchPanel = new Panel(replaceLayout);
        ClickFeedback feedback = ClickFeedback.getInstance();
        searchField.setOnEditorActionListener(new QWReplaceBar$1(this, feedback));
        prevBtn.setOnClickListener(new QWReplaceBar$3(this, feedback));
        hideReplaceBtn.setOnClickListener(new QWReplaceBar$4(this, feedback));
        replaceBtn.setOnClickListener(new QWReplaceBar$6(this, feedback));
        replaceAllBtn.setOnClickListener(new QWReplaceBar$7(this, feedback));
    }

    /**
     * Replace: a selected match of the search text takes the replacement; then the next match from
     * the cursor on is selected.
     */
    public static void updateFields(ReplaceBarController2 bar) {
        String find = bar.searchField.getText().toString();
        // Empty search text does nothing, not even a search.
        if (find.length() == 0) {
            return;
        }
        SelectionController selection = bar.pageControl.getSelection();
        // Case is ignored: searching cat with Cat selected replaces it, while with cats selected
        // only the next search runs.
        if (selection.isActive() && selection.getText().equalsIgnoreCase(find)) {
            // The replacement goes through the editor's type call while the matching selection is
            // active.
            bar.pageControl.getEditor().type(bar.replaceField.getText().toString());
        }
        // The search runs whether or not a replace happened, so a selection that does not match
        // just moves on to the next match.
        bar.searchController.search(find);
    }
}
