/*
 * One-shot layout listener that, on the first layout pass, hands the view's height to
 * QSSheetGridView.applyHeight and then unregisters itself so later passes skip it.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.qo.android.quicksheet.QSSheetGridView;

public final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   private QSSheetGridView view;

   public GridLayoutListener(QSSheetGridView view) {
      this.view = view;
   }

   @Override
   public final void onGlobalLayout() {
      QSSheetGridView.applyHeight(this.view, this.view.getHeight());
      this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
   }
}
