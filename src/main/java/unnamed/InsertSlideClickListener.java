/*
 * Click handler for one thumbnail in the insert-slide panel. It carries that thumbnail's theme
 * name and item index, or a null theme for the duplicate-slide entry. A click is ignored while the
 * static inserting flag is set. Otherwise it sets the flag, wraps an InsertSlideTask in a thread
 * named "insert" and shows a progress dialog that holds that thread.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

import com.qo.android.quickpoint.Quickpoint;

final class InsertSlideClickListener implements View.OnClickListener {
    final InsertSlideDialog panel;
    Quickpoint presentation;
    /**
     * Read by InsertSlideTask, which calls markComplete on it when non-null.
     */
    ThreadProgressDialog progress;
    String themeName;
    /**
     * Filled by InsertSlideTask, and read by InsertSlideDoneRunnable to pick the slide to select.
     */
    int index;
    int shapeIndex;
    SlideList slideProvider;

    public InsertSlideClickListener(InsertSlideDialog panel, Quickpoint presentation, SlideList slideProvider, String themeName, int shapeIndex) {
        this.panel = panel;
        this.presentation = presentation;
        this.themeName = themeName;
        this.shapeIndex = shapeIndex;
        this.slideProvider = slideProvider;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (InsertSlideDialog.inserting) {
            return;
        }
        InsertSlideDialog.inserting = true;
        InsertSlideTask task = new InsertSlideTask(this);
        Thread thread = new Thread(task, "insert");
        this.progress = new InsertSlideProgressDialog(this, this.presentation, this.presentation.getString(ResourceHelper.getStringId("inserting_slide")), thread);
        this.progress.init();
        this.progress.setTitle(this.presentation.getString(ResourceHelper.getStringId("insert_slide")));
        this.progress.show();
    }
}
