package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;

/**
 * The charts drawn over the grid: the grid they sit on and the factory that draws them into
 * pictures at the zoom (cleared when the zoom changes).
 */
public final class ChartLayer {
    public QSCellGridControl sheet;
    public ChartPictureFactory pictureFactory;

    public final void clear() {
        if (pictureFactory != null) {
            pictureFactory.clearCache();
        }
    }

    // a chart has changed: the charts are drawn anew.
    public final void invalidateChart(ChartModel2 chart) {
        clear();
    }
}
