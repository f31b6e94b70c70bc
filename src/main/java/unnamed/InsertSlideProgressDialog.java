/*
 * Progress dialog for the insert thread. Its dismiss is overridden with an empty body, so calling
 * dismiss on it does nothing.
 */
package unnamed;

import android.content.Context;

final class InsertSlideProgressDialog extends ThreadProgressDialog {
    private InsertSlideClickListener listener;

    InsertSlideProgressDialog(InsertSlideClickListener listener, Context context, String message, Thread thread) {
        super(context, message, thread);
        this.listener = listener;
    }

    @Override // unnamed.ThreadProgressDialog
    public final void dismiss() {
    }
}
