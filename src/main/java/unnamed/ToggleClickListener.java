/*
 * Click listener that toggles the slide popup: a showing popup is dismissed with false; otherwise
 * the context menu of the current slide is shown, anchored to the clicked view.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickpoint.Quickpoint;

public final class ToggleClickListener implements View.OnClickListener {
    private Quickpoint quickpoint;
    private ToggleClickListener(Quickpoint quickpoint){
        this.quickpoint = quickpoint;
    }
    public ToggleClickListener(Quickpoint quickpoint, byte b) {
        this(quickpoint);
    }
    @Override public final void onClick(View v) {
        if (Quickpoint.isPopupShowing(quickpoint)) {
            quickpoint.dismissPopup(false);
        } else {
            quickpoint.showSlideContextMenu(Quickpoint.getCurrentSlide(quickpoint), v);
        }
    }
}
