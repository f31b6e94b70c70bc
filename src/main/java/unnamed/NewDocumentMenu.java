/*
 * Keeps the context given at construction and leaves showing the new-document choices to
 * subclasses.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * An editor's new-document menu (the presentation editor's NewPresentationMenu): it shows the
 * dialog of the kinds of new document the editor makes.
 */
public abstract class NewDocumentMenu implements NewFileCallback {
    protected final Context context;

    protected NewDocumentMenu(Context context) {
        this.context = context;
    }

    public abstract void showMenu(Activity activity);
}
