/*
 * Keeps only the Quickword and looks up its spellCheckController on each click rather than at
 * construction; the clicked view is ignored, so several views can share one instance.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickword.Quickword;

/**
 * Forwards clicks to the spell checker's previous misspelling.
 */
public final class PrimaryActionClickListener implements View.OnClickListener {
    private Quickword quickword;

    public PrimaryActionClickListener(Quickword quickword) {
        this.quickword = quickword;
    }

    @Override
    public final void onClick(View view) {
        quickword.spellCheckController.previousMisspelling();
    }
}
