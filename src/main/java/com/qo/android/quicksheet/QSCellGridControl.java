package com.qo.android.quicksheet;

import unnamed.CellFocusListener;
import unnamed.ToolListener;
import unnamed.SheetController;
import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quicksheet.actions.ActionsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import unnamed.ActionListener;
import unnamed.CellChangeListener;
import unnamed.CellCoord;
import unnamed.CellFormat;
import unnamed.PasteHelper;
import unnamed.Cell;
import unnamed.CellDrawChecker;
import unnamed.CellImage;
import unnamed.CellRange;
import unnamed.CellReference;
import unnamed.CellRenderer;
import unnamed.CellTextTarget;
import unnamed.DeviceFeatures;
import unnamed.FlingScrollTask;
import unnamed.FormulaAssist;
import unnamed.FormulaEditHelper;
import unnamed.FormulaParser;
import unnamed.FreezePaneController;
import unnamed.GestureHandler;
import unnamed.HeaderView;
import unnamed.RecalculationTask;
import unnamed.RenderCallback;
import unnamed.ScrollListener;
import unnamed.ScrollStateListener;
import unnamed.ScrollableGrid;
import unnamed.SheetAction;
import unnamed.SheetModel;
import unnamed.SpreadsheetLimits;

public class QSCellGridControl implements ScrollableGrid, View.OnKeyListener, RenderCallback, CellDrawChecker, CellTextTarget, CellChangeListener
{
    private float lastTouchX;
    private float lastTouchY;

    private GestureHandler gestureHandler;
    private VelocityTracker velocityTracker;
    private int downX;
    private int upX;
    private int downY;
    private int upY;
    /** The spreadsheet control which contains this cell grid control */
    private SheetController sheetControl;
    /** The formula bar control */
    public QSBarControl barControl;
    /** Lock guarding the recalculation thread. */
    private static final Object lockObj = new Object();
    private static Thread recalculationThread;

    public static Object getLockObject()
    {
        return lockObj;
    }

    public static int scrollXOf(QSCellGridControl control)
    {
        return control.scrollX;
    }

    public static GestureHandler gestureHandlerOf(QSCellGridControl control)
    {
        return control.gestureHandler;
    }

    public static OfficeActivity activityOf(QSCellGridControl control)
    {
        return control.activity;
    }

    public static SheetController sheetControlOf(QSCellGridControl control)
    {
        return control.sheetControl;
    }

    public static Object timerLockOf(QSCellGridControl control)
    {
        return control.timerLock;
    }

    public static Timer scrollTimerOf(QSCellGridControl control)
    {
        return control.scrollTimer;
    }

    public static Timer replaceScrollTimer(QSCellGridControl control, Timer timer)
    {
        control.scrollTimer = timer;
        return timer;
    }

    public static int scrollYOf(QSCellGridControl control)
    {
        return control.scrollY;
    }

    /** The activity whose control this is */
    private OfficeActivity activity;
    /** Timer driving fling scrolling */
    private Timer scrollTimer = new Timer();
    private final Object timerLock = new Object();

    /** Lock guarding access to the cell renderer. */
    private final Object drawLock = new Object();
    public Scroller scroller;

    private ArrayList listeners = new ArrayList(0);

    private int scrollY;

    private int scrollX;
    /** The data source to obtain cell contents */
    private SheetModel cellDataSource;
    private CellRenderer cellRenderer;

    /** The first displayed column */
    private int firstVisibleColumn;
    /** The last displayed column */
    private int lastVisibleColumn;
    /** The first displayed row */
    private int firstVisibleRow;
    /** The last displayed row */
    private int lastVisibleRow;

    /** The maximum scroll offset (x) */
    private int maxScrollX;
    /** The maximum scroll offset (y) */
    private int maxScrollY;

    /** Set of cells to draw; updated on scroll or resize */
    private Set cellsToDraw = Collections.synchronizedSet(new LinkedHashSet());
    /** Set of overflowing cells; updated on scroll or resize */
    private Set overflowCells = Collections.synchronizedSet(new LinkedHashSet());
    /** Set of merged cells; updated on scroll and resize */
    private Set mergedCells = Collections.synchronizedSet(new LinkedHashSet());
    /** Set of hidden cells; updated on scroll or resize */
    private Set hiddenCells = Collections.synchronizedSet(new LinkedHashSet());

    /** The left header of the cell grid */
    private HeaderView rowHeader;
    /** The top header of the cell grid */
    private HeaderView columnHeader;

    private LinkedList scrollListeners;

    /** The cached first column */
    private int cachedFirstColumn = -1;
    /** The Cached first row */
    private int cachedFirstRow = -1;
    /** The cached last column */
    private int cachedLastColumn = -1;
    /** The cached last row */
    private int cachedLastRow = -1;
    /** The previously selected column */
    private int previousColumn = 0;
    /** The previously selected row */
    private int previousRow = 0;

    /** cached touch down event */
    private MotionEvent touchDownEvent;

    /**
     * @param sheetControl <code>SheetController</code> to which this belongs.
     * @param activity <code>OfficeActivity</code> to which this belongs.
     * @param cellDataSource <code>SheetModel</code> object to be displayed
     */
    public QSCellGridControl(SheetController sheetControl, OfficeActivity activity, SheetModel cellDataSource)
    {
        scrollListeners = new LinkedList();

        this.activity = activity;
        this.sheetControl = sheetControl;

        if (activity != null)
        {
            Context applicationContext = activity.getApplicationContext();
            gestureHandler = new GestureHandler();
            gestureHandler.setCellGrid(this);
            gestureHandler.setView(this.sheetControl.getSheetGrid());
            cellRenderer = new CellRenderer();
            cellRenderer.setDrawChecker(this);
            cellRenderer.setGestureHandler(gestureHandler);
            cellRenderer.setRenderCallback(this);
            scroller = new Scroller(applicationContext);
        }

        this.cellDataSource = cellDataSource;
        if (cellRenderer != null)
        {
            cellRenderer.setDataSource(cellDataSource);
        }
    }

    /**
     * @param x absolute x, rounded to Integer
     * @param y absolute y, rounded to Integer
     * @return the angle in degrees between gesture and X-axis
     */
    private static double angleToXAxis(int x, int y)
    {
        // The angle uses asin of |y| over the vector length; a zero vector divides zero by zero
        // and yields NaN, which compares false with every threshold.
        return Math.toDegrees(Math.asin(Math.abs(y) / Math.sqrt(x * x + y * y)));
    }

    /**
     * @param x absolute x, rounded to Integer
     * @param y absolute y, rounded to Integer
     * @return the angle in degrees between gesture and Y-axis
     */
    private static double angleToYAxis(int x, int y)
    {
        // Mirror of angleToXAxis using |x|; callers treat 34 degrees or less as motion along the
        // other axis.
        return Math.toDegrees(Math.asin(Math.abs(x) / Math.sqrt(x * x + y * y)));
    }

    /**
     * @param newrow row being anchored to
     * @param oldregionheight current vertical scroll offset
     * @param total maximum vertical scroll offset
     * @return ensure that the new anchor row is valid
     */
    private int clampScrollY(int newrow, int oldregionheight, int total)
    {
        int rowStart = cellDataSource.getRowPosition(newrow);
        int rowEnd = cellDataSource.getRowPosition(newrow + 1) - 1;
        int regionHeight = getViewHeight();

        FreezePaneController freezePane = null;
        if (sheetControl.activity != null)
        {
            freezePane = sheetControl.getFreezePaneController();
        }

        // With a frozen pane, the rows above it take space, so the scrollable height shrinks by
        // the frozen height.
        if ((freezePane != null) && freezePane.isFrozen())
        {
            regionHeight = regionHeight - freezePane.getFrozenHeight();
        }

        // If the target row starts above the current offset, the offset moves up to the row's top.
        if (rowStart < oldregionheight)
        {
            oldregionheight = rowStart;
        }

        // If the row ends below the visible region, the offset moves down just enough to show its
        // last pixel; e.g. offset 100, region 400, row end 550 gives 100 - (500 - 550) = 150.
        if (rowEnd > oldregionheight + regionHeight)
        {
            oldregionheight -= (oldregionheight + regionHeight) - rowEnd;
        }

        // Only a row that fits in the region keeps the adjusted offset; a taller row is anchored
        // at its own top instead.
        if ((rowEnd - rowStart) <= regionHeight)
        {
            rowStart = oldregionheight;
        }

        // The result is capped at the maximum scroll offset but not floored at zero.
        rowStart = (rowStart > total) ? total : rowStart;

        return rowStart;
    }

    /**
     * @param column column being anchored to
     * @param oldregionwidth current horizontal scroll offset
     * @param total maximum horizontal scroll offset
     * @return ensure that the new anchor column is valid
     */
    private int clampScrollX(int column, int oldregionwidth, int total)
    {
        int columnStart = cellDataSource.getColumnPosition(column);
        int columnEnd = cellDataSource.getColumnPosition(column + 1) - 1;
        int regionWidth = getViewWidth();

        // Same rule as clampScrollY for columns, without any frozen-pane width adjustment.
        if (columnStart < oldregionwidth)
        {
            oldregionwidth = columnStart;
        }

        if (columnEnd > oldregionwidth + regionWidth)
        {
            oldregionwidth -= (oldregionwidth + regionWidth) - columnEnd;
        }

        // A column wider than the view is anchored at its left edge rather than at the adjusted
        // offset.
        if ((columnEnd - columnStart) <= regionWidth)
        {
            columnStart = oldregionwidth;
        }

        columnStart = (columnStart > total) ? total : columnStart;

        return columnStart;
    }

    /**
     * @return the current zoom factor as a float value
     */
    public final float getZoomFactor()
    {
        return cellDataSource.getZoom().getScale();
    }

    /**
     * @return the current width of the viewing area
     */
    public final int getViewWidth()
    {
        return sheetControl.getSheetGrid().getWidth() - rowHeader.getVisibleWidth();
    }

    /**
     * @param x x-coordinate of a point the column of which is needed
     * @return column index at the given X-position
     */
    public final int columnAt(int x)
    {
        return cellDataSource.getColumnAt(x);
    }

    /**
     * @param row row index given for which to find the anchor row
     * @param column column index given for which to find the anchor row
     * @return anchor row of the cell
     */
    public final int anchorRow(int row, int column)
    {
        return cellDataSource.getMergeStartRow(row, column);
    }

    /**
     * @return the internal data source of this control
     */
    public final SheetModel getCellDataSource()
    {
        return cellDataSource;
    }

    /**
     * @param row cell row
     * @param column cell column
     * @return a cell with given coordinates on the current sheet
     */
    public final Cell getCell(int row, int column)
    {
        return cellDataSource.getCell(row, column, cellDataSource.getSheetIndex(), false);
    }

    /**
     * @param targetRow cell row
     * @param targetCol cell column
     * @param sheetIndex sheet index where the cell resides
     * @return a cell with given coordinates
     * @see SheetModel#getCell(int,int,int,boolean)
     */
    public final Cell getCell(int targetRow, int targetCol, int sheetIndex, boolean offer)
    {
        return cellDataSource.getCell(targetRow, targetCol, sheetIndex, offer);
    }

    /**
     * @param coordinates cell with required coordinates
     * @return a cell with given coordinates (a blank one where the sheet holds none)
     */
    public final Cell getCell(CellCoord coordinates)
    {
        // an empty cell reads as a blank one (its callers take its text)
        Cell cell = cellDataSource.getCell(coordinates, false);
        return cell != null ? cell : new Cell(coordinates.row, coordinates.column);
    }

    /**
     * @return the gesture dispatcher of this control
     */
    public final GestureHandler getGestureHandler()
    {
        return gestureHandler;
    }

    /**
     * @param cellRow row of the cell
     * @param cellColumn column of the cell
     * @param checkMerge whether to check for merged cells
     * @return rectangle representing the cell's area
     */
    public final Rect getCellRect(int cellRow, int cellColumn, boolean checkMerge)
    {
        int left = -1;
        int top = -1;
        int right = -1;
        int bottom = -1;
        // For a merged cell the rect covers the whole merge from its anchor, whichever of its
        // cells was asked for.
        if (checkMerge && isMergedCell(cellRow, cellColumn))
        {
            int row = anchorRow(cellRow, cellColumn);
            // The anchor column is looked up with the already-resolved anchor row, not the
            // original row.
            int column = anchorColumn(row, cellColumn);
            int rowspan = getMergeRowSpan(row, column);
            int colspan = getMergeColumnSpan(row, column);
            left = getColumnX(column);
            top = getRowY(row);
            right = getColumnX(column + colspan);
            bottom = getRowY(row + rowspan);
        }
        else
        {
            left = getColumnX(cellColumn);
            top = getRowY(cellRow);
            right = getColumnX(cellColumn + 1);
            bottom = getRowY(cellRow + 1);
        }
        // The rect is in view coordinates: sheet positions minus the current scroll offsets.
        return new Rect(left - scrollX, top - scrollY, right - scrollX, bottom - scrollY);
    }

    public final MotionEvent getTouchDownEvent()
    {
        return touchDownEvent;
    }

    /**
     * @param ref cross-thread safe cell image request
     * @return the data for given cell
     */
    public final CellImage getCellImage(CellCoord ref)
    {
        // The renderer cache is shared with the drawing thread, so every access takes drawLock.
        synchronized (drawLock)
        {
            return cellRenderer.getImage(ref);
        }
    }

    /**
     * Determine the range whose columns and rows need resolving
     * @param range range to check for resolution needs
     * @return the proper range
     */
    public final CellRange resolveRange(CellRange range)
    {
        int endcolumn = range.lastColumn;
        int targetcolumnx = getColumnX(endcolumn);
        // A position of -1 marks an end column or row beyond the sheet, which is then cut back to
        // the last used one; the passed range itself is changed and returned.
        if (targetcolumnx == -1)
        {
            range.setLastColumn(cellDataSource.getColumnCount() - 1);
        }
        int endrow = range.lastRow;
        int targetrowy = getRowY(endrow);
        if (targetrowy == -1)
        {
            range.setLastRow(cellDataSource.getRowCount() - 1);
        }
        return range;
    }

    /**
     * @return the associated activity
     */
    public final OfficeActivity getActivity()
    {
        return activity;
    }

    /**
     * @return the <code>SheetController</code> using this control
     */
    public final SheetController getSheetControl()
    {
        return sheetControl;
    }

    /**
     * @return the text of the current cell
     */
    public final String getCurrentCellText()
    {
        String cellText = "";
        if (cellDataSource != null)
        {
            int row = cellDataSource.getSelectedRow();
            int column = cellDataSource.getSelectedColumn();

            cellText = cellDataSource.getCellText(row, column);
        }
        return cellText;
    }

    /**
     * @return the set of cells held by the workbook's change tracker
     */
    public final HashSet getSelectedCellSet()
    {
        return cellDataSource.getWorkbook().getChangeTracker().cells;
    }

    /**
     * @return primary range list
     */
    public final List getRangeList()
    {
        return cellDataSource.getRangeList();
    }

    /**
     * @return a set containing the valid cells which should be drawn
     */
    public final Set getCellsToDraw()
    {
        return cellsToDraw;
    }

    /**
     * Performs some layout-dependent initializations
     */
    public final void resetLayout()
    {
        cellDataSource.setViewWidth(getViewWidth());
        cellDataSource.setViewHeight(getViewHeight());

        cellDataSource.refreshColumnLayout();
        cellDataSource.refreshRowLayout();
        cellDataSource.refreshCellLayout();

        clearCellCache();
        // The layout is marked valid only after refreshing the column, row and cell layout and
        // clearing cached images.
        cellDataSource.setLayoutValid(true);
    }

    /**
     * Scrolls the sheet to the given row
     * @param row row to scroll to
     */
    public final void scrollToRow(int row)
    {
        scrollY = clampScrollY(row, scrollY, maxScrollY);
        // Listeners are notified in the loop's update clause; the x offset is reported as 0 for a
        // row-only scroll.
        for (Iterator iterator = scrollListeners.iterator(); iterator.hasNext(); ((ScrollListener) iterator.next()).onScroll(0, scrollY))
        {
        }
        updateVisibleCells();
    }

    /**
     * @return the maximum scroll position along the Y-axis
     */
    @Override
    public final int getMaxScrollY()
    {
        return maxScrollY;
    }

    /**
     * @param row row of the cell whose formula needs recalculating
     * @param column column of the cell whose formula needs recalculating
     */
    public final void recalculateCell(int row, int column)
    {
        if (cellDataSource.getWorkbook().getChangeTracker() != null)
        {
            // The change tracker is reset before recalculation so it holds only the cells this run
            // changes.
            cellDataSource.getWorkbook().getChangeTracker().reset();
        }
        startRecalculation(new CellCoord(row, column, cellDataSource.getSheetIndex()));
    }

    /**
     * @param row row of the cell to be set
     * @param column column of the cell to be set
     * @param text text of the cell to be set
     */
    public final void setCellText(int row, int column, String text)
    {
        Cell cellData = cellDataSource.getCellAt(row, column);
        // The action keeps both the old value and the new text and is added to the history before
        // it runs.
        SheetAction action = ActionsFactory.getInstance().createSetCellText(new CellCoord(row, column, cellDataSource.getSheetIndex()), cellData == null ? null : cellData.getValue(), text, cellDataSource.getSheetIndex(), false);
        if (action != null)
        {
            UndoRedoContainer.getInstance().add(action);
            action.execute();
            if (actionListener != null)
            {
                actionListener.onActionResult(action);
            }
        }
    }

    /**
     * @param listener <code>ScrollListener</code> to add
     */
    public final void addScrollListener(ScrollListener listener)
    {
        scrollListeners.add(listener);
    }

    @Override
    public final void commitCellText(int row, int column, String tempText)
    {
        setCellText(row, column, tempText);
    }

    /**
     * @param header new value of rowHeader property
     */
    public final void setRowHeader(HeaderView header)
    {
        rowHeader = header;
    }

    /**
     * @param rect cell rect to be filled
     * @param row row of the cell whose rect needs to be ascertained
     * @param column column of the cell whose rect needs to be ascertained
     * @param checkMerge whether to check for merged cell coordinates
     */
    public final void fillCellRect(Rect rect, int row, int column, boolean checkMerge)
    {
        int left = -1;
        int top = -1;
        int right = -1;
        int bottom = -1;
        if (checkMerge && isMergedCell(row, column))
        {
            row = anchorRow(row, column);
            column = anchorColumn(row, column);
            int rowspan = getMergeRowSpan(row, column);
            int colspan = getMergeColumnSpan(row, column);
            left = getColumnX(column);
            top = getRowY(row);
            right = getColumnX(column + colspan);
            bottom = getRowY(row + rowspan);
        }
        else
        {
            left = getColumnX(column);
            top = getRowY(row);
            right = getColumnX(column + 1);
            bottom = getRowY(row + 1);
        }
        rect.left = left - scrollX;
        rect.top = top - scrollY;
        rect.right = right - scrollX;
        rect.bottom = bottom - scrollY;
    }

    /**
     * @return the height of the region available for cell display
     */
    public final int getViewHeight()
    {
        return sheetControl.getSheetGrid().getHeight() - columnHeader.getVisibleHeight();
    }

    /**
     * @param y y-coordinate of a point the row of which is needed
     * @return row index at the given Y-position
     */
    public final int rowAt(int y)
    {
        return cellDataSource.getRowAt(y);
    }

    /**
     * @param row row index given for which to find the anchor column
     * @param column column index given for which to find the anchor column
     * @return the anchor column of the current merged cell
     */
    public final int anchorColumn(int row, int column)
    {
        return cellDataSource.getMergeStartCol(row, column);
    }

    /**
     * @return secondary range list
     */
    public final List getSecondaryRangeList()
    {
        return cellDataSource.getSecondaryRangeList();
    }

    /**
     * @return the set of cells that overflow and need clipping
     */
    public final Set getOverflowCells()
    {
        return overflowCells;
    }

    /**
     * Recomputes the scroll bounds
     */
    public final void updateScrollBounds()
    {
        computeScrollBounds();
    }

    /**
     * Scrolls the cell grid onto the given column
     * @param column column to scroll to
     */
    public final void scrollToColumn(int column)
    {
        scrollX = clampScrollX(column, scrollX, maxScrollX);
        // The y offset is reported as 0 for a column-only scroll.
        for (Iterator iterator = scrollListeners.iterator(); iterator.hasNext(); ((ScrollListener) iterator.next()).onScroll(scrollX, 0))
        {
        }
        updateVisibleCells();
    }

    /**
     * @return x location for scrolling
     */
    @Override
    public final int getScrollX()
    {
        return scrollX;
    }

    /**
     * Scrolls the sheet to the given cell coordinate
     * @param row row to scroll to
     * @param col column to scroll to
     */
    public final void scrollToCell(int row, int col)
    {
        // Both axes are clamped before listeners are told, so they see one combined move.
        scrollX = clampScrollX(col, scrollX, maxScrollX);
        scrollY = clampScrollY(row, scrollY, maxScrollY);
        for (Iterator iterator = scrollListeners.iterator(); iterator.hasNext(); ((ScrollListener) iterator.next()).onScroll(scrollX, scrollY))
        {
        }
        updateVisibleCells();
    }

    @Override
    public final int getScrollY()
    {
        return scrollY;
    }

    /**
     * @param header new value of columnHeader property
     */
    public final void setColumnHeader(HeaderView header)
    {
        columnHeader = header;
    }

    /**
     * @param coordinates cross-thread safe cell image cache invalidation request
     */
    public final void refreshCell(CellCoord coordinates)
    {
        if (cellRenderer != null)
        {
            synchronized (drawLock)
            {
                cellRenderer.invalidateCell(coordinates.row, coordinates.column);
            }
        }
    }

    /**
     * @return whether the data source is missing or not loaded
     */
    public final boolean isNotLoaded()
    {
        return (cellDataSource == null) || !cellDataSource.isLoaded();
    }

    /**
     * @param r the cell row to be checked
     * @param c the cell column coordinate to be checked
     * @return whether the given coordinate is inside a merge
     */
    public final boolean isMergedCell(int r, int c)
    {
        return cellDataSource.isMerged(r, c);
    }

    /**
     * @param crd coordinate whose presence on sheet to be examined
     * @return whether the given cell coordinate is actually drawn
     */
    @Override
    public final boolean isCellDrawn(CellCoord crd)
    {
        return cellsToDraw.contains(crd) || mergedCells.contains(crd);
    }

    /**
     * @return the currently selected row
     */
    public final int getSelectedRow()
    {
        return cellDataSource != null ? cellDataSource.getSelectedRow() : 0;
    }

    /**
     * @param column column whose position is desired
     * @return the coordinate of the given column
     */
    public final int getColumnX(int column)
    {
        return cellDataSource.getColumnPosition(column);
    }

    /**
     * @param row row of the cell whose merge row end is requested
     * @param column column of the cell whose merge row end is requested
     * @return row end of the merged cell
     */
    public final int getMergeRowEnd(int row, int column)
    {
        return cellDataSource.getMergeEndRow(row, column);
    }

    /**
     * @return tertiary range list
     */
    public final List getTertiaryRangeList()
    {
        return cellDataSource.getTertiaryRangeList();
    }

    /**
     * @return the set of cell coordinates which are merged
     */
    public final Set getMergedCells()
    {
        return mergedCells;
    }

    /**
     * Recompute scroll bounds based on current zoom
     */
    public final void computeScrollBounds()
    {
        int lastcol = 0;
        // An empty sheet is treated as having column 0 so lastcol + 1 stays a valid position
        // lookup.
        if (cellDataSource.getColumnCount() > 0)
        {
            lastcol = cellDataSource.getColumnCount() - 1;
        }

        int lastrow = 0;
        if (cellDataSource.getRowCount() > 0)
        {
            lastrow = cellDataSource.getRowCount() - 1;
        }

        // Columns past the last used one up to the format maximum are counted at default width
        // scaled by zoom, plus one pixel each; e.g. 10 spare columns at width 64 and zoom 1.5 add
        // 96*10+10 = 970 px.
        int colspillover = cellDataSource.getMaxColumnCount() - lastcol - 1;
        int rowspillover = cellDataSource.getMaxRowCount() - lastrow - 1;


        int increment = (int) (cellDataSource.getDefaultColumnWidth() * getZoomFactor()) * colspillover;
        // The view width is subtracted so the maximum offset leaves the last column flush with the
        // right edge; a sheet smaller than the view can make this negative.
        maxScrollX = cellDataSource.getColumnPosition(lastcol + 1) + increment + colspillover - getViewWidth();

        increment = (int) (cellDataSource.getDefaultRowHeight() * getZoomFactor()) * rowspillover;
        maxScrollY = cellDataSource.getRowPosition(lastrow + 1) + increment + rowspillover - getViewHeight();
    }

    /**
     * @param mode new render mode
     */
    public final void setRenderMode(int mode)
    {
        if (cellRenderer != null)
        {
            synchronized (drawLock)
            {
                cellRenderer.setRenderMode(mode);
            }
        }
    }

    /**
     * Scroll by the given amount of pixels
     * @param horizontal horizontal pixel amount
     * @param vertical vertical pixel amount
     */
    public final void scrollBy(int horizontal, int vertical)
    {
        scrollX = scrollX + horizontal;
        scrollY = scrollY + vertical;

        // Upper bounds are applied before the zero floor, so a negative maximum from a small sheet
        // still ends at 0.
        if (scrollX > maxScrollX)
        {
            scrollX = maxScrollX;
        }

        if (scrollY > maxScrollY)
        {
            scrollY = maxScrollY;
        }

        if (scrollX < 0)
        {
            scrollX = 0;
        }

        if (scrollY < 0)
        {
            scrollY = 0;
        }
        // Moves of one pixel or less on both axes change the offset silently, without notifying
        // listeners or refreshing.
        if ((Math.abs(horizontal) > 1) || (Math.abs(vertical) > 1))
        {
            for (Iterator iterator = scrollListeners.iterator(); iterator.hasNext(); ((ScrollListener) iterator.next()).onScroll(scrollX, scrollY))
            {
            }
            postRefresh();
        }
    }

    /**
     * @return the currently selected column
     */
    public final int getSelectedColumn()
    {
        return cellDataSource != null ? cellDataSource.getSelectedColumn() : 0;
    }

    /**
     * @param row row whose coordinate is desired
     * @return the coordinate of the given row
     */
    public final int getRowY(int row)
    {
        return cellDataSource.getRowPosition(row);
    }

    /**
     * @param row row of the cell whose merge column end is requested
     * @param column column of the cell whose merge column end is requested
     * @return column end of the merged cell
     */
    public final int getMergeColumnEnd(int row, int column)
    {
        return cellDataSource.getMergeEndCol(row, column);
    }

    /**
     * Walks the listener list; no callback is made.
     */
    public final void notifyBeforeScroll()
    {
        if (listeners != null)
        {
            // Steps over every listener without calling anything on it.
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                iterator.next();
            }

        }
    }

    /**
     * @param x x-coordinate of a point the column of which is to be set
     */
    public final void setPreviousColumn(int x)
    {
        previousColumn = cellDataSource.getColumnAt(x);
    }

    /**
     * Scrolls the x and y by given x and y parameter respectively
     * @param x x parameter to be scrolled to
     * @param y y parameter to be scrolled to
     */
    public final void scrollAndRefresh(int x, int y)
    {
        scrollBy(x, y);
        // The inline editor is hidden before the refresh so it does not stay over a cell that has
        // moved.
        sheetControl.positionEditorHidden();
        postRefresh();
    }

    /**
     * @return width of the row header
     */
    public final int getRowHeaderSize()
    {
        return rowHeader.getHeaderWidth();
    }

    /**
     * @param row row of the cell whose merge column span is requested
     * @param column column of the cell whose merge column span is requested
     * @return column span of the given merged cell
     */
    public final int getMergeColumnSpan(int row, int column)
    {
        return cellDataSource.getMergeColumnSpan(row, column);
    }

    /**
     * Walks the listener list; no callback is made.
     */
    public final void notifyAfterScroll()
    {
        if (listeners != null)
        {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                iterator.next();
            }

        }
    }

    /**
     * @param y y-coordinate of a point the row of which is to be set
     */
    public final void setPreviousRow(int y)
    {
        // Stores the row under a position, not the selected row.
        previousRow = cellDataSource.getRowAt(y);
    }

    /**
     * @param row row of the cell whose merge row span is requested
     * @param column column of the cell whose merge row span is requested
     * @return row span of the given merged cell
     */
    public final int getMergeRowSpan(int row, int column)
    {
        return cellDataSource.getMergeRowSpan(row, column);
    }

    /**
     * @return height of the column header
     */
    public final int getColumnHeaderSize()
    {
        return columnHeader.getHeaderHeight();
    }

    /**
     * Notifies listeners that scrolling started
     */
    public final void notifyScrollStarted()
    {
        if (listeners != null)
        {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                // Every entry of listeners must be a ScrollStateListener or the cast fails.
                ScrollStateListener listener = (ScrollStateListener) iterator.next();
                listener.onScrollStarted();
            }
        }
    }

    /**
     * Notifies listeners that scrolling finished
     */
    public final void notifyScrollFinished()
    {
        if (listeners != null)
        {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                ScrollStateListener listener = (ScrollStateListener) iterator.next();
                listener.onScrollFinished();
            }
        }
    }

    /**
     * @return the measure of row header separators
     */
    public final int getRowHeaderMargin()
    {
        return rowHeader.getSeparatorWidth();
    }

    /**
     * Notifies listeners that scrolling finished
     */
    public final void notifyScrollEnded()
    {
        if (listeners != null)
        {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                ScrollStateListener listener = (ScrollStateListener) iterator.next();
                // This calls onScrollFinished, the same callback as notifyScrollFinished.
                listener.onScrollFinished();
            }
        }
    }

    /**
     * @return the measure of column header separators
     */
    public final int getColumnHeaderMargin()
    {
        return columnHeader.getSeparatorHeight();
    }

    /**
     * Updates the formula bar with current cell text.
     */
    public final void updateBarText()
    {
        if (barControl != null)
        {
            String cellText = getCurrentCellText();
            barControl.updateCellText(cellText);
        }
    }

    /**
     * Requests focus for the sheet grid
     */
    public final void requestSheetFocus()
    {
        if (sheetControl != null)
        {
            sheetControl.requestSheetFocus();
        }
    }

    /**
     * @return the maximum scroll position along the X-axis
     */
    @Override
    public final int getMaxScrollX()
    {
        return maxScrollX;
    }

 
    /**
     * Asks the sheet control to refresh its display
     */
    public final void postRefresh()
    {
        if (sheetControl != null)
        {
            sheetControl.refreshSheet();
        }
    }

    /**
     * @return whether the position lies past the visible amount or the index past the last one
     */
    private static boolean isBeyondViewport(int axisPosition, int viewAmount, int current, int last)
    {
        return ((axisPosition >= viewAmount) || (current > last));
    }



    /**
     * update the first and last visible column/row and determine cells to draw
     */
    public final void updateVisibleCells()
    {
        int viewwidth = getViewWidth();
        int viewheight = getViewHeight();
        int fcol = columnAt(scrollX);
        int frow = rowAt(scrollY);
        firstVisibleColumn = fcol;
        firstVisibleRow = frow;

        int lcol = columnAt(scrollX + viewwidth);
        int lrow = rowAt(scrollY + viewheight);
        lastVisibleColumn = lcol;
        lastVisibleRow = lrow;
        cellDataSource.lastVisibleRow = lrow;
        cellDataSource.lastVisibleColumn = lcol;

        // The draw sets are rebuilt only when the visible range differs from the cached one, but
        // the cached bounds are never written here, so every call rebuilds them.
        if ((fcol != cachedFirstColumn) || (frow != cachedFirstRow) || (lcol != cachedLastColumn) || (lrow != cachedLastRow))
        {
            int col;
            int currentcolumnwidth;            
            boolean mergedcells = cellDataSource.hasMerges();

            // All four sets are cleared together so a cell appears in at most one of them for the
            // current viewport; readers on other threads see them through synchronized wrappers.
            hiddenCells.clear();
            cellsToDraw.clear();
            overflowCells.clear();
            mergedCells.clear();

            CellCoord checkCoordinates = null;
            CellCoord currentCellData;
            CellImage cellSnapShot;
            int overflowleftbound;
            int textwidth;
            int sheetIndex;
            int startrow = 0;
            int startcolumn = 0;

            int maxcolumn = cellDataSource.getColumnCount() - 1;
            int maxrow = cellDataSource.getRowCount() - 1;

            // Rows are walked from the first visible row until the row's top edge, relative to
            // scrollY, reaches the view height or the row index passes the last used row; an empty
            // sheet (row count 0) gives maxrow -1, so no row is visited.
            for (int row = frow; !isBeyondViewport(getRowY(row) - scrollY, viewheight, row, maxrow); row++)
            {
                for (col = fcol; ; col++)
                {
                    if (col == fcol)
                    {
                        // look up to nine columns to the left for a cell whose text spills into the first visible column
                        int stepoutbound = 0;
                        int columnleft = getColumnX(col) - scrollX;
                        checkCoordinates = null;
                        // At most nine columns to the left are checked (stepoutbound reaches 10 on
                        // the tenth step); the search stops at the first cell with a non-empty
                        // picture, whether or not it spills, so a nearer empty-width picture never
                        // hides one further left.
                        for (int pcol = col - 1; pcol >= 0 && ++stepoutbound != 10; pcol--)
                        {
                            CellCoord candidate = new CellCoord(row, pcol, cellDataSource.getSheetIndex());
                            cellSnapShot = getCellImage(candidate);
                            if ((cellSnapShot != null) && (cellSnapShot.getPicture() != null) && (cellSnapShot.getPicture().getWidth() != 0))
                            {
                                overflowleftbound = (getColumnX(pcol) - scrollX) + cellSnapShot.getPicture().getWidth();
                                // The cell counts as spilling only if its picture's right edge
                                // passes the left edge of the first visible column; e.g. a cell at
                                // screen x -80 with a 120 px wide picture ends at 40, past a
                                // column edge at 20.
                                if (overflowleftbound > columnleft)
                                {
                                    checkCoordinates = candidate;
                                }
                                break;
                            }
                        }

                        if (checkCoordinates != null)
                        {
                            startrow = checkCoordinates.row;
                            startcolumn = checkCoordinates.column;
                            overflowCells.add(new CellCoord(startrow, startcolumn, cellDataSource.getSheetIndex()));
                        }
                    }

                    // Checked after the spill search so the leftward lookup runs even when the
                    // first visible column is already past the view or past the last used column.
                    if (isBeyondViewport(getColumnX(col) - scrollX, viewwidth, col, maxcolumn))
                    {
                        break;
                    }

                    // Width excludes the one-pixel grid line, so text exactly as wide as the
                    // column interior is still drawn in place rather than treated as overflow.
                    currentcolumnwidth = getColumnX(col + 1) - getColumnX(col) - 1;

                    sheetIndex = cellDataSource.getSheetIndex();
                    currentCellData = new CellCoord(row, col, sheetIndex);
                    textwidth = 0;

                    if (cellDataSource.hasContent(currentCellData))
                    {
                        cellSnapShot = getCellImage(currentCellData);
                        Picture texture = cellSnapShot != null ? cellSnapShot.getPicture() : null;
                        textwidth = texture != null ? texture.getWidth() : 0;
                    }

                    // Hidden-row and hidden-column lists and zero sizes are both checked; a
                    // zero-height row or zero-width column counts as hidden even when it is not in
                    // the hidden list.
                    if (cellDataSource.getHiddenRows(sheetIndex).contains(row) || cellDataSource.getHiddenColumns(sheetIndex).contains(col) || cellDataSource.getRowHeight(row) == 0 || cellDataSource.getColumnWidth(col) == 0)
                    {
                        hiddenCells.add(currentCellData);
                    }
                    else if (mergedcells && isMergedCell(row, col))
                    {
                        // Merged parts are stored by their anchor coordinate, so the linked set
                        // keeps one entry per merge however many of its cells are visible.
                        mergedCells.add(new CellCoord(anchorRow(row, col), anchorColumn(row, col), cellDataSource.getSheetIndex()));
                    }
                    else
                    {
                        // A cell whose picture is wider than its column goes to the overflow set
                        // instead of the plain draw set.
                        if (textwidth > currentcolumnwidth)
                        {
                            overflowCells.add(currentCellData);
                        }
                        else
                        {
                            cellsToDraw.add(currentCellData);
                        }
                    }
                }
            }
        }
    }

    /**
     * @return the previously selected column
     */
    public final int getPreviousColumn()
    {
        return previousColumn;
    }

    /**
     * Cross-thread-safe cached cell cleanup
     */
    public final void clearCellCache()
    {
        if (cellRenderer != null)
        {
            synchronized (drawLock)
            {
                cellRenderer.clearCache();
            }
        }
    }

    /**
     * @return the previously selected row
     */
    public final int getPreviousRow()
    {
        return previousRow;
    }

    /**
     * Synchronise header recalculations
     */
    public final void resetHeaders()
    {
        // Renderer invalidation is locked; the header resets run outside the lock.
        synchronized (drawLock)
        {
            cellRenderer.invalidateAll();
        }
        rowHeader.reset();
        columnHeader.reset();
    }

    /**
     * Invalidates the cell renderer's cache
     */
    public final void invalidateRenderer()
    {
        synchronized (drawLock)
        {
            cellRenderer.invalidateAll();
        }
    }

    /**
     * @param event key event to be handled
     * @return Handles the event if required,returns false if not
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Any non-arrow key asks for sheet focus first, even when the data source is not loaded.
        if (!isNavigationKey(keyCode))
        {
            requestSheetFocus();
        }

        if (isNotLoaded())
        {
            return false;
        }

        return handleKey(view, keyCode, event.getAction(), event);
    }

    /**
     * Clears the contents of the inline editor
     */
    public final void clearInlineEditor()
    {
        sheetControl.getInputBar().setStyledText("");
    }

    /**
     * Sends message 86 to the activity's handler
     */
    @Override
    public final void onRenderStarted()
    {
        Message m = new Message();
        m.what = 86;
        // Render callbacks may come from a rendering thread, so state is passed through the
        // activity handler.
        activity.getHandler().sendMessage(m);
    }

    /**
     * Sends message 87 to the activity's handler and invalidates the sheet view
     */
    @Override
    public final void onRenderFinished()
    {
        Message m = new Message();
        m.what = 87;
        activity.getHandler().sendMessage(m);
        // postInvalidate is used so the redraw request works from a non-UI thread.
        sheetControl.getSheetGrid().postInvalidate();
    }

    /**
     * @param key      received key
     * @param action   some value from <code>KeyEvent</code>
     * @return whether the event was consumed
     */
    public final boolean handleKey(View view, int key, int action, KeyEvent event)
    {
        int lastvalidcolumn = cellDataSource.getColumnCount() - 1;
        int lastvalidrow = cellDataSource.getRowCount() - 1;
        int select_col;
        int select_row;

        // the moving end of the selection depends on the selection mode
        if (cellDataSource.getSelectionMode() == 4)
        {
            select_col = cellDataSource.getSelectionRange().lastColumn;
            select_row = cellDataSource.getSelectedRow();
        }
        else if (cellDataSource.getSelectionMode() == 3)
        {
            select_col = cellDataSource.getSelectedColumn();
            select_row = cellDataSource.getSelectionRange().lastRow;
        }
        else if (cellDataSource.getSelectionMode() == 2)
        {
            select_col = cellDataSource.getSelectionRange().lastColumn;
            select_row = cellDataSource.getSelectionRange().lastRow;
        }
        else
        {
            select_col = cellDataSource.getSelectedColumn();
            select_row = cellDataSource.getSelectedRow();
        }
        // Keys record the cell moved from, before any change to the selection.
        previousColumn = select_col;
        previousRow = select_row;

        int currentrow;
        int currentcolumn;
        boolean handled;

        switch (action)
        {
            case KeyEvent.ACTION_DOWN:
            case KeyEvent.ACTION_MULTIPLE:
                switch (key)
                {
                    case KeyEvent.KEYCODE_BACK :
                        if (sheetControl.activity.getEditPanel().getVisibility() == View.VISIBLE)
                        {
                            barControl.cancel();
                            return true;
                        }
                        return false;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        currentcolumn = select_col;
                        if (cellDataSource.hasMerges() && cellDataSource.isMerged(select_row, select_col))
                        {
                            // From inside a merge the cursor jumps past the merge edge in one
                            // step; hidden rows beyond it are not skipped on this path.
                            currentrow = cellDataSource.getMergeStartRow(select_row, select_col) - 1;
                            break;
                        }
                        currentrow = select_row;
                        // Hidden rows are skipped; a result below 0 restores the start row so the
                        // cursor stays put.
                        do
                        {
                            --currentrow;
                        } while (cellDataSource.isRowHidden(currentrow));

                        if (currentrow < 0)
                        {
                            currentrow = select_row;
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        currentcolumn = select_col;
                        if (cellDataSource.hasMerges() && cellDataSource.isMerged(select_row, select_col))
                        {
                            currentrow = cellDataSource.getMergeEndRow(select_row, select_col) + 1;
                            break;
                        }
                        currentrow = select_row;
                        do
                        {
                            ++currentrow;
                        } while (cellDataSource.isRowHidden(currentrow));

                        // The row limit depends on the file format flag; past it the cursor stays
                        // on the current row.
                        if (currentrow > (cellDataSource.isExcel2007 ? 1048576 : 65536))
                        {
                            currentrow = select_row;
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        currentrow = select_row;
                        if (cellDataSource.hasMerges() && cellDataSource.isMerged(select_row, select_col))
                        {
                            currentcolumn = cellDataSource.getMergeStartCol(select_row, select_col) - 1;
                            break;
                        }
                        currentcolumn = select_col;
                        do
                        {
                            --currentcolumn;
                        } while (cellDataSource.isColumnHidden(currentcolumn));

                        if (currentcolumn < 0)
                        {
                            currentcolumn = select_col;
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        currentrow = select_row;
                        if (cellDataSource.hasMerges() && cellDataSource.isMerged(select_row, select_col))
                        {
                            currentcolumn = cellDataSource.getMergeEndCol(select_row, select_col) + 1;
                            break;
                        }
                        currentcolumn = select_col;
                        do
                        {
                            ++currentcolumn;
                        } while (cellDataSource.isColumnHidden(currentcolumn));

                        // The column limit depends on the format as well; past it the column is
                        // left unchanged.
                        if (currentcolumn > (cellDataSource.isExcel2007 ? 16384 : SpreadsheetLimits.MAX_2003_COLUMN_NUM))
                        {
                            currentcolumn = select_col;
                        }
                        break;

                    default:
                        // Printable, modifier and delete keys open the inline editor and feed it
                        // the key, provided its text field exists.
                        if ((event != null) && (event.isPrintingKey() || KeyEvent.isModifierKey(key) || (key == KeyEvent.KEYCODE_DEL)) && (sheetControl.getInputBar().editor != null))
                        {
                            sheetControl.positionEditorAndShow();
                            sheetControl.getInputBar().startEditing();
                            sheetControl.getInputBar().editor.onKeyDown(key, event);
                            sheetControl.getInputBar().syncTextToBar();
                            sheetControl.getInputBar().onKey(view, key, event);
                            sheetControl.getInputBar().editor.setCursorVisible(true);
                            return true;
                        }

                        return false;
                }
                break;

            // Key releases are never consumed.
            case KeyEvent.ACTION_UP:
                return false;

            default:
                currentrow = select_row;
                currentcolumn = select_col;
                break;
        }

        // Out-of-range moves are floored at 0 but not capped at the upper end; the event still
        // counts as handled and no selection or scroll takes place.
        if ((currentcolumn < 0) || (currentrow < 0) || (currentcolumn > lastvalidcolumn) || (currentrow > lastvalidrow))
        {
            if (currentcolumn < 0)
            {
                Logger.getLogger().verbose("TESTPOINT: FIRST_COLUMN_REACHED");
                currentcolumn = 0;
            }

            if (currentrow < 0)
            {
                Logger.getLogger().verbose("TESTPOINT: FIRST_ROW_REACHED");
                currentrow = 0;
            }

            if (currentcolumn > lastvalidcolumn)
            {
                Logger.getLogger().verbose("TESTPOINT: LAST_COLUMN_REACHED");
            }

            if (currentrow > lastvalidrow)
            {
                Logger.getLogger().verbose("TESTPOINT: LAST_ROW_REACHED");
            }

            handled = true;
        }
        else if ((currentrow == select_row) && (currentcolumn == select_col))
        {
            handled = true;
        }
        else
        {
            if (cellDataSource.isExtendingSelection())
            {
            	CellRange pos = cellDataSource.getSelectionRange();
            	if (cellDataSource.getSelectionMode() == 4){
            		pos.setLastColumn(currentcolumn);
            	}
            	else if(cellDataSource.getSelectionMode() == 3){
            		pos.setLastRow(currentrow);
            	}
            	else if(cellDataSource.getSelectionMode() == 2){
            		pos.setLastRow(currentrow);
            		pos.setLastColumn(currentcolumn);
            		if (cellDataSource.hasMerges())
            		{
            			List merges = cellDataSource.getMergedRegions();
            			if (merges != null)
            			{
            				CellRange newpos = new CellRange(pos);
            				for (Iterator iter = merges.iterator(); iter.hasNext();)
            				{
            					CellRange merge = (CellRange) iter.next();
            					// Since ranges account for cell coordinate from (0,0), a shift is required
            					
            					CellRange mergesection = merge.getBounds();
            					
            					// Merge bounds are shifted by one to the zero-based coordinates
            					// the selection uses.
            					CellRange regularMerge  = new CellRange(mergesection.firstRow - 1, mergesection.firstColumn - 1, mergesection.lastRow - 1 , mergesection.lastColumn - 1, pos.sheetIndex);

            					// Each overlapping merge widens the selection so it is never
            					// partly covered; the direction checks keep a selection dragged up
            					// or left extended in that direction.
            					if (newpos.intersects(regularMerge))
            					{
            						int firstRow = (newpos.firstRow <= newpos.lastRow) ? Math.min(newpos.firstRow, regularMerge.firstRow) : Math.max(newpos.firstRow, regularMerge.lastRow);
            						int firstColumn = (newpos.firstColumn <= newpos.lastColumn) ? Math.min(newpos.firstColumn, regularMerge.firstColumn) : Math.max(newpos.firstColumn, regularMerge.lastColumn);
            						int lastRow = (newpos.firstRow <= newpos.lastRow) ? Math.max(newpos.lastRow, regularMerge.lastRow) : Math.min(newpos.lastRow, regularMerge.firstRow);
            						int lastColumn = (newpos.firstColumn <= newpos.lastColumn) ? Math.max(newpos.lastColumn, regularMerge.lastColumn) : Math.min(newpos.lastColumn, regularMerge.firstColumn);
            						newpos = new CellRange(firstRow, firstColumn, lastRow, lastColumn, pos.sheetIndex);
            					}
            				}

            				pos = newpos;
            			}
            		}
            	}
                
                cellDataSource.setSelectionRange(pos);
            }
            else
            {
                cellDataSource.selectCell(currentrow, currentcolumn);
            }
            
            // Scrolling follows the new cursor cell, not the anchor of the extended range.
            scrollToCell(currentrow, currentcolumn);

            postRefresh();

            updateBarText();

            if (isNavigationKey(key))
            {
                Logger.getLogger().verbose("TESTPOINT: displayed cells [" + firstVisibleColumn + ":" + firstVisibleRow + ":" + lastVisibleColumn + ":" + lastVisibleRow + "]");
            }

            handled = true;
        }
        return handled;
    }

    /**
     * @param key key whose status needs to be checked
     * @return whether the key is a directional pad key
     */
    public static boolean isNavigationKey(int key)
    {
        return ((key == KeyEvent.KEYCODE_DPAD_LEFT) || (key == KeyEvent.KEYCODE_DPAD_RIGHT) || (key == KeyEvent.KEYCODE_DPAD_UP) || (key == KeyEvent.KEYCODE_DPAD_DOWN));
    }

    /**
     * Trims the data source's cell cache
     */
    public final void clearCachedCells()
    {
        // Trims to 0, dropping every cached cell in the data source.
        cellDataSource.trimCache(0);
    }

    /**
     * Walks the listener list; no callback is made.
     */
    public final void notifyListeners()
    {
        if (listeners != null)
        {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                iterator.next();
            }

        }
    }

    /**
     * Handles touch event from sheet view
     *
     * @param event the touch event
     */
    public final void handleTouch(MotionEvent event)
    {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
 
        //using velocity tracker for determining panning along either axis
        if (velocityTracker == null) {
            // One tracker lives from the first event until ACTION_UP recycles it.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
  
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // The event object itself is kept, not a copy.
                touchDownEvent = event;
                downX = (int) x;
                downY = (int) y;

                if (scroller != null && !scroller.isFinished()) {
                    // Stop an ongoing fling.
                    scroller.abortAnimation();
                }

                lastTouchX = x;
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_MOVE: {
                // Keep an axis still when its velocity is low or the drag is within 34 degrees of the other axis
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getXVelocity();
                int yVelocity = (int) velocityTracker.getYVelocity();
                float x1 = x;
                float y1 = y;
                // A slow or steep horizontal component freezes x at the last point so the drag
                // pans only vertically.
                if (Math.abs(xVelocity) < ViewConfiguration.getMinimumFlingVelocity() ||
                        angleToYAxis(xVelocity, yVelocity) <= 34) {
                    x1 = lastTouchX;
                }
                velocityTracker.computeCurrentVelocity(1000);
                xVelocity = (int) velocityTracker.getXVelocity();
                yVelocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(yVelocity) < ViewConfiguration.getMinimumFlingVelocity() ||
                        angleToXAxis(xVelocity, yVelocity) <= 34) {
                    y1 = lastTouchY;
                }

                int deltaX = (int) (lastTouchX - x1);
                int deltaY = (int) (lastTouchY - y1);
                //ignore minuscule finger drags
                lastTouchX = x1;
                lastTouchY = y1;
                // Moves of four pixels or less are ignored, and the last point is still advanced,
                // so slow drags can keep stepping under that threshold.
                boolean doScroll =  (Math.abs(deltaX) > 4 || Math.abs(deltaY) > 4);
                if (doScroll) {
                    scrollBy(deltaX, deltaY);
                    if (sheetControl.getInputBar().editor.isShown())
                    {
                        sheetControl.positionEditorHidden();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:

                upX = (int) x;
                upY = (int) y;

                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getXVelocity();
                int yVelocity = (int) velocityTracker.getYVelocity();

                // A fling needs either axis velocity above the minimum; after that, either axis
                // within 34 degrees of the other is zeroed.
                if (Math.abs(xVelocity) > ViewConfiguration.getMinimumFlingVelocity() ||
                        Math.abs(yVelocity) > ViewConfiguration.getMinimumFlingVelocity()) {
                    // Fling in the direction opposite to the finger movement.
                    xVelocity = -xVelocity;
                    yVelocity = -yVelocity;
                    // If the finger drag direction is within 34 degrees of an axis, ignore the other axis.
                    if (angleToYAxis(xVelocity, yVelocity) <= 34) {
                        xVelocity = 0;
                    }

                    if (angleToXAxis(xVelocity, yVelocity) <= 34) {
                        yVelocity = 0;
                    }

                    // The Scroller is bounded to 0..max on both axes; the timer task applies its
                    // positions every 100 ms.
                    scroller.fling(scrollX, scrollY, xVelocity, yVelocity, 0, maxScrollX,
                            0, maxScrollY);

                    // scrollTimer may be replaced from elsewhere through replaceScrollTimer, so it
                    // is read under timerLock.
                    synchronized (timerLock) {
                        scrollTimer.scheduleAtFixedRate(new FlingScrollTask(this), 100L, 100L);
                    }
                } else if (Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10) {
                    // Touch points are turned into sheet positions by adding the scroll offsets.
                    int row = cellDataSource.getRowAt((int) (y + scrollY));
                    int column = cellDataSource.getColumnAt((int) (x + scrollX));
                    if (!isHiddenCell(row, column)) {
                        selectCell(row, column, true);
                    }
                }

                //if the top left cell of the scroll position is outside the selection, make it active
                   int presentcolumn = cellDataSource.getColumnAt(scrollX);
                   int presentrow = cellDataSource.getRowAt(scrollY);
                if (!sheetControl.isLongPressedCell(presentrow,presentcolumn ))
                {
                    cellDataSource.setActiveColumn(presentcolumn );
                    cellDataSource.setActiveRow(presentrow );
                }
                if (sheetControl.getInputBar().editor.isShown()) {
                    // Cell types 4 and 5 open the date or time dialog; any other type shows the
                    // inline editor with the active cell's edit text.
                    if (sheetControl.getActiveCellType() == 4) {
                        sheetControl.showDateOrTimeDialog();
                    } else if (sheetControl.getActiveCellType() == 5) {
                        sheetControl.showDateOrTimeDialog();
                    } else {
                        requestSheetFocus();
                        sheetControl.positionInlineEditorWithFocus();
                        Cell activeCell = getCell(new CellCoord(getSelectedRow(), getSelectedColumn(), cellDataSource.getSheetIndex()));
                        sheetControl.getInputBar().setStyledText(activeCell.getEditText());
                        sheetControl.getInputBar().editor.setCursorVisible(true);
                        sheetControl.getInputBar().editor.requestFocus();
                        sheetControl.getInputBar().editor.invalidate();
                        sheetControl.refreshSheet();
                    }
                }


                //recycling touch tracker velocity and touch point information.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
               }

                break;
        }

    }

    private void selectCell(int row, int col, boolean doFormulaEdit)
    {
        // A merged cell is selected through its anchor; the column lookup uses the
        // already-resolved anchor row.
        if (cellDataSource.hasMerges() && cellDataSource.isMerged(row, col))
        {
            row = cellDataSource.getMergeStartRow(row, col);
            col = cellDataSource.getMergeStartCol(row, col);
        }

        if (DeviceFeatures.hasStaticActionBar && (activity != null) && (activity instanceof Quicksheet))
        {
            ((Quicksheet) activity).updateActionBar();
        }

        FormulaEditHelper.prepare(barControl.getFormulaField(), cellDataSource.getWorkbook());

        String strFormula = sheetControl.getInputBar().getText();
        FormulaParser sharedFormulaHandler = new FormulaParser(activity);
        // A tap while a formula is being typed in the inline editor goes to formula editing, then
        // selects the cell again with formula editing off, so this recursion is at most one level
        // deep.
        if ( doFormulaEdit &&
                !sheetControl.isEditMode() && sheetControl.getInputBar().editor.isShown() &&
                sharedFormulaHandler.isFormula(strFormula))
        {
            if (sharedFormulaHandler.isFormula(strFormula) && FormulaAssist.isEnabled())
            {
                sheetControl.activity.prepareFormulaInput();
                sheetControl.setEditMode(true);
                String formulaFunction = FormulaParser.getFunctionName(strFormula);
                // A bare function name gets "()" added so the cursor lands between the brackets.
                if (formulaFunction.equalsIgnoreCase(strFormula.substring(1)) && strFormula.length() > 1)
                {
                    strFormula = strFormula + "()";
                    barControl.setText(strFormula);
                }

                if (strFormula.charAt(strFormula.length() - 1) == ')')
                {
                    barControl.setCursorPosition(strFormula.length() - 1);
                }
                else
                {
                    barControl.setCursorPosition(strFormula.length());
                }
            }
            else
            {
                FormulaEditHelper.finish(activity);
                sheetControl.getInputBar().syncTextToBar();
            }
            // then select the cell without formula editing
            selectCell(row, col, false);
        }
        else
        {
            previousColumn = getSelectedColumn();
            previousRow = getSelectedRow();

            if ((previousColumn != col) || (previousRow != row))
            {
                if (barControl != null && !sheetControl.getInputBar().editor.isShown())
                {
                    barControl.hideKeyboard();
                }
            }

            // A tap inside the current selection keeps it; outside, the mode resets to 0 and a
            // single cell is selected.
            if (!sheetControl.isLongPressedCell( row,  col))
            {
                cellDataSource.setSelectionMode(0);
                cellDataSource.selectCell(row, col);
            }

            if ((previousColumn != col) || (previousRow != row))
            {
                if (sheetControl.getInputBar().editor.isShown())
                {
                    postRefresh();
                }
                else
                {
                    requestSheetFocus();
                }
            }
            postRefresh();

        }
    }

    /**
     * Starts recalculation of the given cell on a background thread
     *
     * @param coordinates coordinates of the concerned cell
     */
    public final void startRecalculation(CellCoord coordinates)
    {
        Cell cellData = cellDataSource.findCell(coordinates);
        Message downMessage = new Message();
        // Message 77 is sent only when the activity is a Quicksheet.
        downMessage.what = 77;
        if (activity != null && activity instanceof Quicksheet)
        {
            activity.getHandler().sendMessage(downMessage);
        }

        // Only the assignment of the shared thread field is under the class lock; setName and
        // start read the field outside it.
        synchronized (QSCellGridControl.getLockObject())
        {
            recalculationThread = new Thread(new RecalculationTask(this, cellData));
        }
        recalculationThread.setName("Recalculation Thread");
        recalculationThread.start();
    }

    /**
     * @param bar new value of barControl property
     */
    public final void setBarControl(QSBarControl bar)
    {
        barControl = bar;
        bar.addListener(this);
    }

    // the text entered in the formula bar (or the editor over the cell, through the bar) goes
    // into the cell, and the cells whose formulas depend on it are drawn with their new values.
    @Override
    public final void onCellChanged(int row, int column, String text)
    {
        setCellText(row, column, text);
        recalculateCell(row, column);
    }

    /**
     * Invalidates the cached images of the changed cells on the current sheet; null invalidates all
     *
     * @param processedData references of the changed cells
     */
    public final void setSelectedCells(HashSet processedData)
    {
        try
        {
            if (processedData == null)
            {
                if (cellRenderer != null)
                {
                    synchronized (drawLock)
                    {
                        cellRenderer.invalidateAll();
                    }
                }
            }
            else
            {
                String activeText = cellDataSource.getWorkbook().getSheetName(cellDataSource.getSheetIndex());

                for (Iterator iterator = processedData.iterator(); iterator.hasNext();)
                {
                    CellReference data = (CellReference) iterator.next();
                    // Only references on the current sheet, matched by name, have their cached
                    // images invalidated.
                    if (data.getSheetName().equals(activeText))
                    {
                        int value = data.getColumn();
                        int anchor = data.getRow();
                        if (cellRenderer != null)
                        {
                            synchronized (drawLock)
                            {
                                cellRenderer.invalidateCell(anchor, value);
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            //ignore
        }
    }

    /**
     * @return whether at least one merged cell is visible
     */
    public final boolean hasMergedCells()
    {
        // Counts merges visible in the last viewport update, not merges on the whole sheet.
        return mergedCells.size() != 0;
    }

    /**
     * @param r row of the cell
     * @param c column of the cell
     * @return whether the given coordinate is hidden or not
     */
    public final boolean isHiddenCell(int r, int c)
    {
        return cellDataSource.isCellHidden(r, c);
    }

    /**
     * @param coordinates given coordinates the cell's merge status of which to retrieve
     * @return whether the given coordinates are part of a merged region
     */
    public final boolean isCellInMerge(CellCoord coordinates)
    {
        return cellDataSource.isInMerge(coordinates);
    }

    /**
     * Draws the cursor cell anew (after its text was entered or put back).
     */
    public final void refreshCell()
    {
        refreshCell(new CellCoord(getSelectedRow(), getSelectedColumn(), cellDataSource.getSheetIndex()));
    }

    // the selection goes back to the cursor cell alone (a paste or a formula ended, a sheet was
    // shown anew).
    public final void resetSelection()
    {
        cellDataSource.resetInput();
    }

    // Where the last touch on the selection fell (sheet coordinates), set by the selection tools.
    private int touchX;
    private int touchY;

    public final void setTouchX(int x)
    {
        touchX = x;
    }

    public final void setTouchY(int y)
    {
        touchY = y;
    }

    /** Scrolls so that the column is shown (a dragged selection edge follows it). */
    public final void showColumn(int column)
    {
        scrollToColumn(column);
    }

    /** Scrolls so that the row is shown (a dragged selection edge follows it). */
    public final void showRow(int row)
    {
        scrollToRow(row);
    }

    /** Draws the grid again. */
    public final void redraw()
    {
        postRefresh();
    }

    // The input bar and whatever else follows the grid's selection tool and focused cell.
    private final ArrayList toolListeners = new ArrayList(1);
    private final ArrayList focusListeners = new ArrayList(1);

    public final void addToolListener(ToolListener listener)
    {
        toolListeners.add(listener);
    }

    public final void addFocusListener(CellFocusListener listener)
    {
        focusListeners.add(listener);
    }

    /**
     * Takes the model's new zoom: columns and rows are laid out at it, the scroll bounds follow and
     * the scroll position stays inside them.
     */
    public final void applyZoom()
    {
        resetLayout();
        computeScrollBounds();
        scrollX = Math.max(0, Math.min(scrollX, maxScrollX));
        scrollY = Math.max(0, Math.min(scrollY, maxScrollY));
        updateVisibleCells();
    }

    // the undo list the grid's edits go to and the frozen panes it lays out around, as the
    // controller hands them over.
    private UndoRedoContainer undoRedoContainer;
    private FreezePaneController freezePaneController;

    public final void setUndoRedoContainer(UndoRedoContainer container)
    {
        undoRedoContainer = container;
    }

    public final void setFreezePaneController(FreezePaneController controller)
    {
        freezePaneController = controller;
    }

    /** A sheet shown anew: what the inline editor held goes. */
    public final void clearEditState()
    {
        clearInlineEditor();
    }

    /** The selection is told again to its listeners (after a paste changed the cells under it). */
    public final void updateSelection()
    {
        cellDataSource.setSelectionRange(cellDataSource.getSelectionRange());
    }

    /**
     * Another sheet is shown (or the switch failed): the grid starts at its top left corner, with
     * nothing kept of the cells it drew before.
     */
    public final void reset()
    {
        scrollX = 0;
        scrollY = 0;
        cachedFirstColumn = -1;
        cachedFirstRow = -1;
        cachedLastColumn = -1;
        cachedLastRow = -1;
        cellsToDraw.clear();
        overflowCells.clear();
        mergedCells.clear();
        hiddenCells.clear();
    }

    // the drawing layer over the grid (open while a shape or picture is edited).
    private unnamed.DrawingEditor drawingEditor;

    public final void setDrawingEditor(unnamed.DrawingEditor editor)
    {
        drawingEditor = editor;
    }

    // the first column shown when the grid is scrolled x pixels across (CellRenderer's borders).
    public final int getFirstVisibleColumn(int x)
    {
        return cellDataSource.getColumnAt(Math.max(x, 0));
    }

    // the first row shown when the grid is scrolled y pixels down.
    public final int getFirstVisibleRow(int y)
    {
        return cellDataSource.getRowAt(Math.max(y, 0));
    }

    // told of each cell text the grid enters (the formula bar shows the cell anew).
    private ActionListener actionListener;

    public final void setActionListener(ActionListener listener)
    {
        actionListener = listener;
    }

    // how a cell's text is laid out in it (its format; a cell without one has the default).
    public final CellFormat getCellView(int row, int column)
    {
        Cell cell = getCell(row, column);
        return cell == null ? new CellFormat() : cell.getFormat();
    }

    // text pasted from outside has been entered: the cells cut or copied in the sheet are no longer
    // marked for a paste.
    public final void clearCopyMarks()
    {
        PasteHelper pending = PasteHelper.getInstance();
        if (pending != null)
        {
            pending.finish();
        }
        postRefresh();
    }

    /**
     * A tap on a cell that the controller follows (a double tap): the cell is selected as a tap
     * selects it. True when the tap was taken by a formula being typed in the editor over the cell
     * (or fell on a hidden cell), so the controller opens no editor or picker for it.
     */
    public final boolean handleTapAt(int row, int column)
    {
        if (isHiddenCell(row, column))
        {
            return true;
        }
        boolean intoFormula = !sheetControl.isEditMode() && sheetControl.getInputBar().editor.isShown()
                && new FormulaParser(activity).isFormula(sheetControl.getInputBar().getText());
        selectCell(row, column, true);
        return intoFormula;
    }

    // the selected cells lose their formats (number format, font, alignment, borders, fill), as
    // one step that can be undone.
    public final void clearFormats()
    {
        final CellRange range = cellDataSource.getSelectionRange();
        final int sheetIndex = cellDataSource.getSheetIndex();
        SheetAction action = new SheetAction(cellDataSource)
        {
            @Override
            protected boolean apply()
            {
                model.setActiveSheetIndex(sheetIndex);
                model.clearFormats(range);
                return true;
            }
        };
        ActionsFactory.getInstance().execute(action);
        setSelectedCells(null);
        postRefresh();
    }

    // the formula bar took the focus to edit the cursor cell: the grid keeps that cell in view.
    public final void onBarFocusGained()
    {
        scrollToCell(getSelectedRow(), getSelectedColumn());
        postRefresh();
    }

    // an edit in the formula bar was entered: the cells it changed are drawn again.
    public final void afterEdit()
    {
        setSelectedCells(null);
        refreshCell();
        postRefresh();
    }

    // the workbook's formatter of numbers in their cells' formats, as the controller hands it over.
    private org.apache.poi.ss.usermodel.DataFormatter cellFormatter;

    public final void setCellFormatter(org.apache.poi.ss.usermodel.DataFormatter formatter)
    {
        cellFormatter = formatter;
    }
}
