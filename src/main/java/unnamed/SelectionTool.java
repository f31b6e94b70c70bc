/*
 * Keeps the range itself in the sheet's data source, reading and writing it there, and marks the
 * overlay dirty whenever the frame may have moved. While activeHandle is set, grow and shrink move
 * that one edge by one cell at a time; endDrag then compares the range with startRange to set
 * moved. Frame and edge tests work in sheet coordinates, made by adding the scroll back to the
 * cell rectangles.
 */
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
  /**
   * The constructor sets this to the same control as sheet.
   */
  public QSCellGridControl grid;
  public final SelectionOverlay overlay = new SelectionOverlay();
  public final SelectionHandles handles = new SelectionHandles();
  /** The edge being dragged (set when a drag starts on it). */
  public EdgeHandle activeHandle;
  protected final OfficeActivity activity;
  /**
   * The range endDrag measures a drag against; when it is null, moved comes out false.
   */
  public CellRange startRange;
  public long lastMoveTime;
  /** Whether the last drag left the range other than it was when the drag began. */
  public boolean moved;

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
    // Clearing the handle and moved drops any drag left from before, so grow and shrink do nothing
    // until a new edge is taken.
    this.activeHandle = null;
    this.moved = false;
    this.overlay.dirty = true;
    this.sheet.postRefresh();
  }

  public final CellRange getRange()
  {
    return this.sheet.getCellDataSource().getSelectionRange();
  }

  /**
   * Writes the range back to the data source and marks the frame for redrawing, but does not post
   * a refresh itself.
   */
  public final void applyRange(CellRange range)
  {
    this.sheet.getCellDataSource().setSelectionRange(range);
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
    return getSelectionRect(getRange());
  }

  /** A range's frame in sheet coordinates. */
  public final Rect getSelectionRect(CellRange range)
  {
    // The frame spans from the first cell's rectangle to the last's: a first cell (0,0,50,20) and
    // a last cell (100,40,150,60) join to (0,0,150,60), and a scroll of (10,5) then gives
    // (10,5,160,65). A new Rect is made each time, so callers may change it.
    Rect rect = new Rect(this.sheet.getCellRect(range.firstRow, range.firstColumn, true));
    rect.union(this.sheet.getCellRect(range.lastRow, range.lastColumn, true));
    // getCellRect takes the scroll off (view coordinates); adding it back gives sheet coordinates.
    rect.offset(this.sheet.getScrollX(), this.sheet.getScrollY());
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

  /** A drag runs from the touch that takes an edge (activeHandle) to the touch's end. */
  public final boolean isDragging()
  {
    return this.activeHandle != null;
  }

  /**
   * The top edge counts within TOUCH_SLOP above or below it, across the frame's width widened by
   * TOUCH_SLOP on each side; with top at 100, y 120 is on it (20 ≤ 24) and y 125 is not. The other
   * three edges follow the same rule.
   */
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

  /** Whether a touch falls on an edge of the selection (and so may drag it). */
  public final boolean isOnHandle(float x, float y, int scrollX, int scrollY)
  {
    return isOnTopEdge(x, y, scrollY) || isOnBottomEdge(x, y, scrollY) || isOnLeftEdge(x, y, scrollX) || isOnRightEdge(x, y, scrollX);
  }

  /** Whether a point in sheet coordinates lies on the part of the grid that is shown. */
  public final boolean isInsideGrid(int x, int y, int scrollX, int scrollY)
  {
    // Left and top bounds are inclusive, right and bottom exclusive, so a point exactly at scrollX
    // plus the view width lies outside.
    return x >= scrollX && x < scrollX + this.sheet.getViewWidth() && y >= scrollY && y < scrollY + this.sheet.getViewHeight();
  }

  /** Where the handle of an edge stands on the selection's frame: a band TOUCH_SLOP wide on each side of it. */
  public final Rect getHandleRect(EdgeHandle handle, Rect selection)
  {
    // Handles are compared by identity; any handle that is not top, bottom or left, null included,
    // gets the right edge's band.
    if (handle == this.handles.top)
      return new Rect(selection.left, selection.top - TOUCH_SLOP, selection.right, selection.top + TOUCH_SLOP);
    if (handle == this.handles.bottom)
      return new Rect(selection.left, selection.bottom - TOUCH_SLOP, selection.right, selection.bottom + TOUCH_SLOP);
    if (handle == this.handles.left)
      return new Rect(selection.left - TOUCH_SLOP, selection.top, selection.left + TOUCH_SLOP, selection.bottom);
    return new Rect(selection.right - TOUCH_SLOP, selection.top, selection.right + TOUCH_SLOP, selection.bottom);
  }

  /** The dragged edge takes one more row or column outwards. */
  public final void grow()
  {
    CellRange range = getRange();
    // Only the active edge moves outward, held at 0 and at CellRange.MAX_ROW or MAX_COLUMN; with
    // no active handle nothing changes. For example, a top edge at row 0 stays at 0.
    if (this.activeHandle == this.handles.top)
      range.firstRow = Math.max(0, range.firstRow - 1);
    else if (this.activeHandle == this.handles.bottom)
      range.lastRow = Math.min(CellRange.MAX_ROW, range.lastRow + 1);
    else if (this.activeHandle == this.handles.left)
      range.firstColumn = Math.max(0, range.firstColumn - 1);
    else if (this.activeHandle == this.handles.right)
      range.lastColumn = Math.min(CellRange.MAX_COLUMN, range.lastColumn + 1);
  }

  /** The dragged edge gives up one row or column, down to a single row or column. */
  public final void shrink()
  {
    CellRange range = getRange();
    // Each edge stops at the opposite one, so the range never turns inside out; with firstRow 3,
    // lastRow 3 and the top active, firstRow stays 3, since min(3, 4) is 3.
    if (this.activeHandle == this.handles.top)
      range.firstRow = Math.min(range.lastRow, range.firstRow + 1);
    else if (this.activeHandle == this.handles.bottom)
      range.lastRow = Math.max(range.firstRow, range.lastRow - 1);
    else if (this.activeHandle == this.handles.left)
      range.firstColumn = Math.min(range.lastColumn, range.firstColumn + 1);
    else if (this.activeHandle == this.handles.right)
      range.lastColumn = Math.max(range.firstColumn, range.lastColumn - 1);
  }

  public final void endDrag()
  {
    // moved is worked out before the handle is cleared; a null startRange counts as no move.
    this.moved = this.startRange != null && !this.startRange.equals(getRange());
    this.activeHandle = null;
    this.overlay.dirty = true;
    this.sheet.postRefresh();
  }

  @Override
  public void onDismissRequested()
  {
    // Only a running drag is ended; with no drag, a dismiss request changes nothing here.
    if (isDragging())
      endDrag();
  }
}
