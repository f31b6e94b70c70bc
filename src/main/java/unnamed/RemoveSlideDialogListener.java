/*
 * Dialog handler that deletes the slide at a fixed index. It first scrolls to a slide that will
 * still exist, then removes the slide from the presentation model and refreshes the slide list.
 */
package unnamed;

import com.qo.logger.Logger;
import android.content.DialogInterface;

import com.qo.android.quickpoint.Quickpoint;

public final class RemoveSlideDialogListener implements DialogInterface.OnClickListener {
    private Quickpoint quickpoint;
    private int slideIndex;
    public RemoveSlideDialogListener(Quickpoint quickpoint, int slideIndex) {
        this.quickpoint = quickpoint;
        this.slideIndex = slideIndex;

    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button of the dialog removes the slide.
        int currentSlide = slideIndex;
        // A lone slide scrolls to index 0. With several slides, removing the last one, e.g. index
        // 4 of 5, scrolls to index 3 before the removal.
        if (Quickpoint.getPresentation(quickpoint).countSlides() == 1) {
            Quickpoint.scrollToSlide(quickpoint, 0);
        } else if (currentSlide >= Quickpoint.getPresentation(quickpoint).countSlides() - 1) {
            Quickpoint.scrollToSlide(quickpoint, currentSlide - 1);
        }
        quickpoint.getPresentationModel().removeView(currentSlide);
        Quickpoint.getSlideListView(quickpoint).refresh(true);

        Logger.getLogger().log("TESTPOINT: Slide removed");
    }
}
