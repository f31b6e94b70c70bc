/*
 * Binds the dictionary dialog's row maps through SimpleAdapter, putting each from key's value into
 * the view with the matching to id.
 */
package unnamed;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;

/** The dictionaries of the dictionary dialog, each a row of two lines (name, and what it is). */
public final class DictionaryAdapter extends SimpleAdapter {
    public DictionaryAdapter(Context context, List data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
