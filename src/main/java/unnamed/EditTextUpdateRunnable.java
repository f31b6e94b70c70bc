/*
 * Scrolls a ScalableEditText so the cursor end is visible, once the text has a layout.
 */
package unnamed;

import com.qo.android.quickpoint.ScalableEditText;

/**
 * The delayed update of a ScalableEditText after typing or a cursor move: keeps the cursor in
 * sight.
 */
public final class EditTextUpdateRunnable implements Runnable {

    private final ScalableEditText view;

    public EditTextUpdateRunnable(ScalableEditText view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // bringPointIntoView needs a layout, which is null before the view's first layout pass;
        // until then the run does nothing.
        if (view.getLayout() != null) {
            view.bringPointIntoView(view.getSelectionEnd());
        }
    }
}
