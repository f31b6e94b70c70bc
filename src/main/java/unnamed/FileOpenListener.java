/*
 * Interface that list screens call when the user picks an item; the default does nothing, so
 * implementers override it only if they act on the pick.
 */
package unnamed;

import android.widget.AdapterView;

/**
 * Told when the user picks an item of a list of files (a search result) to work on.
 */
public interface FileOpenListener {
    default void onItemPicked(AdapterView adapterView, int position) {
    }
}
