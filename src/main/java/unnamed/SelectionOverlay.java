/*
 * Plain shared state: dirty starts true, so the first draw happens, and SelectionTool sets sheet
 * when it is built.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;

/**
 * The frame a selection tool draws over the grid: the sheet it is drawn on and whether it must be
 * drawn again (SheetController.onRefresh marks it dirty).
 */
public final class SelectionOverlay
{
  public QSCellGridControl sheet;
  public boolean dirty = true;
}
