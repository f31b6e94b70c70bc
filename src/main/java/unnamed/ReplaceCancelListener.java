/*
 * Dialog button handler that selects all the text in the file-name field of the manager's dialog;
 * it closes nothing but the question it was clicked in.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;

/**
 * No in the "replace the file?" question: the Save As dialog stays open with the name selected,
 * so another one can be typed.
 */
public final class ReplaceCancelListener implements DialogInterface.OnClickListener {

    private final ThumbnailLoader manager;

    public ReplaceCancelListener(ThumbnailLoader manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((EditText) manager.dialog.findViewById(ResourceHelper.getViewId("file_name"))).selectAll();
    }
}
