/*
 * Pairs with PrimaryActionClickListener: it does the same per-click lookup of the controller but
 * calls nextMisspelling, and the view argument plays no part.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickword.Quickword;

/**
 * Forwards clicks to the spell checker's next misspelling.
 */
public final class SecondaryActionClickListener implements View.OnClickListener {
    private Quickword quickword;

    public SecondaryActionClickListener(Quickword quickword) {
        this.quickword = quickword;
    }

    @Override
    public final void onClick(View view) {
        quickword.spellCheckController.nextMisspelling();
    }
}
