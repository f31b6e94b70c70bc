/*
 * Keeps two sets of zoom scales for AppSettings, starting with zoomLevels when read-only and with
 * zoomSteps otherwise. switchZoomSteps saves the index, count and scale of the set being left and
 * restores those saved for the other set, along with its default index, so each set keeps its own
 * position. In reflow mode the zoom index comes from the page delegate. Zoom start, finish and
 * apply callbacks go to PageControl, the last through a posted ZoomRefreshTask.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

/**
 * Zoom handling of the page control, with separate zoom steps for the reflow view.
 */
public final class ZoomController extends AppSettings {
    private boolean zoomFixed;
    private int savedZoomIndex;
    private int savedScrollX;
    private int savedScrollY;
    private int savedZoomCount;
    private float currentZoomScale;
    private float currentZoomLevel;

    Quickword quickword;
    private PageControl pageControl;

    private static int defaultZoomIndex = 2;

    public static final float[] zoomLevels = { 0.35f, 0.5f, 0.75f, 1, 1.5f, 2f, 4.0f };

    private static float[] zoomSteps = { 0.5f, 0.75f, 1, 1.25f, 1.5f, 1.75f, 2 };

    public ZoomController(Quickword q, PageControl p, boolean readOnly) {
        // Read-only starts on zoomLevels at index 0 (0.35); otherwise it starts on zoomSteps at
        // index 2 (1).
        super(q, readOnly ? zoomLevels : zoomSteps, readOnly ? 0 : defaultZoomIndex);
        quickword = q;
        zoomFixed = false;
        savedZoomIndex = defaultZoomIndex;
        savedZoomCount = defaultZoomIndex;
        // the reading view (zoomLevels) opens at the level 1, where its text has its own size
        savedScrollX = 3;
        savedScrollY = 0;
        // Both saved scales start at 1: zoomSteps[2] and zoomLevels[3].
        currentZoomScale = zoomSteps[defaultZoomIndex];
        currentZoomLevel = zoomLevels[savedScrollX];
        pageControl = p;
    }

    /**
     * Both limits come from zoomLevels whichever set is active: 4 and 0.35.
     */
    public static float getMaxZoom() {
        return zoomLevels[zoomLevels.length - 1];
    }

    public static float getMinZoom() {
        return zoomLevels[0];
    }

    @Override
    public final int getZoomIndex() {
        // In reflow the delegate's index is used, or 0 when there is no delegate.
        return !pageControl.isReflowMode() ? super.getZoomIndex()
            : pageControl.getPageDelegate() != null
                ? ((DocumentCommandHandler) pageControl.getPageDelegate()).getZoomIndex() : 0;
    }

    @Override
    public final void onZoomStarted() {
        pageControl.prepareZoom();
        PageControl.startZoom();
    }

    /**
     * Switches between the two sets of zoom steps, saving the state of the current set
     * and restoring the saved state of the other one.
     */
    public final void switchZoomSteps(boolean useZoomLevels) {
        if (useZoomLevels) {
            // Each saved value is read before setZoomIndex, setZoomCount and zoomScale overwrite
            // it; getZoomIndex reads the delegate in reflow.
            savedZoomIndex = getZoomIndex();
            savedZoomCount = zoomCount;
            currentZoomScale = zoomScale;
            setZoomIndex(savedScrollX);
            setZoomCount(savedScrollY);
            zoomScale = currentZoomLevel;
            setZoomSteps(zoomLevels);
            defaultIndex = 0;
        } else {
            savedScrollX = getZoomIndex();
            savedScrollY = zoomCount;
            currentZoomLevel = zoomScale;
            setZoomIndex(savedZoomIndex);
            setZoomCount(savedZoomCount);
            zoomScale = currentZoomScale;
            setZoomSteps(zoomSteps);
            defaultIndex = defaultZoomIndex;
        }
    }

    @Override
    public final void onZoomUpdated() {
    }

    public void setZoomFixed(boolean zf) {
        zoomFixed = zf;
    }

    @Override
    public final void onZoomFinished() {
        PageControl.endZoom();
    }

    public boolean isZoomFixed() {
        return zoomFixed;
    }

    @Override
    public final void onZoomApplied() {
        // Posted so the zoom is applied later by ZoomRefreshTask through quickword's zoom
        // controller field.
        pageControl.post(new ZoomRefreshTask(this));
    }

}
