package unnamed;

import android.view.View;

/**
 * The in-cell editor while it is the sheet controller's active handler: the view it types in, which
 * takes the focus back when the on-screen keyboard closes.
 */
public abstract class InlineEditor implements ActivityCallbacks {
    public View editorView;
}
