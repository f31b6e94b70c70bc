/*
 * Dialog button handler that calls ThumbnailLoader.save for the manager given at construction; the
 * clicked dialog and button play no part.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * OK in the "replace the file?" question of the Save As dialog: saves over the existing file.
 */
public final class ReplaceConfirmListener implements DialogInterface.OnClickListener {

    private final ThumbnailLoader manager;

    public ReplaceConfirmListener(ThumbnailLoader manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ThumbnailLoader.save(manager);
    }
}
