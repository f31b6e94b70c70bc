/*
 * Base for popups that hold a content view, its context and a shown flag; subclasses do the
 * showing and hiding and keep the flag current.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public abstract class PopupBase {
    protected Context context;
    protected boolean shown;
    protected View view;

    public PopupBase() {
        this.shown = false;
    }

    public abstract void showPopup();

    public void attach(View view) {
        // While shown, the view cannot be swapped, and a context set beforehand is kept.
        if (!this.shown) {
            this.view = view;
            if (this.context == null) {
                this.context = this.view.getContext();
            }
        }
    }

    public final boolean isShown() {
        return this.shown;
    }

    public abstract void hidePopup();
}
