package unnamed;

import android.graphics.Rect;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quicksheet.QSCellGridControl;

import java.util.HashSet;

/**
 * The grid's selection tool: the selected range, its frame on the grid, and dragging the frame's
 * edges to grow or shrink the range. SheetController routes touches on or inside the selection here.
 */
public class SelectionTool implements DrawingToolListener
{
  /** Distance in pixels from an edge of the selection within which a touch takes that edge. */
  static final int TOUCH_SLOP = 24;

  public QSCellGridControl sheet;
  public QSCellGridControl grid;
  public final SelectionOverlay overlay = new SelectionOverlay();
  protected final OfficeActivity activity;
  public CellRange startRange;
  public long lastMoveTime;
  public boolean moved;
  private boolean dragging;

  public SelectionTool(QSCellGridControl sheet, OfficeActivity activity)
  {
    this.sheet = sheet;
    this.grid = sheet;
    this.activity = activity;
    this.overlay.sheet = sheet;
  }

  /** Makes this the tool the grid draws: its frame is drawn again. */
  public void activate()
  {
    this.dragging = false;
    this.moved = false;
    this.overlay.dirty = true;
    this.sheet.postRefresh();
  }

  public final CellRange getRange()
  {
    return this.sheet.getCellDataSource().getSelectionRange();
  }

  public final void applyRange(CellRange range)
  {
    this.sheet.getCellDataSource().setSelectionRange(range);
    this.moved = true;
    this.overlay.dirty = true;
  }

  /** The cells selected on the grid. */
  public final HashSet getSelection()
  {
    return this.sheet.getSelectedCellSet();
  }

  /** The selected range's frame in sheet coordinates. */
  public final Rect getSelectionRect()
  {
    CellRange range = getRange();
    Rect rect = new Rect(this.sheet.getCellRect(range.firstRow, range.firstColumn, true));
    rect.union(this.sheet.getCellRect(range.lastRow, range.lastColumn, true));
    return rect;
  }

  public final int getOffsetX()
  {
    return this.sheet.getScrollX();
  }

  public final int getOffsetY()
  {
    return this.sheet.getScrollY();
  }

  public final boolean isDragging()
  {
    return this.dragging;
  }

  public final boolean isOnTopEdge(float x, float y, int scrollY)
  {
    Rect rect = getSelectionRect();
    return x >= rect.left - TOUCH_SLOP && x <= rect.right + TOUCH_SLOP && Math.abs(y - rect.top) <= TOUCH_SLOP;
  }

  public final boolean isOnBottomEdge(float x, float y, int scrollY)
  {
    Rect rect = getSelectionRect();
    return x >= rect.left - TOUCH_SLOP && x <= rect.right + TOUCH_SLOP && Math.abs(y - rect.bottom) <= TOUCH_SLOP;
  }

  public final boolean isOnLeftEdge(float x, float y, int scrollX)
  {
    Rect rect = getSelectionRect();
    return y >= rect.top - TOUCH_SLOP && y <= rect.bottom + TOUCH_SLOP && Math.abs(x - rect.left) <= TOUCH_SLOP;
  }

  public final boolean isOnRightEdge(float x, float y, int scrollX)
  {
    Rect rect = getSelectionRect();
    return y >= rect.top - TOUCH_SLOP && y <= rect.bottom + TOUCH_SLOP && Math.abs(x - rect.right) <= TOUCH_SLOP;
  }

  /** A touch on an edge of the selection starts a drag of that edge. */
  public final boolean isOnHandle(float x, float y, int scrollX, int scrollY)
  {
    boolean on = isOnTopEdge(x, y, scrollY) || isOnBottomEdge(x, y, scrollY) || isOnLeftEdge(x, y, scrollX) || isOnRightEdge(x, y, scrollX);
    if (on)
    {
      this.dragging = true;
      this.moved = false;
    }
    return on;
  }

  /** Whether a point in sheet coordinates lies on the part of the grid that is shown. */
  public final boolean isInsideGrid(int x, int y, int scrollX, int scrollY)
  {
    return x >= scrollX && x < scrollX + this.sheet.getViewWidth() && y >= scrollY && y < scrollY + this.sheet.getViewHeight();
  }

  public final void endDrag()
  {
    this.dragging = false;
    this.overlay.dirty = true;
    this.sheet.postRefresh();
  }

  @Override
  public void onDismissRequested()
  {
    if (this.dragging)
      endDrag();
  }
}
