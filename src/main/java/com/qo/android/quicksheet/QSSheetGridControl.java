/*
 * Coordinates the spreadsheet grid screen on top of one shared SheetModel. The constructor finds
 * the sheet view and builds the cell grid, both headers, the touch handlers, the toolbar provider,
 * the floating panel and the inline editor, then wires all of them to the model and to the
 * ActionsFactory singleton. Touches, long clicks and keys reach onTouch, onLongClick and onKey,
 * which route each event by screen position and current state to a header, the active touch
 * handler, the pan-zoom controller or the cell grid. Edits pass between the inline editor and the
 * input bar, and commands built by ActionsFactory are executed and then run. setEditMode swaps
 * activeHandler and the set of model listeners together, and redraws are queued on the UI thread
 * through postRefresh.
 */
package com.qo.android.quicksheet;

import com.qo.logger.Logger;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.dialogs.ReplacePanel;
import com.qo.android.quickcommon.ui.ButtonsFloatingToolbar;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;

import unnamed.Cell;
import unnamed.CellEventListener;
import unnamed.CellFormat;
import unnamed.CellRange;
import unnamed.CellCoord;
import unnamed.CellSelection;
import unnamed.CellSelectionListener;
import unnamed.CellContextMenu;
import unnamed.CellDragRunnable;
import unnamed.CellSelectRunnable;
import unnamed.CellSizeResolver;

import unnamed.ClickFeedback;
import unnamed.ColumnHeaderControl;
import com.qo.android.quicksheet.actions.ActionsFactory;
import unnamed.CurrencySigns;
import unnamed.DatePickerHelper;
import unnamed.DateCallback;
import unnamed.DefaultTouchHandler;
import unnamed.DeviceFeatures;
import unnamed.EditPanel;
import unnamed.EditTouchHandler;
import unnamed.EditorPositionRunnable;
import unnamed.FeatureFlags;
import unnamed.FloatingPanel;
import unnamed.FormFactor;
import unnamed.GestureController;
import unnamed.HeaderControl;
import unnamed.IdleTimerTask;
import unnamed.InlineEditChecker;
import unnamed.InputMode;
import unnamed.KeyboardHiddenRunnable;
import unnamed.ParagraphProperties;
import unnamed.Palette;
import unnamed.PendingEdit;
import unnamed.PopupMenuHelper;
import unnamed.ReferenceParser;
import unnamed.RefreshListener;
import unnamed.RefreshRunnable;
import unnamed.ReloadRunnable;
import unnamed.RowHeaderControl;
import unnamed.ScrollListener;
import unnamed.SelectionListener;
import unnamed.SelectionProvider;
import unnamed.ActionResult;
import unnamed.SheetListener;
import unnamed.SheetModel;
import unnamed.SheetOverlay;
import unnamed.SheetProperties;
import unnamed.SheetRenderer;
import unnamed.SheetScrollListener;
import unnamed.SheetStateListener;
import unnamed.ShortcutHandler;
import unnamed.BarControl;
import unnamed.TimeCallback;
import unnamed.ToolbarProvider;
import unnamed.TouchActions;
import unnamed.ViewportHelper;
import unnamed.ZoomController;
import unnamed.ZoomHost;
import unnamed.ListenerRegistry;

public class QSSheetGridControl implements SheetListener, SelectionListener, ScrollListener, View.OnKeyListener,
        View.OnLongClickListener, View.OnTouchListener, SelectionProvider, CellEventListener, SheetStateListener, SheetScrollListener, RefreshListener, CellSelectionListener, TouchActions, ShortcutHandler, ZoomHost
{
    /**
     * Set in onLongClick when the device lacks one-finger zoom and cleared on every handled
     * ACTION_UP; while set, isCellInSelection can return true and a tap cannot arm the idle timer.
     */
    private boolean longPressPending;

    /**
     * Raised by handleTouchDown when it acts on a touch-down event and lowered again on the next
     * handled ACTION_UP in onTouch.
     */
    private boolean selecting;

    private boolean inLongPress;

    /**
     * Mirrors the flag last passed to setEditMode; while true, double taps are ignored, long
     * clicks return false, scrollToNextRow does nothing and no idle timer is armed.
     */
    public boolean inPopupMode;

    /**
     * Set on ACTION_MOVE while the floating panel is showing; the next ACTION_UP reads it to
     * decide whether the panel is restored, then clears it.
     */
    public boolean draggedSelection;

    /**
     * Set to true by handleZoomMessage once a zoom message has been applied.
     */
    public boolean zooming;

    /**
     * The one model shared by the grid, headers, handlers, panel and commands; setEditMode
     * attaches and detaches its listeners.
     */
    public SheetModel sheetModel;

    /**
     * Cast from the OfficeActivity passed to the constructor, so construction fails with a
     * ClassCastException for any other activity type.
     */
    public Quicksheet activity;

    public QSCellGridControl cellGrid;

    public HeaderControl columnHeader;

    public HeaderControl rowHeader;

    private DefaultTouchHandler defaultHandler;

    /**
     * Touch handler used while paragraph mode is on; it is assigned to activeHandler, so
     * EditTouchHandler is a DefaultTouchHandler.
     */
    EditTouchHandler secondaryHandler;

    SheetOverlay touchScroller;

    /**
     * Starts as defaultHandler and is switched by setEditMode; every selection rect, offset and
     * drag test in this class reads from it.
     */
    public DefaultTouchHandler activeHandler;

    public GestureController touchHelper;

    public BarControl gestureHelper;

    public QSSheetGridView sheetView;

    public PopupMenuHelper popupMenu;

    public QSInlineControl inlineEditor;

    /**
     * Null after construction; setEditMode(true) hands it to the secondary handler as its pending
     * edit and setEditMode(false) clears that again.
     */
    PendingEdit pendingCell;

    public FloatingPanel floatingPanel;

    private ButtonsFloatingToolbar floatingToolbar;

    private GestureDetector gestureDetector;

    /**
     * Holds at most one scheduled IdleTimerTask: onTouch and handleTouchDown cancel and purge any
     * earlier timer before arming or suppressing a new one.
     */
    private Timer idleTimer;

    /**
     * Raw view coordinates of the last ACTION_DOWN, taken before any header offset is subtracted,
     * so onLongClick can test them against the header bands.
     */
    private float touchDownX;

    private float touchDownY;

    /**
     * Largest distance from the touch-down point on each axis during the current gesture;
     * onLongClick opens the menu only when both stay under 10 pixels.
     */
    private float maxDeltaX;

    private float maxDeltaY;

    /**
     * Receives zoom messages from handleZoomMessage and keeps the pan or tap state that onTouch
     * records between down, move and up.
     */
    ZoomController panZoomHandler;

    /**
     * Created by installTextSyncher and registered on both the input bar and the inline editor, so
     * text changes in either widget reach it.
     */
    private QSInlineTextSyncher textSyncher;

    /**
     * Created in the constructor if still null and given the UndoRedoContainer singleton as its
     * first entry.
     */
    public LinkedList listeners;

    public QSSheetGridControl(OfficeActivity activity, SheetModel model)
    {
        zooming = false;
        longPressPending = false;
        selecting = false;
        inLongPress = false;
        inPopupMode = false;
        draggedSelection = false;
        pendingCell = null;
        sheetModel = model;
        this.activity = (Quicksheet) activity;
        // Must run first: it assigns sheetView, which the next two lines and the later scroll and
        // viewport wiring all use.
        initSheetView(activity);
        sheetView.setVisibility(View.INVISIBLE);
        sheetView.setGridControl(this);
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                // panZoomHandler is read when the double tap happens, not at construction, so it
                // has to be assigned by then; the tap is then handed to handleTouchDown unless
                // paragraph mode is on.
                panZoomHandler.resetGesture();
                return inPopupMode ? false : handleTouchDown();
            }
        });

        cellGrid = new QSCellGridControl(this, activity, sheetModel);
        columnHeader = new ColumnHeaderControl(this.activity, this);
        rowHeader = new RowHeaderControl(this.activity, this);
        defaultHandler = new DefaultTouchHandler(cellGrid, activity);
        secondaryHandler = new EditTouchHandler(cellGrid, activity);
        touchScroller = new SheetOverlay(cellGrid, activity);
        // The default handler is active until setEditMode(true) switches to the secondary one.
        activeHandler = defaultHandler;
        UndoRedoContainer hub = UndoRedoContainer.getInstance();
        cellGrid.setCommandHub(hub);

        cellGrid.setRowHeader(rowHeader);
        cellGrid.setColumnHeader(columnHeader);

        // Every handler, scroller and helper gets this same cellGrid reference, so all of them
        // scroll, select and draw on one grid.
        defaultHandler.gridControl = cellGrid;
        secondaryHandler.gridControl = cellGrid;
        touchScroller.gridControl = cellGrid;

        ((QSScrollView) sheetView).gridControl = cellGrid;
        sheetView.setScrollListener((ScrollListener) this);
        sheetView.getScrollHelper().gridControl = cellGrid;
        sheetView.getViewportHelper().gridControl = cellGrid;

        ViewportHelper drawingHelper = sheetView.getViewportHelper();
        Palette palette = sheetModel.getPalette();
        // The renderer takes the model's palette, so colours drawn by the viewport come from the
        // loaded sheet.
        drawingHelper.renderer = new SheetRenderer(palette);

        defaultHandler.getScroller().gridControl = cellGrid;
        secondaryHandler.getScroller().gridControl = cellGrid;

        touchHelper = new GestureController(cellGrid);
        touchHelper.actions = this;
        ToolbarProvider provider = new ToolbarProvider(this, sheetModel, this.activity);
        provider.margin = 10;
        // The same provider goes to the cell grid and to the floating toolbar, so both read the
        // toolbar state from one object.
        cellGrid.setToolbarProvider(provider);
        // The floating toolbar is looked up by resource name in the activity layout; onKey later
        // hides it on Back while it is visible.
        floatingToolbar = (ButtonsFloatingToolbar) this.activity.findViewById(ResourceHelper.getViewId("floating_toolbar"));
        floatingToolbar.setToolbarProvider(provider);

        floatingPanel = new FloatingPanel(this.activity.getApplicationContext(), floatingToolbar, sheetModel, this);
        // The panel and this control both become model listeners; setEditMode(true) later detaches
        // the panel and setEditMode(false) attaches it again.
        sheetModel.addListener(floatingPanel);

        sheetModel.addListener(this);
        ListenerRegistry.getInstance().register(touchScroller);
        inlineEditor = new QSInlineControl(activity, this);
        // The cell grid keeps a reference to the inline editor so it can work with the same editor
        // this control positions and fills.
        cellGrid.setInlineControl(inlineEditor);

        UndoRedoContainer undoRedoContainer = UndoRedoContainer.getInstance();
        if (listeners == null)
        {
            listeners = new LinkedList();
        }
        listeners.add(undoRedoContainer);

        // The factory is a singleton, so these three setters make it build every later formula,
        // dimension, selection and auto-filter command against this activity, model and control.
        ActionsFactory.getInstance().setActivity(this.activity);
        ActionsFactory.getInstance().setSheetModel(sheetModel);
        ActionsFactory.getInstance().setGridControl(this);
    }

    /**
     * Rebinds the inline editor to its current cell, reloads its text, offsets it past both
     * headers and copies the selected cell's background, then queues a refresh and scrolls. When
     * the active cell's selection is not fully inside the view vertically and its vertical
     * alignment code is 2, it scrolls so the selection's bottom meets the view's bottom: bottom
     * 900, offset 200 and view height 600 give a scroll of 100.
     */
    private void refreshInlineEditor()
    {
        if (activity != null)
        {
            if (inlineEditor != null)
            {
                inlineEditor.editor.setCell(inlineEditor.getCurrentCell());
                activity.prepareEditing();
                updateInlineText(true, false);
                inlineEditor.setHeaderOffsets(columnHeader.getHeaderWidth(), rowHeader.getHeaderHeight());
                CellCoord ref = new CellCoord(cellGrid.getSelectedRow(), cellGrid.getSelectedColumn(), sheetModel.getSheetIndex());
                Cell cell = cellGrid.getCellForRef(ref);
                inlineEditor.setCellBackground(cell.getBackground());
                inlineEditor.editor.setCursorVisible(true);
                postRefresh();
                scrollToPreviousRow();
                // Passing false for onlyWidth makes isRectInsideView ignore the horizontal extent,
                // so only vertical overflow triggers the scroll below.
                if (sheetModel.getActiveCellValue() != null && !isRectInsideView(false, false))
                {
                    short align = 2;
                    if (sheetModel.getActiveCellValue() != null)
                    {
                        Cell currentCell = cellGrid.getCellAtPosition(sheetModel.getActiveCellValue().getRow(),
                                sheetModel.getActiveCellValue().getColumn());
                        align = currentCell.getVerticalAlignment();
                    }

                    if (align == 2)
                    {
                        int scrollY = activeHandler.getSelectionRect().bottom - activeHandler.getOffsetY() - cellGrid.getViewHeight();
                        cellGrid.scrollBy(0, scrollY);
                        positionInlineEditor(true);
                    }
                }
            }
        }

    }

    /**
     * Looks up the cell at the given column and row and returns the category that CellSizeResolver
     * reports for its number format code; it returns 0 when the model is null, the cell or its
     * value is missing, or any lookup throws.
     */
    private int getCellWidth(int col, int row)
    {
        if (sheetModel != null)
        {
            try
            {
                CellCoord ref = new CellCoord(row, col, sheetModel.getSheetIndex());
                Cell c = sheetModel.findCell(ref, false, sheetModel.getSheetIndex());
                if (c != null && c.getValue() != null)
                {
                    return CellSizeResolver.resolve(c.getValue().getFormat().getCode(), activity).category;
                }
            } catch (Throwable t)
            {
            }
        }
        return 0;
    }

    /**
     * Pointing every focus direction back at the sheet view keeps directional key navigation on
     * the sheet, and focus in touch mode lets requestFocus succeed after touches.
     */
    private void initSheetView(OfficeActivity activity)
    {
        final int viewId = ResourceHelper.getViewId("sheet");
        sheetView = (QSSheetGridView) activity.findViewById(viewId);
        sheetView.setNextFocusDownId(viewId);
        sheetView.setNextFocusUpId(viewId);
        sheetView.setNextFocusLeftId(viewId);
        sheetView.setNextFocusRightId(viewId);
        sheetView.setFocusableInTouchMode(true);
        sheetView.requestFocus();
    }

    /**
     * Opens a date picker seeded from the given date, with DateCallback receiving the chosen date.
     */
    private void showDatePicker(Date date)
    {
        DatePickerHelper dateHelper = new DatePickerHelper();
        dateHelper.dateListener = new DateCallback(this);
        Calendar cal = DatePickerHelper.toCalendar(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // A date in 1899 is replaced by 1 January 1900, since Calendar months start at 0; for
        // example 31 December 1899 opens the picker on year 1900, month 0, day 1.
        if (year == 1899)
        {
            year = 1900;
            month = 0;
            day = 1;
        }
        DatePickerDialog datePicker = new DatePickerDialog(activity, dateHelper.dateListener, year, month, day);
        datePicker.show();
    }

    /**
     * True for the top band: right of columnHeader.getHeaderWidth(), above
     * rowHeader.getHeaderHeight() and within the view width. With a width of 40 and a height of
     * 30, point (100, 10) is inside and (20, 10) is not.
     */
    private boolean isInColumnHeaderArea(float x, float y)
    {
        return (x >= columnHeader.getHeaderWidth()) && (x < sheetView.getWidth()) && (y >= 0) && (y < rowHeader.getHeaderHeight());
    }

    /**
     * Shifts the active selection rect from sheet space into view space by subtracting the
     * handler's offsets, then compares it with a rect the size of the grid view. When onlyWidth is
     * false the selection's left and right are replaced by the view's, so only the vertical extent
     * is tested; intersect chooses between any overlap and full containment.
     */
    private boolean isRectInsideView(boolean intersect, boolean onlyWidth)
    {
        int horizontalScroll = activeHandler.getOffsetX();
        int verticalScroll = activeHandler.getOffsetY();
        Rect r = activeHandler.getSelectionRect();
        r.offset(-horizontalScroll, -verticalScroll);
        Rect cell = new Rect(0, 0, cellGrid.getViewWidth(), cellGrid.getViewHeight());
        if (!onlyWidth)
        {
            r.left = (cell.left);
            r.right = (cell.right);
        }
        return intersect ? cell.intersect(r) : cell.contains(r);
    }

    /**
     * Opens a 24-hour time picker seeded with the date's hour and minute, with TimeCallback
     * receiving the result.
     */
    private void showTimePicker(Date date)
    {
        DatePickerHelper timeHelper = new DatePickerHelper();
        timeHelper.timeListener = new TimeCallback(this);
        Calendar calendar = DatePickerHelper.toCalendar(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePicker = new TimePickerDialog(activity, timeHelper.timeListener, hour, minute, true);
        timePicker.show();
    }

    /**
     * True for the left band: left of columnHeader.getHeaderWidth() and from
     * rowHeader.getHeaderHeight() down to the view height.
     */
    private boolean isInRowHeaderArea(float x, float y)
    {
        return (x >= 0) && (x < columnHeader.getHeaderWidth()) && (y >= rowHeader.getHeaderHeight()) && (y < sheetView.getHeight());
    }

    public final void onSheetPaused()
    {
        if (listeners != null)
        {
            for (Object l : listeners)
            {
            }
        }
    }

    /**
     * Drops cached cells and layout in the grid and the model and clears highlighted cells, then
     * lets ReloadRunnable finish the reload on the UI thread.
     */
    @Override
    public final void reloadSheet()
    {
        if (cellGrid != null)
        {
            cellGrid.clearCache();
            cellGrid.resetLayout();
        }
        sheetModel.clearCache();
        cellGrid.setHighlightedCells((HashSet) null);
        postToUi(new ReloadRunnable(this));
    }

    /**
     * Resets the model's edit state to 0, then feeds an Enter key-down to the input bar's own
     * listener with its own view, so the bar commits exactly as a typed Enter would.
     */
    public final void pressEnter()
    {
        sheetModel.setEditState(0);
        cellGrid.barControl.onKey(cellGrid.barControl.getBarView(), KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.updateToolbar();
    }

    public final void cancelSelection()
    {
        cellGrid.barControl.cancelEdit();
        activity.updateToolbar();
    }

    /**
     * Disabling after stopEditing keeps the editor from taking input until showCellEditor or
     * setEditMode(false) enables it again.
     */
    @Override
    public final void hideInlineEditor()
    {
        inlineEditor.stopEditing();
        inlineEditor.editor.setEnabled(false);
    }

    /**
     * Closes both input paths, the bar and the inline editor, and gives focus back to the sheet
     * view.
     */
    public final void dismissInput()
    {
        cellGrid.barControl.hideInput();
        inlineEditor.stopEditing();
        requestSheetFocus();
    }

    /**
     * Scrolls on by the gap when the cursor column lies past the visible width.
     */
    public final void scrollHorizontallyToCursor()
    {
        int x = cellGrid.getColumnX(sheetModel.getCursorColumn()) - cellGrid.getScrollX();
        int width = sheetModel.getVisibleWidth() - columnHeader.getHeaderWidth();
        // Example: column x 700 with scrollX 100 gives 600; visible width 540 minus a header width
        // of 40 gives 500, so the grid scrolls right by 100. A cursor left of the view causes no
        // scroll.
        if (x > width)
        {
            cellGrid.scrollBy(x - width, 0);
        }
    }

    /**
     * Vertical counterpart of scrollHorizontallyToCursor: it scrolls down only when the cursor row
     * starts below the visible height minus the header height, and never scrolls up.
     */
    public final void scrollVerticallyToCursor()
    {
        int y = cellGrid.getRowY(sheetModel.getCursorRow()) - cellGrid.getScrollY();
        int height = sheetModel.getVisibleHeight() - rowHeader.getHeaderHeight();
        if (y > height)
        {
            cellGrid.scrollBy(0, y - height);
        }
    }

    /**
     * Clearing the active range and redrawing removes whatever range the overlay was showing.
     */
    public final void resetTouchScroller()
    {
        touchScroller.activeRange = null;
        touchScroller.gridView.redraw();
    }

    /**
     * getCellWidth takes the column first, so the active column and row are passed in that order.
     */
    public final int getActiveCellWidth()
    {
        return getCellWidth(sheetModel.getActiveColumn(), sheetModel.getActiveRow());
    }

    public final SheetModel getSheetModel()
    {
        return this.sheetModel;
    }

    public final CellSelection getCellDataSource()
    {
        return sheetModel.getSelection();
    }

    public final QSCellGridControl getCellGrid()
    {
        return this.cellGrid;
    }

    public final QSInlineControl getInlineEditor()
    {
        return this.inlineEditor;
    }

    /**
     * Falls back to a new empty set when the model has no selection.
     */
    @Override
    public final Set getSelectedItems()
    {
        if (sheetModel.getSelection() != null)
        {
            return sheetModel.getSelection().getItems();
        }
        return new HashSet();
    }

    /**
     * One syncher is registered both on the input bar's text listeners and on the inline editor,
     * so typing in either widget reaches it.
     */
    public final void installTextSyncher()
    {
        textSyncher = new QSInlineTextSyncher(cellGrid.barControl, inlineEditor);
        QSBarView inputBar = cellGrid.barControl.getBarView();
        inputBar.textListeners.add(textSyncher);
        inlineEditor.editor.addOnTextChangedListener(textSyncher);
    }

    /**
     * x is a row and y a column, as the row and column counts show. A value beyond the count is
     * clamped to the last index: with 100 rows, x 150 becomes 99. A cell inside a merged block
     * moves the cursor to the block's top-left cell, and grid and model are updated together
     * before a refresh is queued.
     */
    public final void moveCursorTo(int x, int y)
    {
        if (x > sheetModel.getRowCount())
        {
            x = sheetModel.getRowCount() - 1;
        }
        if (y > sheetModel.getColumnCount())
        {
            y = sheetModel.getColumnCount() - 1;
        }
        if (sheetModel.hasMergedCells() && sheetModel.isMergedCell(x, y))
        {
            int top = sheetModel.getMergedTop(x, y);
            int left = sheetModel.getMergedLeft(x, y);
            cellGrid.setCursorCell(top, left);
            sheetModel.setCursorCell(top, left);
        } else
        {
            cellGrid.setCursorCell(x, y);
            sheetModel.setCursorCell(x, y);
        }
        postRefresh();
    }

    /**
     * Hands the selection to CellSelectRunnable on the UI thread; the action code is not passed
     * on.
     */
    @Override
    public final void onCellSelected(int row, int col, int action)
    {
        runOnUi(new CellSelectRunnable(this, row, col));
    }

    /**
     * With set false, the cell's own text is appended after the styled content that buildCellText
     * produces.
     */
    public final void applyCellText(Cell cell)
    {
        showCellEditor(cell, cell.getText(), false);
    }

    /**
     * Shows the inline editor for a cell, with its alignment mapped to Android Gravity flags.
     * When set is true, the cell's current content is cleared before the text is appended.
     */
    public final void showCellEditor(Cell cell, String text, boolean set)
    {
        inlineEditor.editor.setCursorVisible(true);
        CellFormat format = new CellFormat(cell);
        positionInlineEditor(false);
        inlineEditor.editor.setEnabled(true);
        short[] align = format.getAlignment();
        // General alignment right-aligns a value of type 0, or of type 2 with subtype 0, and
        // left-aligns other values and empty cells; any alignment code not listed also falls back
        // to left.
        int halign = Gravity.CENTER;
        if (align[0] == CellFormat.ALIGN_LEFT)
        {
            halign = Gravity.LEFT;
        } else if (align[0] == CellFormat.ALIGN_CENTER)
        {
            halign = Gravity.CENTER;
        } else if (align[0] == CellFormat.ALIGN_GENERAL)
        {
            Cell value = cell.getValue();
            if (value != null)
            {
                if (value.getType() == 0 || (cell.getValue().getType() == 2 && cell.getValue().getSubType() == 0))
                {
                    halign = Gravity.RIGHT;
                } else
                {
                    halign = Gravity.LEFT;
                }
            } else
            {
                halign = Gravity.LEFT;
            }
        } else if (align[0] == CellFormat.ALIGN_RIGHT)
        {
            halign = Gravity.RIGHT;
        } else
        {
            halign = Gravity.LEFT;
        }
        // Only the centre and top codes change the vertical gravity; every other code ends up at
        // bottom.
        int valign = Gravity.BOTTOM;
        if (align[1] == CellFormat.VALIGN_CENTER)
        {
            valign = Gravity.CENTER_VERTICAL;
        } else if (align[1] == CellFormat.VALIGN_TOP)
        {
            valign = Gravity.TOP;
        } else
        {
            valign = Gravity.BOTTOM;
        }
        // The horizontal and vertical flags occupy separate bits, so OR-ing them keeps both.
        int gravity = halign | valign;
        inlineEditor.editor.setGravity(gravity);
        // Starts from the styled content buildCellText makes for the cell; with set false,
        // non-null text is added after that content instead of replacing it.
        SpannableStringBuilder stringBuilder = buildCellText(cell, format);
        if (set)
        {
            stringBuilder.clear();
        }
        if (text != null)
        {
            stringBuilder.append(text);
        }

        inlineEditor.setStyledText(stringBuilder);
        inlineEditor.editor.invalidate();
    }

    /**
     * Returns focus to the sheet and lets the pan-zoom controller process the message only when
     * the activity is not already zooming; the current zoom factor is applied in both cases, then
     * the editor is repositioned and a refresh queued.
     */
    public final void handleZoomMessage(Message msg)
    {
        requestSheetFocus();
        if (!activity.isZooming())
        {
            panZoomHandler.processMessage(msg);
        }
        panZoomHandler.applyZoom(panZoomHandler.zoomState.getZoomFactor());
        updateEditorVisibility();
        postRefresh();
        zooming = true;
        Logger.getLogger().verbose("TESTPOINT: ZOMMING");
    }

    /**
     * updateInlineText first loads and shows the selected cell's text and starts editing;
     * setStyledText then replaces it with the given text.
     */
    @Override
    public final void setInlineText(CharSequence text)
    {
        updateInlineText(true, false);
        inlineEditor.setStyledText(text);
    }

    /**
     * Unlike postToUi, this finds the sheet view again if it is still null before posting; both do
     * nothing when there is no activity.
     */
    public final void runOnUi(Runnable runnable)
    {
        if (sheetView == null)
        {
            initSheetView(activity);
        }
        if (activity != null)
        {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public final void executeFormula(String formula)
    {
        // Swaps the won sign constant for its replacement before the formula is parsed into a
        // command.
        formula = formula.replace(CurrencySigns.wonIncorrectSign, CurrencySigns.wonCorrectSign);
        ActionResult command = ActionsFactory.getInstance().createFormulaCommand(formula);
        // The command is passed to the factory's execute and then run directly; afterwards the
        // grid is refreshed, invalidated and redrawn, and an open edit panel is updated to match.
        ActionsFactory.getInstance().execute(command);
        command.run();
        cellGrid.refreshCells();
        cellGrid.invalidateGrid();
        postRefresh();
        if (activity != null)
        {
            EditPanel panel;
            panel = activity.getEditPanel();
            if (panel != null && panel.isOpen())
            {
                panel.update();
            }
        }
    }

    /**
     * Builds a selection command for the given set against this model, executes it through the
     * factory, then runs it.
     */
    @Override
    public final void executeCommandForSet(Set set)
    {
        ActionResult command = ActionsFactory.getInstance().createSelectionCommand(set, sheetModel);
        ActionsFactory.getInstance().execute(command);
        command.run();
    }

    /**
     * Reassigns the sheet's view state to its own value, anchors the selection one row and one
     * column before the cursor, then decodes the new paragraph's position into a row and column
     * with PopupMenuHelper and moves the cursor there.
     */
    @Override
    public final void navigateToSheetPosition(ParagraphProperties newp, ParagraphProperties oldp)
    {
        SheetProperties prop = sheetModel.getProperties();
        prop.setViewState(prop.getViewState());
        int oldRow = sheetModel.getCursorRow() - 1;
        int oldCol = sheetModel.getCursorColumn() - 1;
        CellRange selection = sheetModel.getSelectionRange();
        selection.setAnchor(oldRow, oldCol);
        int linkPos = newp.position;
        int targetCol = PopupMenuHelper.getColumn(linkPos);
        int targetRow = PopupMenuHelper.getRow(linkPos);
        moveCursorTo(targetRow, targetCol);
    }

    @Override
    public final void applyDimension(short dimension, short width)
    {
        ActionResult command = ActionsFactory.getInstance().createDimensionCommand(dimension, width);
        ActionsFactory.getInstance().execute(command);
        command.run();
    }

    /**
     * Same flow as applyDimension, except the flagged command comes from a static factory method.
     */
    @Override
    public final void applyDimensionWithFlag(short dimension, short width, boolean flag)
    {
        ActionsFactory.getInstance();
        ActionResult command = ActionsFactory.createDimensionCommandWithFlag(dimension, width, flag);
        ActionsFactory.getInstance().execute(command);
        command.run();
    }

    /**
     * True enters paragraph mode: the secondary handler listens to the model instead of the
     * default selection layer, undo container, input bar, inline editor and floating panel, the
     * model enters selection mode, the inline editor stops and is disabled, and the panel is
     * suspended. False reverses the listener swap, exits selection mode, restores the default
     * handler and enables the editor without starting it.
     */
    public final void setEditMode(boolean isParagraphMode)
    {
        inPopupMode = isParagraphMode;
        if (isParagraphMode)
        {
            sheetModel.addListener(secondaryHandler);
            sheetModel.removeListener(defaultHandler.getSelectionLayer());
            sheetModel.removeListener(UndoRedoContainer.getInstance());
            sheetModel.removeListener(cellGrid.barControl);
            sheetModel.removeListener(inlineEditor);
            sheetModel.removeListener(floatingPanel);
            sheetModel.enterSelectionMode();
            secondaryHandler.pendingEdit = pendingCell;
            // The handler is swapped and activated only after the model listeners change, so the
            // newly active handler starts with the listener set that belongs to its mode.
            activeHandler = secondaryHandler;
            activeHandler.activate();
            inlineEditor.stopEditing();
            inlineEditor.editor.setEnabled(false);
            floatingPanel.setSuspended(true);
        } else
        {
            sheetModel.removeListener(secondaryHandler);
            sheetModel.addListener(defaultHandler.getSelectionLayer());
            sheetModel.addListener((SheetListener) UndoRedoContainer.getInstance());
            sheetModel.addListener(cellGrid.barControl);
            sheetModel.addListener(inlineEditor);
            sheetModel.addListener(floatingPanel);
            secondaryHandler.pendingEdit = null;
            sheetModel.exitSelectionMode();
            activeHandler = defaultHandler;
            activeHandler.activate();
            inlineEditor.editor.setEnabled(true);
        }
    }

    /**
     * Fetches the editable cell at the grid's selected row and column, passing forEditor through,
     * shows its text and starts editing; focus moves to the editor only when changeFocus is true
     * and it is not already focused.
     */
    public final void updateInlineText(boolean changeFocus, boolean forEditor)
    {
        Cell cell = cellGrid.getCellForEdit(cellGrid.getSelectedRow(), cellGrid.getSelectedColumn(), sheetModel.getSheetIndex(), forEditor);
        applyCellText(cell);
        inlineEditor.startEditing();
        if (!inlineEditor.editor.hasFocus() && changeFocus)
        {
            inlineEditor.editor.requestFocus();
        }
    }

    /**
     * Runs for double taps while input mode is enabled and either the device lacks multi-touch or
     * the activity is not zooming; it returns true whenever that holds, even if there is no
     * touch-down event to act on.
     */
    public final boolean handleTouchDown()
    {
        if ((!DeviceFeatures.hasMultiTouch || !activity.isZooming()) && InputMode.INSTANCE.isEnabled())
        {
            if (sheetModel != null && cellGrid != null && cellGrid.getTouchDownEvent() != null)
            {
                selecting = true;
                inLongPress = true;
                // Adding the grid scroll turns the touch-down position into sheet coordinates
                // before the model maps it to a row and column.
                int y = (int) (cellGrid.getTouchDownEvent().getY() + cellGrid.getScrollY());
                int row = sheetModel.getRowAt(y);
                int x = (int) (cellGrid.getTouchDownEvent().getX() + cellGrid.getScrollX());
                int col = sheetModel.getColumnAt(x);
                sheetModel.setEditState(0);
                // When the grid does not handle the double tap itself, any armed idle timer is
                // cancelled so the single-tap idle task cannot also fire, and unless ClickFeedback
                // blocks the editor, an open popup menu is closed and the date or time dialog is
                // shown.
                if (!cellGrid.handleDoubleTap(row, col))
                {
                    if (idleTimer != null)
                    {
                        idleTimer.cancel();
                        idleTimer.purge();
                    }
                    ClickFeedback.getInstance();
                    if (!ClickFeedback.isBlocking(inlineEditor.editor))
                    {
                        if (popupMenu != null && popupMenu.getView().isShown())
                        {
                            popupMenu.dismiss();
                        }
                        showDateOrTimeDialog();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only true while a long press is pending and the position lies in the model's selection
     * range.
     */
    public final boolean isCellInSelection(int row, int col)
    {
        CellRange selection = sheetModel.getSelectionRange();
        return longPressPending && selection.containsPosition(row, col);
    }

    /**
     * An empty bar returns false even for an empty cell; a null cell is compared as an empty
     * string.
     */
    public final boolean isSameTextAsCell(Cell c)
    {
        if (cellGrid.barControl.getText().equals(""))
        {
            return false;
        }
        String text = "";
        if (c != null)
        {
            text = c.getText();
        }
        return text.equals(cellGrid.barControl.getText());
    }

    /**
     * Expands the reference to its full merged block and is true only when both block corners lie
     * in the range: a cell in merge B2:C3 is inside B2:D4 but not inside C2:D4.
     */
    public final boolean isCellInRange(CellCoord ref, CellRange rect)
    {
        int row = ref.row;
        int column = ref.column;
        int startCol = cellGrid.anchorColumn(row, column);
        int startRow = cellGrid.anchorRow(row, column);
        int endCol = cellGrid.getMergeColumnEnd(row, column);
        int endRow = cellGrid.getMergeRowEnd(row, column);
        CellCoord refStart = new CellCoord(startRow, startCol, sheetModel.getSheetIndex());
        CellCoord refEnd = new CellCoord(endRow, endCol, sheetModel.getSheetIndex());
        return rect.contains(refStart) && rect.contains(refEnd);
    }

    /**
     * Passing true for onlyWidth keeps the selection's own horizontal extent, so both axes are
     * tested against the view.
     */
    public final boolean isEditorVisible(boolean intersect)
    {
        return isRectInsideView(intersect, true);
    }

    @Override
    public final void onCellDragged(int row, int col)
    {
        runOnUi(new CellDragRunnable(this, row, col));
    }

    /**
     * updateInlineText first starts editing on the selected cell; the cell is then fetched again
     * and shown with its text followed by the new characters.
     */
    @Override
    public final void appendInlineText(CharSequence text)
    {
        updateInlineText(true, false);
        Cell cell = cellGrid.getCellForEdit(cellGrid.getSelectedRow(), cellGrid.getSelectedColumn(), sheetModel.getSheetIndex(), false);
        showCellEditor(cell, cell.getText() + text, false);
    }

    public final void postToUi(Runnable runnable)
    {
        if (activity != null)
        {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public final void onFormulaChanged(String ln)
    {
        sheetView.requestLayout();
        activity.showFormula(ln);
    }

    @Override
    public final void setAutoFilter(boolean apply)
    {
        ActionResult command = ActionsFactory.getInstance().createAutoFilterCommand(apply);
        ActionsFactory.getInstance().execute(command);
        command.run();
    }

    public final boolean isNotReady()
    {
        return (cellGrid == null) || cellGrid.isNotLoaded();
    }

    /**
     * The grid's cell rect is shifted down by the header height plus the activity's top offset
     * before the activity tests it: with 30 and 100, a cell top of 50 becomes 180.
     */
    public final boolean isCellVisibleOnScreen(int row, int col)
    {
        if (activity == null)
        {
            return false;
        }

        Rect r = cellGrid.getCellRect(row, col, false);
        r.offset(0, rowHeader.getHeaderHeight() + activity.getTopOffset());
        return activity.isRectVisible(r);
    }

    /**
     * Each call posts a new RefreshRunnable, and nothing is posted until the sheet view exists.
     */
    public final void postRefresh()
    {
        if (sheetView != null)
        {
            Runnable r = new RefreshRunnable(this);
            postToUi(r);
        }
    }

    /**
     * References are 1-based and the grid is 0-based, so "B3" becomes row 2 and column 1.
     * moveCursorTo takes the row first, so the row is passed as x here.
     */
    public final void selectCellByReference(String cell)
    {
        int row = ReferenceParser.getRowNumber(cell) - 1;
        int col = ReferenceParser.getColumnNumber(cell) - 1;
        moveCursorTo(row, col);
    }

    public final boolean isSheetActive()
    {
        if (this.sheetView == null)
        {
        }
        return false;
    }

    /**
     * Recalculates the grid layout and resets the active handler's selection layer; the view is
     * relaid out only when the model asks for it.
     */
    public final void refreshAfterEdit()
    {
        cellGrid.recalculateLayout();
        activeHandler.getSelectionLayer().reset();
        if (sheetModel.needsRelayout())
        {
            sheetView.relayout();
        }
    }

    @Override
    public final void onCellGridChanged()
    {
        cellGrid.refresh();
    }

    public final void refreshCellGrid()
    {
        cellGrid.refresh();
    }

    @Override
    public final void onSheetIdle()
    {
    }

    public final void resetGridScroll()
    {
        cellGrid.resetScroll();
    }

    public final void updateEditorVisibility()
    {
        cellGrid.updateLayout();
        if (inlineEditor.editor.isShown())
        {
            positionInlineEditor(false);
        }
    }

    public final void requestSheetFocus()
    {
        if (sheetView != null)
        {
            sheetView.requestFocus();
        }
    }

    public final void requestSheetFocusFromTouch()
    {
        if (sheetView != null)
        {
            sheetView.requestFocusFromTouch();
        }
    }

    /**
     * Maps the current scroll offsets to the first visible column and row and stores them in the
     * model.
     */
    public final void saveScrollPosition()
    {
        int col = sheetModel.getColumnAt(cellGrid.getScrollX());
        int row = sheetModel.getRowAt(cellGrid.getScrollY());
        sheetModel.setFirstVisibleColumn(col);
        sheetModel.setFirstVisibleRow(row);
    }

    /**
     * Caches and positions are reset before both handlers' selection layers, and
     * updateEditorVisibility runs last so the editor is placed on the fresh layout.
     */
    public final void resetView()
    {
        cellGrid.resetCaches();
        sheetView.getViewportHelper().reset();
        cellGrid.resetPositions();
        defaultHandler.getSelectionLayer().reset();
        secondaryHandler.getSelectionLayer().reset();
        updateEditorVisibility();
    }

    public final void invalidateCellGrid()
    {
        cellGrid.invalidateCells();
    }

    @Override
    public final void onResumeEditing()
    {
    }

    /**
     * Scrolls by the active row's top minus the handler's vertical offset, so the row reaches the
     * top: row y 400 with offset 150 scrolls down by 250. Row 0 and paragraph mode skip it, and
     * the editor is then repositioned.
     */
    public final void scrollToNextRow()
    {
        if (!inPopupMode)
        {
            int row = sheetModel.getActiveRow();
            if (row > 0)
            {
                int scrollY = cellGrid.getRowY(row) - activeHandler.getOffsetY();
                cellGrid.scrollBy(0, scrollY);
                positionInlineEditor(true);
            }
        }
    }

    /**
     * Sends a message with code 21 to the activity's message handler.
     */
    public final void sendRefreshMessage()
    {
        Message msg = new Message();
        msg.what = 21;
        activity.getMessageHandler().sendMessage(msg);
    }

    /**
     * Keypad buttons using in editing mode
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled;

        // Precedence: an open dialog takes key-downs first; with input mode enabled, Back hides a
        // visible floating toolbar and other keys go to the grid; otherwise only navigation keys
        // reach the grid and the rest are left unhandled.
        if (event.getAction() == KeyEvent.ACTION_DOWN && activity.getActiveDialog() != null
                && activity.getActiveDialog().onKeyDown(keyCode, event))
        {
            handled = true;
        } else if (InputMode.INSTANCE.isEnabled())
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                    && floatingToolbar.getVisibility() == View.VISIBLE)
            {
                floatingToolbar.hide();
                postRefresh();
                handled = true;
            } else
            {
                handled = cellGrid.onKey(v, keyCode, event);
            }
        } else
        {
            if (QSCellGridControl.isNavigationKey(keyCode))
            {
                handled = cellGrid.onKey(v, keyCode, event);
            } else
            {
                handled = false;
            }
        }

        return handled;
    }

    /**
     * Called on a long click to show the cell context menu.
     *
     * @see View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public boolean onLongClick(View v)
    {
        boolean handled;
        // Each of these states returns false so the long click falls through to default handling:
        // long clicks disabled, multi-touch zooming, an active edit, a compact form factor or
        // paragraph mode.
        if (activity.isLongClickDisabled())
        {
            handled = false;
        } else if (DeviceFeatures.hasMultiTouch && activity.isZooming())
        {
            handled = false;
        } else if (inlineEditor.editor.isShown() || (cellGrid.barControl != null && cellGrid.barControl.isEditing()))
        {
            handled = false;
        } else if (FormFactor.isCompact())
        {
            handled = false;
        } else if (inPopupMode)
        {
            handled = false;
        } else
        {
            // On devices with one-finger zoom the click is consumed without a menu.
            if (!DeviceFeatures.hasOneFingerZoom)
            {
                longPressPending = true;
                // The menu is considered only when the press started outside both header bands,
                // neither header is tracking a drag, and the finger moved under 10 pixels on each
                // axis.
                if (!isInColumnHeaderArea(touchDownX, touchDownY) && !rowHeader.isTracking()
                        && !isInRowHeaderArea(touchDownX, touchDownY) && !columnHeader.isTracking() && maxDeltaX < 10.0f
                        && maxDeltaY < 10.0f)
                {
                    // Becomes false if the grid's touch-down event or the activity touch handler's
                    // last event carried two or more pointers, so multi-finger gestures never open
                    // the menu.
                    boolean displayPercentView = true;
                    MotionEvent lastPointerEvent = cellGrid.getTouchDownEvent();
                    if (lastPointerEvent != null && lastPointerEvent.getPointerCount() >= 2)
                    {
                        displayPercentView = false;
                    }
                    if (activity.touchHandler != null)
                    {
                        MotionEvent panLastEvent = activity.touchHandler.getLastEvent();
                        if (displayPercentView && (panLastEvent == null || panLastEvent.getPointerCount() < 2))
                        {
                            displayPercentView = true;
                        } else
                        {
                            displayPercentView = false;
                        }
                    }
                    // Records the pressed cell in the model, converting the touch-down point to
                    // sheet coordinates by adding the grid scroll, when the model's selection type
                    // is 0.
                    if (displayPercentView && lastPointerEvent != null && !isSheetActive()
                            && sheetModel.getSelectionType() == 0)
                    {
                        final int row = sheetModel.getRowAt((int) (lastPointerEvent.getY() + cellGrid.getScrollY()));
                        final int col = sheetModel.getColumnAt((int) (lastPointerEvent.getX() + cellGrid.getScrollX()));
                        sheetModel.setTouchedRow(row);
                        sheetModel.setTouchedColumn(col);
                    }
                    CellContextMenu menu = new CellContextMenu(activity, sheetModel, this);
                    // The menu opens only for single-finger presses, and then only when the
                    // feature flag is on or the menu has a visible item for this model.
                    if (displayPercentView && (FeatureFlags.isEnabled() || CellContextMenu.hasVisibleItems(this, CellContextMenu.getItems(sheetModel))))
                    {
                        menu.dialog.show();
                    }
                }
            }
            handled = true;
        }

        return handled;
    }

    @Override
    public void onSelectionChanged(CellRange range)
    {
    }

    @Override
    public void onSelectionModeChanged(int mode)
    {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // While the editor is open, focus loss commits the edit only when the checker rejects the
        // edited text.
        if (inlineEditor.editor.isShown())
        {
            final InlineEditChecker checker = new InlineEditChecker(activity);
            if (checker.check(inlineEditor.getEditedText()))
            {
                inlineEditor.commitOnFocusLoss = false;
            } else
            {
                inlineEditor.commitOnFocusLoss = true;
            }
        }
        // Events within 500 ms of the inline editor's last action skip all routing below; only the
        // editor check at the end still applies.
        if (System.currentTimeMillis() - inlineEditor.lastActionTime >= 500L)
        {
            boolean handled = false;
            float x = event.getX();
            float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                touchDownX = event.getX();
                touchDownY = event.getY();
                maxDeltaX = maxDeltaY = 0;
            }
            if (maxDeltaX < Math.abs(x - touchDownX))
            {
                maxDeltaX = Math.abs(x - touchDownX);
            }
            if (maxDeltaY < Math.abs(y - touchDownY))
            {
                maxDeltaY = Math.abs(y - touchDownY);
            }

            // Delegate cell view touches to columnHeader or rowHeader if needed
            if (isInColumnHeaderArea(x, y) || rowHeader.isTracking())
            {
                ReplacePanel replacePanel = (ReplacePanel) activity.findViewById(ResourceHelper.getViewId("replacePanel"));
                boolean shrinking = replacePanel.isShrinking();
                boolean opening = activity.getFindReplaceBar().container.getVisibility() == View.VISIBLE && !shrinking;
                if (!opening)
                {
                    event.offsetLocation(-columnHeader.getHeaderWidth(), 0);
                    if (inlineEditor.editor.isShown())
                    {
                        rowHeader.handleEditingTouch(event, true);
                    } else
                    {
                        rowHeader.handleTouch(event);
                    }
                }
            } else if (isInRowHeaderArea(x, y) || columnHeader.isTracking())
            {
                event.offsetLocation(0, -rowHeader.getHeaderHeight());
                if (inlineEditor.editor.isShown())
                {
                    columnHeader.handleEditingTouch(event, true);
                } else
                {
                    columnHeader.handleTouch(event);
                }
            } else
            {
                // The gesture detector sees the event first, so a double tap returns here before
                // the grid or handlers see it.
                if (gestureDetector.onTouchEvent(event))
                {
                    return true;
                }

                // From here on the event is in grid coordinates; touch-downs that carry edge
                // flags, and any touch before the grid has loaded, return false.
                event.offsetLocation(-columnHeader.getHeaderWidth(), -rowHeader.getHeaderHeight());
                sheetView.requestFocus();
                if (!isNotReady() && !(event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0))
                {
                    if (activity.isZooming())
                    {
                        return sheetView.onTouchEvent(event);
                    } else
                    {
                        float mappedCurrentX = event.getX();
                        float mappedCurrentY = event.getY();
                        panZoomHandler.trackTouch(event);
                        switch (event.getAction())
                        {
                        case MotionEvent.ACTION_DOWN:
                            // A new touch-down drops any pending message 11 and, on devices that
                            // zoom at the start of panning, sends a fresh one.
                            panZoomHandler.handler.removeMessages(11);
                            if (DeviceFeatures.hasZoomAtStartOfPanning)
                            {
                                Message message = new Message();
                                message.what = 11;
                                panZoomHandler.handler.sendMessage(message);
                            }
                            panZoomHandler.moved = false;
                            panZoomHandler.downX = mappedCurrentX;
                            panZoomHandler.downY = mappedCurrentY;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int distance = Math.max((int) Math.abs(panZoomHandler.downX - mappedCurrentX),
                                    (int) Math.abs(panZoomHandler.downY - mappedCurrentY));
                            // Movement counts once either axis exceeds 10 pixels from the down
                            // point; an up without movement is treated as a tap on devices without
                            // zoom at the start of panning.
                            if (distance > 10)
                            {
                                panZoomHandler.moved = true;
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            if (DeviceFeatures.hasZoomAtStartOfPanning)
                            {
                                panZoomHandler.endPan();
                            } else
                            {
                                if (!panZoomHandler.moved)
                                {
                                    panZoomHandler.onTap();
                                }
                            }
                            panZoomHandler.moved = false;
                            break;
                        }

                        // With the editor hidden, the active handler gets the event only when it
                        // hits a selection handle, falls inside the selection rect or continues a
                        // drag, tested in sheet coordinates.
                        handled = !inlineEditor.editor.isShown();
                        if (handled)
                        {
                            float touchX = event.getX() + cellGrid.getScrollX();
                            float touchY = event.getY() + cellGrid.getScrollY();
                            boolean interceptTouch = activeHandler.isOnHandle(touchX, touchY)
                                    || activeHandler.getSelectionRect().contains((int) touchX, (int) touchY) || activeHandler.isDragging();
                            if (interceptTouch)
                            {
                                if (event.getAction() == MotionEvent.ACTION_DOWN && floatingPanel.panelView.isShown())
                                {
                                    floatingPanel.setSuspended(false);
                                }
                                activeHandler.handleTouch(event);
                            }
                        }
                        // The grid receives the event unless the handler is dragging; touch-downs
                        // always reach the grid.
                        handled = activeHandler.isDragging() && event.getAction() != MotionEvent.ACTION_DOWN;
                        if (!handled)
                        {
                            cellGrid.handleTouch(event);
                        }
                    }
                } else
                {
                    return false;
                }
            }

            // Dragging while the floating panel shows suspends the panel and marks the drag for
            // the next ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_MOVE && floatingPanel.panelView.isShown())
            {
                floatingPanel.setSuspended(true);
                draggedSelection = true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // After a drag the panel is restored only if the selection, shifted into view
                // space, still overlaps the grid view.
                if (draggedSelection)
                {
                    final int scrollX = activeHandler.getOffsetX();
                    final int scrollY = activeHandler.getOffsetY();
                    final Rect cellSelectionRect = activeHandler.getSelectionRect();

                    cellSelectionRect.offset(-scrollX, -scrollY);

                    Rect rect = new Rect(0, 0, cellGrid.getViewWidth(), cellGrid.getViewHeight());
                    boolean hasIntersectedEdges = rect.intersect(cellSelectionRect);
                    if (hasIntersectedEdges)
                    {
                        floatingPanel.restore();
                    }
                    draggedSelection = false;
                }
                final int touchedColumn = cellGrid.getTouchedColumn();
                final int touchedRow = cellGrid.getTouchedRow();
                // A tap on the already current cell, without movement, long press, popup mode or
                // open editor, arms the idle task to fire once after 500 ms. Any earlier timer is
                // cancelled first so only one is pending.
                if (cellGrid.getSelectedColumn() == touchedColumn && cellGrid.getSelectedRow() == touchedRow
                        && !cellGrid.getTouchState().moved && !inPopupMode && !longPressPending
                        && !inlineEditor.editor.isShown())
                {
                    if (idleTimer != null)
                    {
                        idleTimer.cancel();
                        idleTimer.purge();
                    }
                    idleTimer = new Timer();
                    idleTimer.schedule(new IdleTimerTask(this), 500);
                }
                longPressPending = false;
                selecting = false;
            }
        }
        // While the inline editor is showing, it is rebound to its cell, a refresh is queued and
        // the event is consumed, whatever the routing above did.
        if (inlineEditor.editor.isShown())
        {
            inlineEditor.editor.setCell(inlineEditor.getCurrentCell());
            postRefresh();
            return true;
        }
        return false;
    }

    @Override
    public final void onKeyboardHidden()
    {
        // The keyboard-hidden work runs on the UI thread through KeyboardHiddenRunnable.
        Runnable r = new KeyboardHiddenRunnable(this);
        runOnUi(r);
    }

    /**
     * Same as updateInlineText with focus change, but the cell is fetched with forEditor set to
     * true.
     */
    public final void positionInlineEditorWithEditor()
    {
        updateInlineText(true, true);
    }

    public final void onSheetResumed()
    {
        if (listeners != null)
        {
            for (Object l : listeners)
            {
            }
        }
    }

    public final void onSheetStarted()
    {
        if (listeners != null)
        {
            for (Object l : listeners)
            {
            }
        }
    }

    public final void onSheetStopped()
    {
        if (listeners != null)
        {
            for (Object l : listeners)
            {
            }
        }
    }
}
