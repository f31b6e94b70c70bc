/*
 * Declares what a sheets bar offers: taking the sheet names and the active index, listeners,
 * visibility, bounds and relayout, an undo container, the layout that refreshes it and the
 * callback that places it. SheetsBarLayout.refresh reaches the bar through relayout.
 */
package unnamed;

import android.graphics.Rect;

import com.qo.android.quicksheet.UndoRedoContainer;

import java.util.List;

/**
 * The bar of sheet tabs under the grid: one tab per sheet, the active one marked; the listeners
 * hear which sheet is asked to be selected, added, moved, renamed or removed.
 */
public interface SheetsBar {
    void setSheets(List sheetNames, int activeIndex);

    void addListener(SheetActionListener listener);

    void setVisibility(int visibility);

    void stopDragging();

    void setUndoContainer(UndoRedoContainer container);

    Rect getBounds();

    void relayout();

    /** The workbook's place for the bar: refreshing it shows the tabs again. */
    void setLayout(SheetsBarLayout layout);

    /** The screen, which places the bar at the foot of the screen. */
    void setListener(TabsCallback callback);
}
