/*
 * Runs on the insert thread. It clamps the panel's slide index into the visible range, converts it
 * to a slide number and calls renameSlide with the theme name, the following slide number and a
 * layout index. It then marks progress complete and posts InsertSlideDoneRunnable.
 */
package unnamed;

final class InsertSlideTask implements Runnable {
    final InsertSlideClickListener listener;

    InsertSlideTask(InsertSlideClickListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int layoutIndex;
        // With 5 visible slides, an index of 7 drops to 4.
        while (this.listener.panel.slideIndex >= this.listener.slideProvider.getVisibleCount()) {
            this.listener.panel.slideIndex--;
        }
        int slideNumber = this.listener.slideProvider.toSlideIndex(this.listener.panel.slideIndex);
        int maxShape = this.listener.shapeIndex;
        if (this.listener.presentation.isPptxEditable()) {
            if (this.listener.themeName != null) {
                layoutIndex = this.listener.shapeIndex;
            } else {
                // The duplicate entry has no theme name, so -2 is passed in place of a layout
                // index.
                layoutIndex = -2;
            }
            this.listener.slideProvider.renameSlide(this.listener.themeName, slideNumber + 1, layoutIndex);
        } else {
            this.listener.slideProvider.renameSlide(this.listener.themeName, slideNumber + 1, maxShape);
        }
        // One past the clamped index; for index 4 this gives 5, which InsertSlideDoneRunnable
        // selects.
        this.listener.index = this.listener.panel.slideIndex + 1;
        if (this.listener.progress != null) {
            this.listener.progress.markComplete();
        }
        this.listener.presentation.getHandler().post(new InsertSlideDoneRunnable(this));
    }
}
