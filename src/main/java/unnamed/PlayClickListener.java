package unnamed;

import android.view.View;

import com.qo.android.quickpoint.Quickpoint;

/**
 * Click listener that dismisses a displayed popup and asks to confirm the removal of the current
 * slide.
 */
public final class PlayClickListener implements View.OnClickListener {

    private Quickpoint quickpoint;

    private PlayClickListener(Quickpoint q) {
        quickpoint = q;
    }

    public PlayClickListener(Quickpoint q, byte b) {
        this(q);
    }

    @Override
    public final void onClick(View v) {
        // Any popup is dismissed before the delete confirmation is shown.
        if (quickpoint.isPopupDisplayed()) {
            quickpoint.dismissPopup(true);
        }
        int activeSlide = Quickpoint.getCurrentSlide(quickpoint);
        // Despite the class name, the click asks to confirm deletion of the current slide.
        quickpoint.confirmDeleteSlide(activeSlide);
    }
}
