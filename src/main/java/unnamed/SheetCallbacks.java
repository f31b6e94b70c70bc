/*
 * Hands AppSettings seven zoom steps from half size to double, starting at step 2 (1.0). Only the
 * applied zoom has an effect: the screen rescales its laid-out offsets, then the attached grid, if
 * there is one, is drawn again.
 */
package unnamed;

import android.view.View;

import com.qo.android.quicksheet.Quicksheet;

/**
 * The spreadsheet screen's zoom: its steps, and what a zoom step does to the screen (the laid out
 * row and column offsets are rescaled and the grid is drawn again).
 */
public final class SheetCallbacks extends AppSettings {
    private static final float[] ZOOM_STEPS = {0.5F, 0.75F, 1.0F, 1.25F, 1.5F, 1.75F, 2.0F};
    private static final int DEFAULT_STEP = 2;

    private final Quicksheet sheet;
    private View grid;

    public SheetCallbacks(Quicksheet sheet) {
        super(sheet, ZOOM_STEPS, DEFAULT_STEP);
        this.sheet = sheet;
    }

    public final void attachGrid(View grid) {
        this.grid = grid;
    }

    @Override
    public final void onZoomStarted() {
    }

    @Override
    public final void onZoomUpdated() {
    }

    @Override
    public final void onZoomFinished() {
    }

    @Override
    public final void onZoomApplied() {
        sheet.applyZoomScale();
        // The grid may not be attached yet; until it is, only the layout is rescaled.
        if (grid != null) {
            grid.invalidate();
        }
    }
}
