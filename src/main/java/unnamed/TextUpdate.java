/*
 * Copies the formula bar's stored input text into the bar when run.
 */
package unnamed;

import com.qo.android.quicksheet.QSBarControl;

/**
 * Posted after the formula bar's text was stored: the bar shows it, on the UI thread.
 */
public final class TextUpdate implements Runnable {
    private final QSBarControl bar;

    public TextUpdate(QSBarControl bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        // The text is read when this runs, not when it was posted, so a later store still shows
        // up.
        bar.setText(bar.inputState.getText());
    }
}
