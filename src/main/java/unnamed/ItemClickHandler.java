/*
 * Item-click listener for the switcher list. It passes the tapped row's adapter item, as a String,
 * to the activity's static openDocument.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.qo.android.quickcommon.mdv.ui.MultiDocumentViewActivity;

/**
 * A tap on a document of the switcher screen opens it: its activity comes to the front.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {

    private final MultiDocumentViewActivity activity;

    public ItemClickHandler(MultiDocumentViewActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items must be Strings; any other item type throws ClassCastException at this
        // cast.
        MultiDocumentViewActivity.openDocument(activity, (String) parent.getAdapter().getItem(position));
    }
}
