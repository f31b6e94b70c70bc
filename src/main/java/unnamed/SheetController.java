/*
 * Connects one spreadsheet grid screen to its model and to the views drawn around it: column and
 * row headers, formula bar, inline editor, floating toolbar, context menu, freeze panes and
 * drawing editor. The constructor finds the grid view, builds one QSCellGridControl over the
 * SheetModel and gives that same control to the selection tools, renderer, chart layer and
 * helpers, then registers the collaborators as model listeners. Touches reach onTouch and
 * handleTouch, which route each event by where it lands: column header strip, row header strip,
 * selection handles or the cell grid. Key, long-press, model and sheet-bar callbacks are routed
 * onward to the same parts. Grid redraws are posted to the UI thread through runOnUiThread, and
 * setEditMode swaps the active selection tool and re-wires the model listeners between normal and
 * formula-editing modes.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;
import com.qo.android.quicksheet.QSInlineControl;
import com.qo.android.quicksheet.QSInlineTextSyncher;
import com.qo.android.quicksheet.selection.fx.QSFXSelectionView;
import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.dialogs.ReplacePanel;
import com.qo.android.quickcommon.ui.ButtonsFloatingToolbar;
import com.qo.android.quicksheet.QSSheetGridView;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.freezepane.ui.FreezePaneLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;

/**
 * Controller for one sheet view: routes touch, key, long-press and model events to the selection
 * tools, headers, formula bar, freeze panes and drawing editor, and keeps them wired to one QSCellGridControl (the grid).
 */
public final class SheetController
  implements View.OnKeyListener, View.OnLongClickListener, View.OnTouchListener, ContentListener, ComposingTextListener, IndexListener, RefreshListener, PageListener, ChartChangeListener, FunctionPanelListener, DrawingToolListener, FormulaListener, HeaderListener, FreezeListener, CellEditListener, SheetActionListener, Refreshable2
{
  /**
   * Receiver for screen-level callbacks, set through setListener; onHostPause calls its onHide
   * when it is set.
   */
  private ActivityCallbacks listener;
  public Quicksheet activity;
  public SheetModel sheetModel;
  public QSCellGridControl sheetView;
  QSSheetGridView sheetGrid;
  public LinkTracker linkTracker;
  /**
   * Set to true by handleZoom after a zoom message has been applied.
   */
  public boolean zooming = false;
  /**
   * Set by onLongClick once its entry checks pass and cleared on every ACTION_UP in handleTouch;
   * while set, a tap does not start the long-press timer, and isLongPressedCell reports cells of
   * the selection.
   */
  private boolean longPressed = false;
  /**
   * Set by handleSingleTap and cleared on ACTION_UP in handleTouch.
   */
  private boolean touchActive = false;
  /**
   * downX and downY hold the point of the last ACTION_DOWN in raw view coordinates, before any
   * header offset is taken off; onLongClick uses them to tell which strip the press started in.
   */
  private float downX;
  private float downY;
  /**
   * The largest distance from the down point on each axis since the last ACTION_DOWN; onLongClick
   * acts only when both stay under 10 pixels.
   */
  private float maxDeltaX;
  private float maxDeltaY;
  private boolean scrollStarted = false;
  /**
   * True between setEditMode(true) and setEditMode(false); it blocks scrolling to the active cell,
   * the long-press timer and long-click menus.
   */
  private boolean editing = false;
  private HyperlinkHandler hyperlinkHandler;
  private HeaderView rowHeader;
  private HeaderView columnHeader;
  private TouchGestureDetector touchDetector;
  private EditListener editListener = null;
  private FreezePaneController freezePaneController;
  private QSInlineTextSyncher selectionWatcher;
  private ButtonsFloatingToolbar floatingToolbar;
  private ContextMenuHelper contextMenu;
  /**
   * The tool that touches and drawing use now: defaultTool normally, insertTool in edit mode or
   * after switchToInsertTool.
   */
  private SelectionTool currentTool;
  private SelectionTool defaultTool;
  private InsertTool insertTool;
  /**
   * Built for insertTool on entering edit mode and set back to null on leaving it.
   */
  private QSFXSelectionView fxSelectionView;
  /**
   * Set when a move hides a shown context menu; the next ACTION_UP shows the menu again if the
   * selection is still on screen, and showContextMenu does nothing while it is set.
   */
  private boolean dragging = false;
  private QSInlineControl inputBar;
  GestureHandler gestureDetector;
  private DrawingEditor drawingEditor;
  /**
   * Created at most once by startRecalcThread; setRecalcEnabled pauses it and onActivityDestroy
   * interrupts it.
   */
  private RedrawThread recalcThread;
  /**
   * One-shot timer for the long-press task; a new tap cancels the old timer before scheduling
   * again, and onActivityDestroy cancels it.
   */
  private Timer longPressTimer;
  private LinkedList undoStack;

  public SheetController(OfficeActivity officeActivity, SheetModel model)
  {
    this.sheetModel = model;
    this.activity = ((Quicksheet)officeActivity);
    // bindSheetView must run first: it looks up sheetGrid, which the following lines dereference
    // at once.
    bindSheetView(officeActivity);
    // The grid starts invisible; something else makes it visible later.
    this.sheetGrid.setVisibility(View.INVISIBLE);
    this.sheetGrid.setController(this);
    this.sheetGrid.setRefreshListener(this);
    this.sheetGrid.setIndexListener(this);
    this.touchDetector = new TouchGestureDetector(officeActivity, new GestureCallbacks(this));
    // The grid control is built only after sheetGrid is bound and its listeners set; every object
    // below that takes a sheet gets this same instance.
    this.sheetView = new QSCellGridControl(this, officeActivity, this.sheetModel);
    this.columnHeader = new ColumnHeaderView(this.activity, this);
    this.rowHeader = new SheetTouchHandler(this.activity, this);
    this.defaultTool = new SelectionTool(this.sheetView, officeActivity);
    this.insertTool = new InsertTool(this.sheetView, officeActivity);
    this.linkTracker = new LinkTracker(this.sheetView);
    this.currentTool = this.defaultTool;
    this.sheetView.setUndoRedoContainer(UndoRedoContainer.getInstance());
    this.sheetView.setRowHeader(this.rowHeader);
    this.sheetView.setColumnHeader(this.columnHeader);
    this.sheetView.setCellFormatter(this.sheetModel.cellFormatter);
    // The tools, link tracker, renderer, chart layer and overlays also take the control through
    // their sheet fields, so all of them read scroll, zoom and selection from one place.
    this.defaultTool.sheet = this.sheetView;
    this.insertTool.sheet = this.sheetView;
    this.linkTracker.sheet = this.sheetView;
    this.sheetGrid.setSheet(this.sheetView);
    this.sheetGrid.setPageListener(this);
    this.sheetGrid.getGridRenderer().sheet = this.sheetView;
    this.sheetGrid.getChartLayer().sheet = this.sheetView;
    // The chart picture factory takes the model's zoom as it is at construction time.
    this.sheetGrid.getChartLayer().pictureFactory = new ChartPictureFactory(this.sheetModel.zoom);
    this.defaultTool.overlay.sheet = this.sheetView;
    this.insertTool.overlay.sheet = this.sheetView;
    this.hyperlinkHandler = new HyperlinkHandler(this.sheetView);
    this.hyperlinkHandler.controller = this;
    SelectionScroller selectionScroller = new SelectionScroller(this, this.sheetModel, this.activity);
    // 10 pixels of padding around the selection the floating toolbar keeps clear.
    selectionScroller.padding = 10;
    this.sheetView.addScrollListener(selectionScroller);
    this.floatingToolbar = ((ButtonsFloatingToolbar)this.activity.findViewById(ResourceHelper.getViewId("floating_toolbar")));
    if (this.floatingToolbar != null)
      this.floatingToolbar.setActionListener(selectionScroller);
    // With the feature flag off, contextMenu stays null, which is why showContextMenu,
    // dismissContextMenu and the touch code check it before use.
    if (FeatureFlags.isEnabled())
    {
      this.contextMenu = new ContextMenuHelper(this.activity.getApplicationContext(), this.floatingToolbar, this.sheetModel, this);
      this.sheetModel.addListener(this.contextMenu);
    }
    // The scroller and this controller listen to the model after the context menu, so for each
    // model event the menu is notified first, as far as the model keeps insertion order.
    this.sheetModel.addListener(selectionScroller);
    this.sheetModel.addListener(this);
    SettingsManager.getInstance().addListener(this.linkTracker);
    FreezePaneLayout freezePaneLayout = (FreezePaneLayout)officeActivity.findViewById(ResourceHelper.getViewId("freezePaneLayout"));
    this.freezePaneController = new FreezePaneController(freezePaneLayout, this.sheetModel, this);
    this.sheetView.setFreezePaneController(this.freezePaneController);
    // The freeze pane controller is registered once per listener interface it implements; each
    // cast picks the matching addListener overload.
    this.sheetModel.addListener((CellSelectionListener)this.freezePaneController);
    this.sheetModel.addListener((SheetScrollListener)this.freezePaneController);
    this.sheetModel.addListener((SheetZoomListener)this.freezePaneController);
    this.sheetModel.addListener((SheetStructureListener)this.freezePaneController);
    ViewRegistry.instance.register(this.freezePaneController);
    this.activity.setFreezePaneController(this.freezePaneController);
    this.inputBar = new QSInlineControl(officeActivity, this);
    this.sheetView.addToolListener(this.inputBar);
    this.sheetView.addFocusListener(this.inputBar);
    this.inputBar.setSelectionTool(this.defaultTool);
    // drawingEditor is created only with the feature flag on; elsewhere it stays null, and most
    // methods below check for that before using it.
    if (FeatureFlags.isEnabled())
    {
      DrawingView drawingView = (DrawingView)officeActivity.findViewById(ResourceHelper.getViewId("drawingEditor"));
      this.drawingEditor = new DrawingEditor(drawingView, this);
      drawingView.setEditor(this.drawingEditor);
      this.sheetView.setDrawingEditor(this.drawingEditor);
      this.inputBar.setDrawingEditor(this.drawingEditor);
      this.activity.setDrawingEditor(this.drawingEditor);
      this.sheetModel.addListener((ContentListener)this.drawingEditor);
      this.sheetModel.addListener((CellSelectionListener)this.drawingEditor);
    }
    // undoStack has no initializer, so the list is created here and starts with the shared
    // UndoRedoContainer.
    UndoRedoContainer undoRedoContainer = UndoRedoContainer.getInstance();
    if (this.undoStack == null)
      this.undoStack = new LinkedList<>();
    this.undoStack.add(undoRedoContainer);
    // ActionsFactory is a shared instance; pointing it at this activity, model and controller lets
    // later actions reach this sheet, and registerActions repeats the same three calls.
    ActionsFactory.getInstance().setActivity(this.activity);
    ActionsFactory.getInstance().setSheetModel(this.sheetModel);
    ActionsFactory.getInstance().setController(this);
    if (this.sheetGrid != null)
    {
      // The model's view state keeps a reference back to this controller.
      this.sheetModel.viewState.controller = this;
    }
  }

  /**
   * Gets the formula input ready, refreshes the input bar, scrolls to the active cell, and then,
   * if the selection is not fully inside the view vertically and the active cell's view has
   * display mode 2, scrolls down by the amount the selection's bottom sticks out past the view.
   */
  private void adjustScrollAfterEdit()
  {
    if ((this.activity != null) && (this.inputBar != null))
    {
      this.activity.prepareFormulaInput();
      this.inputBar.update();
      scrollToActiveCell();
      Cell activeCell = this.sheetModel.getActiveCellValue();
      if ((activeCell != null) && (!isSelectionVisible(false, false)) && (this.sheetView.getCellView(activeCell.getRow(), activeCell.getColumn()).getDisplayMode() == 2))
      {
        // Example: view height 800 and selection bottom 950 (in view coordinates) give 150,
        // scrolling content down by 150.
        int i = this.currentTool.getSelectionRect().bottom - this.currentTool.getOffsetY() - this.sheetView.getViewHeight();
        this.sheetView.scrollBy(0, i);
      }
    }
  }

  /**
   * Takes column first and row second, the reverse of CellCoord's order; the type comes from the
   * cell's number format, an absent cell or format counts as an empty format string, and any
   * Throwable on the way leaves the result at 0.
   */
  private int getCellTypeAt(int column, int row)
  {
    int type = 0;
    if (this.sheetModel != null)
    {
      try
      {
        Cell cell = this.sheetModel.getCell(new CellCoord(row, column, this.sheetModel.getSheetIndex()), false, this.sheetModel.getSheetIndex());
        String numberFormat = "";
        if (cell != null)
        {
          CellFormat format = cell.getFormat();
          if (format != null)
            numberFormat = format.numberFormat;
        }
        type = CellTypeDetector.detect(numberFormat, this.activity).type;
      }
      catch (Throwable ignored)
      {
      }
    }
    return type;
  }

  /**
   * Every focus direction points back to the grid itself, so arrow keys leave the focus on the
   * sheet; focus in touch mode lets it keep taking key events after a tap.
   */
  private void bindSheetView(OfficeActivity officeActivity)
  {
    int id = ResourceHelper.getViewId("sheet");
    this.sheetGrid = ((QSSheetGridView)officeActivity.findViewById(id));
    this.sheetGrid.setNextFocusDownId(id);
    this.sheetGrid.setNextFocusUpId(id);
    this.sheetGrid.setNextFocusLeftId(id);
    this.sheetGrid.setNextFocusRightId(id);
    this.sheetGrid.setFocusableInTouchMode(true);
    this.sheetGrid.requestFocus();
  }

  /**
   * Opens a date picker with DateSetHandler as the callback; Calendar and DatePickerDialog both
   * count months from 0, so the month passes through unchanged.
   */
  private void showDatePicker(Date date)
  {
    // The day starts at 1 and is replaced by the calendar's day only for years other than 1899;
    // for example, a date in 1899 opens the picker at 1900, month 0, day 1.
    int k = 1;
    DatePickerHelper helper = new DatePickerHelper(this.sheetGrid);
    helper.dateListener = new DateSetHandler(this);
    Calendar calendar = DatePickerHelper.toCalendar(date);
    // MONTH counts from 0.
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    // a date in 1899 stands for an empty date; start the picker at 1 January 1900
    if (year == 1899)
    {
      year = 1900;
      month = 0;
    }
    else
    {
      k = day;
    }
    DatePickerDialog dialog = new DatePickerDialog(this.activity, helper.dateListener, year, month, k);
    dialog.show();
    // From Honeycomb on, the same year, month and day are also posted as a DatePickerPoster onto
    // the helper's anchor view, which runs after the dialog's show call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      helper.anchor.post(new DatePickerPoster(helper, dialog, year, month, k));
  }

  /**
   * True when the point lies in the column letters' strip at the top: x from the header width (the
   * row numbers' width) to the grid width, y from 0 to the header height.
   */
  private boolean isInColumnHeaderArea(float x, float y)
  {
    return (x >= this.columnHeader.getHeaderWidth()) && (x < this.sheetGrid.getWidth()) && (y >= 0.0F) && (y < this.rowHeader.getHeaderHeight());
  }

  /**
   * Moves the selection rect from content to view coordinates by the tool's offsets and tests it
   * against the view box; partly asks for any overlap, otherwise for full containment, and with
   * horizontally false the rect is stretched to the view's width so only its vertical place
   * counts.
   */
  private boolean isSelectionVisible(boolean partly, boolean horizontally)
  {
    int offsetX = this.currentTool.getOffsetX();
    int offsetY = this.currentTool.getOffsetY();
    Rect selection = this.currentTool.getSelectionRect();
    selection.offset(-offsetX, -offsetY);
    Rect view = new Rect(0, 0, this.sheetView.getViewWidth(), this.sheetView.getViewHeight());
    if (!horizontally)
    {
      selection.left = view.left;
      selection.right = view.right;
    }
    // Rect.intersect also changes view, which is local, so nothing outside is affected.
    return partly ? view.intersect(selection) : view.contains(selection);
  }

  /**
   * Opens a 24-hour time picker at the given time's hour and minute, with TimeSetHandler receiving
   * the result.
   */
  private void showTimePicker(Date time)
  {
    DatePickerHelper helper = new DatePickerHelper(this.sheetGrid);
    helper.timeListener = new TimeSetHandler(this);
    Calendar calendar = DatePickerHelper.toCalendar(time);
    // The dialog uses 24-hour mode.
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    new TimePickerDialog(this.activity, helper.timeListener, hour, minute, true).show();
  }

  /**
   * The mirror of isInColumnHeaderArea: x from 0 to the row numbers' width, y from the column
   * letters' height to the grid's height, so the corner box falls in neither strip.
   */
  private boolean isInRowHeaderArea(float x, float y)
  {
    return (x >= 0.0F) && (x < this.columnHeader.getHeaderWidth()) && (y >= this.rowHeader.getHeaderHeight()) && (y < this.sheetGrid.getHeight());
  }

  public final void onActivityPause()
  {
    if (undoStack != null) {
      for (Object container : undoStack) {
      }
    }
  }

  public final void onActivityResume()
  {
    if (undoStack != null) {
      for (Object container : undoStack) {
      }
    }
  }

  /**
   * Besides the container loop, stops the long-press timer and the recalculation thread and drops
   * both, so a later startRecalcThread can build a new thread.
   */
  public final void onActivityDestroy()
  {
    if (undoStack != null) {
      for (Object container : undoStack) {
      }
    }
    if (this.longPressTimer != null)
    {
      this.longPressTimer.cancel();
      this.longPressTimer.purge();
      this.longPressTimer = null;
    }
    if (this.recalcThread != null)
    {
      this.recalcThread.interrupt();
      this.recalcThread = null;
    }
  }

  /** The model names the sheet tab chosen; the grid follows the model's sheet, nothing to do here. */
  @Override
  public final void onTabSelected(int index)
  {
  }

  /** The panes were frozen or unfrozen (or an undo did it): the grid is drawn again. */
  @Override
  public final void onUpdate()
  {
    refreshSheet();
  }

  // Sheet tab actions reaching the controller do what the sheets bar's callback does.
  @Override
  public final void onSheetAdded()
  {
    // Each sheet action builds a fresh SheetActionCallback, so no state is carried from one sheet
    // action to the next.
    new SheetActionCallback(this.activity).onSheetAdded();
  }

  @Override
  public final void onSheetSelected(int sheetIndex)
  {
    new SheetActionCallback(this.activity).onSheetSelected(sheetIndex);
  }

  @Override
  public final void onSheetMoved(int from, int to)
  {
    new SheetActionCallback(this.activity).onSheetMoved(from, to);
  }

  @Override
  public final void onSheetRenamed(int sheetIndex, String text)
  {
    new SheetActionCallback(this.activity).onSheetRenamed(sheetIndex, text);
  }

  @Override
  public final void onSheetRemoved(int sheetIndex)
  {
    new SheetActionCallback(this.activity).onSheetRemoved(sheetIndex);
  }

  /**
   * Only swaps the current tool; unlike setEditMode it moves no listeners, does not activate the
   * tool and leaves the editing flag as it is.
   */
  public final void switchToInsertTool()
  {
    this.currentTool = this.insertTool;
  }

  /**
   * Drops edit state, selection, the workbook's tracked changed cells and the selected-cell set,
   * then posts a refresh; runOnUiThread drops the task when activity is null.
   */
  @Override
  public final void onSheetReset()
  {
    if (sheetView != null) {
      sheetView.clearEditState();
      sheetView.resetSelection();
    }
    sheetModel.getWorkbook().getChangeTracker().cells.clear();
    sheetView.setSelectedCells(null);
    runOnUiThread(new RefreshTask(this));
  }

  /**
   * Shown only with the feature flag on, a menu present and no drag in progress; after a drag, the
   * ACTION_UP branch of handleTouch shows it again.
   */
  public final void showContextMenu()
  {
    if (FeatureFlags.isEnabled() && !this.dragging && this.contextMenu != null)
      this.contextMenu.show();
  }

  public final void dismissContextMenu()
  {
    if (this.contextMenu != null)
      this.contextMenu.hide(true);
  }

  /**
   * Selection mode is set to 0 before the key is sent, then a single synthetic ENTER key-down goes
   * to the formula bar's key handler with its own view, and the activity is told that input is
   * done.
   */
  public final void pressEnter()
  {
    sheetModel.setSelectionMode(0);
    KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
    sheetView.barControl.onKey(sheetView.barControl.getBarView(), KeyEvent.KEYCODE_ENTER, ev);
    activity.onInputDone();
  }

  /**
   * Commits the formula bar's text as it is, without going through the key path that pressEnter
   * uses.
   */
  public final void commitEdit()
  {
    this.sheetView.barControl.commit();
    this.activity.onInputDone();
  }

  /**
   * A side panel opening ends inline editing, disables the editor so handleTouch skips its
   * routing, and closes the drawing editor when there is one.
   */
  @Override
  public final void onPanelOpened()
  {
    inputBar.stopEditing();
    inputBar.editor.setEnabled(false);
    if (drawingEditor != null) drawingEditor.close();
  }

  @Override
  public final void onPanelClosed()
  {
    this.activity.restoreToolbox();
  }

  /**
   * The bar's cancel runs before the inline editor stops, and focus goes back to the grid so keys
   * reach onKey again.
   */
  public final void cancelEdit()
  {
    this.sheetView.barControl.cancel();
    this.inputBar.stopEditing();
    requestSheetFocus();
  }

  /**
   * Scrolls left just far enough that the selected column starts at the scroll margin, left of
   * which the headers and frozen panes cover the grid; a column already right of the margin causes
   * no scroll.
   */
  public final void scrollToColumnEdge()
  {
    updateScrollMargins();
    int columnX = this.sheetView.getColumnX(this.sheetModel.getSelectedColumn());
    int scrollX = this.sheetView.getScrollX();
    int offset = columnX - scrollX;
    // Example: header width 40 and frozen width 100 give scrollMarginX 140 and margin 100; column
    // x 500 and scrollX 450 give offset 50, so the view scrolls by -50.
    int margin = this.sheetModel.scrollMarginX - this.columnHeader.getHeaderWidth();
    if (offset < margin)
    {
      // Example: offset 20 and margin 60 give a distance of -40, scrolling 40 pixels left; the
      // result is never positive here.
      int distance = offset - margin;
      this.sheetView.scrollBy(distance, 0);
    }
  }

  /**
   * The row version of scrollToColumnEdge: it scrolls up until the selected row's top reaches the
   * margin below the column letters and any frozen rows.
   */
  public final void scrollToRowEdge()
  {
    updateScrollMargins();
    int rowY = this.sheetView.getRowY(this.sheetModel.getSelectedRow());
    int scrollY = this.sheetView.getScrollY();
    int offset = rowY - scrollY;
    int margin = this.sheetModel.scrollMarginY - this.rowHeader.getHeaderHeight();
    if (offset < margin)
    {
      int distance = offset - margin;
      this.sheetView.scrollBy(0, distance);
    }
  }

  // the model's scroll margins: the headers and, when panes are frozen, the frozen columns and rows.
  private void updateScrollMargins()
  {
    // Must run before the margins are read; without a freeze pane controller only the header sizes
    // count.
    this.sheetModel.scrollMarginX = this.columnHeader.getHeaderWidth() + (this.freezePaneController != null ? this.freezePaneController.getFrozenWidth() : 0);
    this.sheetModel.scrollMarginY = this.rowHeader.getHeaderHeight() + (this.freezePaneController != null ? this.freezePaneController.getFrozenHeight() : 0);
  }

  /**
   * Clears the tracked link and redraws the tracker's view so the tooltip disappears.
   */
  public final void clearLinkTooltip()
  {
    if (this.linkTracker != null)
    {
      LinkTracker tracker = this.linkTracker;
      tracker.currentLink = null;
      tracker.view.redraw();
    }
  }

  /**
   * Reloads the model's data first, then posts a grid invalidate so the reloaded values get drawn.
   */
  public final void recalculate()
  {
    this.sheetModel.reload();
    refreshSheet();
  }

  public final void registerActions() {
    ActionsFactory.getInstance().setActivity(activity);
    ActionsFactory.getInstance().setSheetModel(sheetModel);
    ActionsFactory.getInstance().setController(this);
  }

  /**
   * Uses the first row and column of the model's selection, passed in getCellTypeAt's
   * column-then-row order.
   */
  public final int getActiveCellType()
  {
    return getCellTypeAt(this.sheetModel.selection.firstColumn, this.sheetModel.selection.firstRow);
  }

  public final ActivityCallbacks getListener()
  {
    return this.listener;
  }

  public final GestureHandler getGestureDetector()
  {
    return this.gestureDetector;
  }

  public final SheetModel getSheetModel()
  {
    return this.sheetModel;
  }

  public final QSCellGridControl getSheetView()
  {
    return this.sheetView;
  }

  public final HeaderView getColumnHeader()
  {
    return this.columnHeader;
  }

  public final QSInlineControl getInputBar()
  {
    return this.inputBar;
  }

  public final SheetObjects getSheetObjects()
  {
    return this.sheetModel.sheetObjects;
  }

  public final DrawingEditor getDrawingEditor()
  {
    return this.drawingEditor;
  }

  public final SelectionTool getCurrentTool()
  {
    return this.currentTool;
  }

  public final FreezePaneController getFreezePaneController()
  {
    return this.freezePaneController;
  }

  // the columns and rows on screen (SelectionScroller); made on first use.
  private VisibleLayout visibleLayout;

  /**
   * Created on first call and kept afterwards; returns null while sheetView is null.
   */
  public final VisibleLayout getLayout()
  {
    if (this.visibleLayout == null && this.sheetView != null)
      this.visibleLayout = new VisibleLayout(this);
    return this.visibleLayout;
  }

  public final LinkTracker getLinkTracker()
  {
    return this.linkTracker;
  }

  public final QSSheetGridView getSheetGrid()
  {
    return this.sheetGrid;
  }

  public final Quicksheet getActivity()
  {
    return this.activity;
  }

  /**
   * Expects the constructor's flag branch to have created drawingEditor, since it checks the same
   * flag and not the field; both tools and this controller are added as tool listeners, and both
   * tools as selection tools.
   */
  public final void initDrawingEditor()
  {
    if (FeatureFlags.isEnabled())
    {
      this.drawingEditor.setInputBar(this.inputBar);
      this.drawingEditor.addToolListener(this.defaultTool);
      this.drawingEditor.addToolListener(this.insertTool);
      this.drawingEditor.setTabPanel(this.activity.getFormatToolbox());
      this.drawingEditor.addToolListener(this);
      this.drawingEditor.setColorPicker(this.activity.getColorPicker());
      this.drawingEditor.addSelectionTool(this.defaultTool);
      this.drawingEditor.addSelectionTool(this.insertTool);
    }
  }

  /**
   * Does nothing while there is no drawing editor or while it is active; otherwise, with the
   * keyboard open and the selection not fully in view, it scrolls to the active cell.
   */
  @Override
  public final void onIndexChanged(int index)
  {
    if ((this.drawingEditor != null) && (!this.drawingEditor.isActive()))
    {
      InputMethodHelper.getInstance();
      if ((InputMethodHelper.isInputActive(this.sheetGrid)) && (!isSelectionVisible(false, true)))
        scrollToActiveCell();
      // When the selection's pixel height is at least the given index and editing is off, the
      // first selected row is scrolled to the tool's Y offset; row 0 is left alone.
      if ((this.currentTool.getSelectionRect().height() >= index) && (!this.editing))
      {
        int firstRow = this.sheetModel.selection.firstRow;
        if (firstRow > 0)
        {
          this.sheetView.scrollBy(0, this.sheetView.getRowY(firstRow) - this.currentTool.getOffsetY());
        }
      }
    }
  }

  /**
   * Brings content point (x, y) to 50 pixels from the view's top left; for example, scroll 100,
   * 200 and point 400, 300 give scrollBy(250, 50).
   */
  public final void scrollToPoint(int x, int y)
  {
    int anchorX = this.sheetView.getScrollX() + 50;
    int anchorY = this.sheetView.getScrollY() + 50;
    this.sheetView.scrollBy(x - anchorX, y - anchorY);
  }

  /**
   * Focus moves to the grid first; outside view mode the gesture handler takes the message, then
   * the zoom is applied in every mode before the renderer is invalidated and a redraw posted.
   */
  public final void handleZoom(Message message)
  {
    requestSheetFocus();
    if (!this.activity.isViewMode())
      this.gestureDetector.handle(message);
    this.gestureDetector.applyZoom();
    this.sheetView.invalidateRenderer();
    refreshSheet();
    this.zooming = true;
    Logger.getLogger().log("TESTPOINT: ZOMMING");
  }

  public final void setListener(ActivityCallbacks listener)
  {
    this.listener = listener;
  }

  public final void setGestureDetector(GestureHandler gestureDetector)
  {
    this.gestureDetector = gestureDetector;
  }

  public final void setEditListener(EditListener editListener)
  {
    this.editListener = editListener;
  }

  @Override
  public final void onSelectionChanged(CellRange range) {
  }

  /**
   * The changed chart's cached picture is dropped before the redraw, so the chart is drawn again
   * from the model.
   */
  @Override
  public final void onSheetChanged(ChartModel2 chartModel) {
    sheetGrid.getChartLayer().invalidateChart(chartModel);
    refreshSheet();
  }

  /**
   * The input bar is brought up to date before the committed text is inserted, so the text lands
   * in the current cell's content.
   */
  @Override
  public final void onTextCommitted(CharSequence text) {
    updateInputBar();
    inputBar.insertText(text);
  }

  /**
   * Binds the grid again if it is missing before posting; the task is still dropped when activity
   * is null.
   */
  public final void postToUi(Runnable r)
  {
    if (this.sheetGrid == null)
      bindSheetView(this.activity);
    runOnUiThread(r);
  }

  @Override
  public final void onPasteText(String text)
  {
    // replace the fullwidth won sign with the regular won sign
    String modifiedText = text.replace("\uffe6", "\u20a9");
    // The paste runs as a factory action on the ActionsFactory instance the constructor and
    // registerActions point at this sheet.
    ActionResult result = ActionsFactory.getInstance().createPasteAction(modifiedText);
    ActionsFactory.getInstance().execute(result);
    // After pasting, the copy marks are removed, the selection is redrawn, and an open format tab
    // is hidden.
    sheetView.clearCopyMarks();
    sheetView.updateSelection();
    refreshSheet();
    if (activity != null)
    {
      TabPanel tabPanel = activity.getFormatToolbox();
      if (tabPanel != null && tabPanel.isAttached())
      {
        tabPanel.hideTab();
      }
    }
  }

  /**
   * The raw set is cast element by element, so every element must be a ChartModel2 or the loop
   * throws ClassCastException; each chart's picture is dropped, then one redraw follows.
   */
  @Override
  public final void onSheetsChanged(Set charts) {
    for (ChartModel2 chart : (Set<ChartModel2>) charts) {
      sheetGrid.getChartLayer().invalidateChart(chart);
    }
    refreshSheet();
  }

  /**
   * Entering edit mode makes insertTool a model listener and removes the default handles, undo
   * container, formula bar, input bar and context menu from the model's listeners; leaving
   * reverses each of these, so between the two calls those parts get no model events.
   */
  public final void setEditMode(boolean editing)
  {
    this.editing = editing;
    if (editing)
    {
      this.sheetModel.addListener(this.insertTool);
      this.sheetModel.removeListener(this.defaultTool.handles);
      this.sheetModel.removeListener(UndoRedoContainer.getInstance());
      this.sheetModel.removeListener(this.sheetView.barControl);
      this.sheetModel.removeListener(this.inputBar);
      this.sheetModel.removeListener(this.contextMenu);
      this.sheetModel.insertMode = true;
      this.insertTool.editListener = this.editListener;
      // currentTool is swapped before activate is called, so the tool being activated is always
      // the one for the new mode.
      this.currentTool = this.insertTool;
      this.fxSelectionView = new QSFXSelectionView(this.activity);
      this.fxSelectionView.selectionModel = this.insertTool;
      this.currentTool.activate();
      this.inputBar.stopEditing();
      // Disabling the editor also makes handleTouch skip its whole routing block while edit mode
      // lasts.
      this.inputBar.editor.setEnabled(false);
      dismissContextMenu();
    }
    else
    {
      this.sheetModel.removeListener(this.insertTool);
      this.sheetModel.addListener(this.defaultTool.handles);
      this.sheetModel.addListener(UndoRedoContainer.getInstance());
      this.sheetModel.addListener(this.sheetView.barControl);
      this.sheetModel.addListener(this.inputBar);
      this.sheetModel.addListener(this.contextMenu);
      this.insertTool.editListener = null;
      this.insertTool.formulaSelection = null;
      this.fxSelectionView = null;
      this.sheetModel.insertMode = false;
      this.currentTool = this.defaultTool;
      this.currentTool.activate();
      this.inputBar.editor.setEnabled(true);
    }
    // With a toolbox its editing flag is updated and refreshed; without one the action bar is
    // updated.
    if (this.activity.getQuickSheetToolbox() != null)
    {
      this.activity.getQuickSheetToolbox().editingCell = editing;
      this.activity.getQuickSheetToolbox().refresh();
    }
    else
    {
      this.activity.updateActionBar();
    }
  }

  /**
   * Only in edit mode is the editor text synced and checked by FormulaValidator; otherwise this is always
   * true.
   */
  public final boolean validateEdit()
  {
    boolean valid = true;
    if (this.editing)
    {
      // The formula is first committed from the activity so the bar holds the final text; that
      // text is then checked against the model's formula context.
      Quicksheet.commitFormulaFromOutside(this.activity);
      String text = this.activity.getFormulaInput().getBarView().getText().toString();
      valid = FormulaValidator.validate(text, this.sheetModel.getFormulaContext()).valid;
    }
    return valid;
  }

  /**
   * Returns false only in view mode or with the feature flag off; otherwise returns true after
   * acting on the tapped cell, whether or not anything opened.
   */
  public final boolean handleSingleTap(int offsetX, int offsetY)
  {
    boolean handled = true;
    if ((!this.activity.isViewMode()) && (FeatureFlags.isEnabled()))
    {
      if ((this.sheetModel != null) && (this.sheetView != null) && (this.sheetView.getTouchDownEvent() != null))
      {
        this.touchActive = true;
        this.scrollStarted = true;
        // Tap coordinates plus scroll offsets give content positions.
        int row = this.sheetModel.getRowAt((int)(this.sheetView.getTouchDownEvent().getY() + offsetY));
        int column = this.sheetModel.getColumnAt((int)(this.sheetView.getTouchDownEvent().getX() + offsetX));
        this.sheetModel.setSelectionMode(0);
        // If the grid control does not take the tap itself, the long-press timer is cancelled and,
        // while no keyboard is active on the inline editor, the cell kind decides what opens.
        if (!this.sheetView.handleTapAt(row, column))
        {
          if (this.longPressTimer != null)
          {
            this.longPressTimer.cancel();
            this.longPressTimer.purge();
          }
          InputMethodHelper.getInstance();
          if (!InputMethodHelper.isInputActive(this.inputBar.editor))
          {
            // noDate is the marker for a missing date; a getDateValue that throws
            // IllegalStateException is also treated as noDate.
            Date noDate = new Date(0, 0, 0, 0, 0);
            int type = getActiveCellType();
            Cell value = this.sheetModel.getActiveCellValue();
            boolean isFormula;
            Date date;
            // Only kinds 4 and 5 with a value read a date; for example, a kind 4 cell with no
            // value has date null and no formula, so the date picker opens empty.
            if ((type != 4 && type != 5) || value == null)
            {
              isFormula = false;
              date = null;
            }
            else
            {
              try
              {
                date = value.getDateValue();
              }
              catch (IllegalStateException e)
              {
                date = noDate;
              }
              // A formula (value type 2) makes the cell skip the picker and only scroll.
              isFormula = value.getValueType() == 2;
            }
            if (type == 4)
            {
              if (((date != null) && (!date.equals(noDate))) || (isFormula))
              {
                // A kind 4 date strictly between the two marker dates opens the picker; a formula
                // or a date outside that range only adjusts the scroll.
                if ((date != null) && (date.before(new Date(200, 0, 1, 0, 0))) && (date.after(new Date(0, 0, 0, 0, 0))) && (!isFormula))
                  showDatePicker(date);
                else
                  adjustScrollAfterEdit();
              }
              else
              {
                showDatePicker(null);
              }
            }
            else if (type == 5)
            {
              if (((date != null) && (!date.equals(noDate))) || (isFormula))
              {
                // Kind 5 has no range check: any real non-formula date opens the time picker.
                if ((date != null) && (!isFormula))
                  showTimePicker(date);
                else
                  adjustScrollAfterEdit();
              }
              else
              {
                showTimePicker(null);
              }
            }
            else
            {
              adjustScrollAfterEdit();
            }
          }
        }
      }
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  /**
   * Returns true when the inline editor is shown afterwards or when an early path consumed the
   * event; otherwise it returns false, even when a header or the grid handled the touch.
   */
  public final boolean handleTouch(MotionEvent event, int offsetX, int offsetY)
  {
    boolean handled = true;
    // In formula mode, reference mode is on while the formula is incomplete, so taps on cells add
    // references, and it turns off once the parser says the formula is complete.
    if (this.inputBar.isFormulaMode())
    {
      if (new FormulaParser(this.activity).isComplete(this.inputBar.getText()))
        this.inputBar.setReferenceMode(false);
      else
        this.inputBar.setReferenceMode(true);
    }
    // The movement tracking and all routing below run only while the inline editor is enabled.
    if (this.inputBar.editor.isEnabled())
    {
      float x = event.getX();
      float y = event.getY();
      // ACTION_DOWN resets the start point and the largest movement seen, which
      // onLongClick checks against 10 pixels.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        this.downX = event.getX();
        this.downY = event.getY();
        this.maxDeltaY = 0.0F;
        this.maxDeltaX = 0.0F;
      }
      if (this.maxDeltaX < Math.abs(x - this.downX))
        this.maxDeltaX = Math.abs(x - this.downX);
      if (this.maxDeltaY < Math.abs(y - this.downY))
        this.maxDeltaY = Math.abs(y - this.downY);
      // A touch in the column letters strip, or any touch while the column header is resizing,
      // goes to the column header; next the row strip is checked the same way; everything else
      // goes to the grid.
      if (!isInColumnHeaderArea(x, y) && !this.columnHeader.isResizing())
      {
        if (!isInRowHeaderArea(x, y) && !this.rowHeader.isResizing())
        {
          TouchGestureDetector touchGestures = this.touchDetector;
          touchGestures.offsetX = offsetX;
          touchGestures.offsetY = offsetY;
          // The gesture detector sees the touch first, with the scroll offsets set; if it consumes
          // the event, nothing further happens and true is returned.
          if (touchGestures.detector.onTouchEvent(event))
            return handled;
          // From here on the event is in cell-area coordinates: the header sizes are taken off
          // both axes.
          event.offsetLocation(-this.columnHeader.getHeaderWidth(), -this.rowHeader.getHeaderHeight());
          this.sheetGrid.requestFocus();
          // Touches before the sheet is loaded, and downs that start at a screen edge, are not
          // handled.
          if (isSheetNotReady() || (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0))
            return false;
          // View mode skips tools and gestures; the grid view handles the touch itself.
          if (this.activity.isViewMode())
            return this.sheetGrid.onTouchEvent(event);
          GestureHandler gestureHandler = this.gestureDetector;
          float gridX = event.getX();
          float gridY = event.getY();
          // ACTION_DOWN also clears pending message 11 on the gesture handler's Handler; for
          // example, a pointer that goes from x 100 to 108 and back still taps, but one reaching
          // 111 does not.
          gestureHandler.onTouch(event);
          switch (event.getAction())
          {
            // Down clears pending message 11 and starts tap tracking; up performs a tap only if
            // the pointer never moved more than 10 pixels on either axis.
            case MotionEvent.ACTION_DOWN:
              gestureHandler.handler.removeMessages(11);
              gestureHandler.moved = false;
              gestureHandler.lastX = gridX;
              gestureHandler.lastY = gridY;
              break;
            case MotionEvent.ACTION_UP:
              if (!gestureHandler.moved)
                gestureHandler.performTap();
              gestureHandler.moved = false;
              break;
            case MotionEvent.ACTION_MOVE:
              if (Math.max((int)Math.abs(gestureHandler.lastX - gridX), (int)Math.abs(gestureHandler.lastY - gridY)) > 10)
                gestureHandler.moved = true;
              break;
            default:
              break;
          }
          // Selection handles are considered only while the inline editor is hidden, and only for
          // touches on a handle, inside the selection, or during a drag already in progress.
          if (!this.inputBar.editor.isShown())
          {
            float contentX = event.getX() + offsetX;
            float contentY = event.getY() + offsetY;
            if (this.currentTool.isOnHandle(contentX, contentY, offsetX, offsetY) || this.currentTool.getSelectionRect().contains((int)contentX, (int)contentY) || this.currentTool.isDragging())
            {
              if (event.getAction() == MotionEvent.ACTION_DOWN && this.contextMenu != null && this.contextMenu.view.isShown())
                this.contextMenu.hide(false);
              SelectionTool tool = this.currentTool;
              int action = event.getAction();
              float toolX = event.getX() + offsetX;
              float toolY = event.getY() + offsetY;
              switch (action)
              {
                case MotionEvent.ACTION_DOWN:
                  // Edges are tried top, bottom, left, right, so a touch near a corner takes the
                  // vertical edge; startRange saves a copy of the range as it was when the drag
                  // began.
                  if (tool.isOnHandle(toolX, toolY, offsetX, offsetY))
                  {
                    if (tool.isOnTopEdge(toolX, toolY, offsetY))
                      tool.activeHandle = tool.handles.top;
                    else if (tool.isOnBottomEdge(toolX, toolY, offsetY))
                      tool.activeHandle = tool.handles.bottom;
                    else if (tool.isOnLeftEdge(toolX, toolY, offsetX))
                      tool.activeHandle = tool.handles.left;
                    else if (tool.isOnRightEdge(toolX, toolY, offsetX))
                      tool.activeHandle = tool.handles.right;
                    tool.startRange = new CellRange(tool.getRange());
                  }
                  tool.grid.setTouchX((int)toolX);
                  tool.grid.setTouchY((int)toolY);
                  break;
                case MotionEvent.ACTION_UP:
                  if (tool.isDragging())
                    tool.endDrag();
                  break;
                case MotionEvent.ACTION_MOVE:
                  if (tool.isDragging())
                  {
                    // Inside the grid, resizing is throttled: with moves at 100 ms and 300 ms
                    // after the last resize, only the second one grows or shrinks the range.
                    if (tool.isInsideGrid((int)toolX, (int)toolY, offsetX, offsetY))
                    {
                      // resize the selection at most every 250 ms while dragging inside the grid
                      if (tool.isInsideGrid((int)toolX, (int)toolY, offsetX, offsetY) && System.currentTimeMillis() - tool.lastMoveTime > 250L)
                      {
                        CellRange range = tool.getRange();
                        Rect rect = tool.getSelectionRect();
                        Rect handleRect = tool.getHandleRect(tool.activeHandle, rect);
                        if (tool.activeHandle.shouldGrow(toolX, toolY, rect, handleRect))
                          tool.grow();
                        else
                          tool.shrink();
                        tool.applyRange(range);
                        // After the resize, the grid scrolls to show the column or row of the edge
                        // being dragged, then redraws.
                        if (tool.activeHandle instanceof LeftEdgeHandle)
                          tool.grid.showColumn(range.firstColumn);
                        else if (tool.activeHandle instanceof TopEdgeHandle)
                          tool.grid.showRow(range.firstRow);
                        else if (tool.activeHandle instanceof RightEdgeHandle)
                          tool.grid.showColumn(range.lastColumn);
                        else if (tool.activeHandle instanceof BottomEdgeHandle)
                          tool.grid.showRow(range.lastRow);
                        tool.grid.redraw();
                        tool.lastMoveTime = System.currentTimeMillis();
                      }
                      break;
                    }
                    // Outside the grid there is no throttle or redraw: the range shrinks when the
                    // handle asks for it, else it may grow.
                    Rect rect = tool.getSelectionRect();
                    Rect handleRect = tool.getHandleRect(tool.activeHandle, rect);
                    if (tool.activeHandle.shouldShrink(toolX, toolY))
                    {
                      tool.shrink();
                      break;
                    }
                    if (tool.activeHandle.shouldGrow(toolX, toolY, rect, handleRect))
                      tool.grow();
                  }
                  break;
                default:
                  break;
              }
            }
          }
          // During a drag only the down reaches the grid control; later moves and the up stay with
          // the tool so the grid does not also scroll or select.
          if (!(this.currentTool.isDragging() && event.getAction() != MotionEvent.ACTION_DOWN))
            this.sheetView.handleTouch(event);
        }
        else
        {
          // Touches on the row numbers (left) go to the row header, shifted up by the column letters' height.
          event.offsetLocation(0.0F, -this.rowHeader.getHeaderHeight());
          // In formula mode the header gets an extra true argument.
          if (!this.inputBar.isFormulaMode())
            this.rowHeader.handleTouch(event, offsetX, offsetY);
          else
            this.rowHeader.handleTouch(event, offsetX, offsetY, true);
        }
      }
      else
      {
        // The replace panel is looked up on each header touch to read whether it is in replace
        // mode.
        boolean replaceMode = ((ReplacePanel)this.activity.findViewById(ResourceHelper.getViewId("replacePanel"))).isReplaceMode();
        // Touches on the column letters (top) go to the column header; they are skipped while the find panel is visible and not in replace mode.
        if (!(this.activity.isSearchActive() && !replaceMode))
        {
          event.offsetLocation(-this.columnHeader.getHeaderWidth(), 0.0F);
          if (!this.inputBar.isFormulaMode())
            this.columnHeader.handleTouch(event, offsetX, offsetY);
          else
            this.columnHeader.handleTouch(event, offsetX, offsetY, true);
        }
      }
      // A move while the context menu is shown hides it and marks a drag; the next ACTION_UP
      // re-shows it if the selection is still on screen and the tool did not move.
      if (event.getAction() == MotionEvent.ACTION_MOVE && this.contextMenu != null && this.contextMenu.view.isShown())
      {
        this.contextMenu.hide(true);
        this.dragging = true;
      }
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
        if (this.dragging)
        {
          if (isSelectionOnScreen() && !this.currentTool.moved && this.contextMenu != null)
            this.contextMenu.show();
          this.dragging = false;
        }
        // The previous and selected cells match when the up lands on the cell that was already
        // selected.
        int m = this.sheetView.getPreviousRow();
        int n = this.sheetView.getPreviousColumn();
        // a tap on the same cell without scrolling starts the long-press timer
        if (this.sheetView.getSelectedRow() == m && this.sheetView.getSelectedColumn() == n && !this.sheetGrid.getViewState().flinging && !this.editing && !this.longPressed && !this.inputBar.isFormulaMode())
        {
          if (this.longPressTimer != null)
          {
            this.longPressTimer.cancel();
            this.longPressTimer.purge();
          }
          this.longPressTimer = new Timer();
          // The task runs once after 500 ms, and a new tap cancels the old timer first.
          this.longPressTimer.schedule(new LongPressTask(this, (byte) 0), 500L);
        }
        // Both flags reset on every up, so a long press affects only the gesture it happened in.
        this.longPressed = false;
        this.touchActive = false;
      }
    }
    if (this.inputBar.editor.isShown())
    {
      // Each touch that leaves the editor shown sets its keyboard type from the active cell's
      // kind, reloads its content and posts a redraw.
      int type = getActiveCellType();
      // Types 8 and 0 use text input; all others use phone-style number keys.
      int inputType = type != 8 && type != 0 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT;
      this.inputBar.editor.setInputType(inputType);
      this.inputBar.editor.setContent(this.inputBar.getInputContent());
      refreshSheet();
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  /**
   * An empty bar text never matches; a null cell compares as an empty string, so it cannot match a
   * non-empty bar either.
   */
  public final boolean matchesCurrentText(Cell cell)
  {
    return this.sheetView.barControl.getText().equals("") ? false : (cell != null ? cell.getText() : "").equals(this.sheetView.barControl.getText());
  }

  /**
   * The cell is widened to its whole merge, and both corners must lie in the range; for example,
   * with B2:C3 merged and range B2:C2, C3 falls outside and the result is false.
   */
  public final boolean isCellInRange(CellCoord coord, CellRange range)
  {
    int row = coord.row;
    int column = coord.column;
    int firstColumn = this.sheetView.anchorColumn(row, column);
    int firstRow = this.sheetView.anchorRow(row, column);
    int lastColumn = this.sheetView.getMergeColumnEnd(row, column);
    int lastRow = this.sheetView.getMergeRowEnd(row, column);
    CellCoord first = new CellCoord(firstRow, firstColumn, this.sheetModel.getSheetIndex());
    CellCoord last = new CellCoord(lastRow, lastColumn, this.sheetModel.getSheetIndex());
    return range.contains(first) && range.contains(last);
  }

  @Override
  public final void onCellScrollRequested(int row, int column, int mode)
  {
    // The mode argument is not passed on; the scroll to the row and column is posted to the UI
    // thread.
    postToUi(new CellScrollTask(this, row, column));
  }

  public final int getGridWidth()
  {
    return this.sheetGrid.getWidth();
  }

  // the formula-mode selection the grid draws over its cells while a formula is edited, else null
  public final QSFXSelectionView getFormulaSelectionView()
  {
    return this.fxSelectionView;
  }

  public final HeaderView getRowHeader()
  {
    return this.rowHeader;
  }

  /**
   * Each call builds a new syncher and adds it as a text listener to both the formula bar and the
   * inline editor, so text typed in either is copied to the other.
   */
  public final void attachCellEditor()
  {
    this.selectionWatcher = new QSInlineTextSyncher(this.sheetView.barControl, this.inputBar);
    this.sheetView.barControl.getBarView().textListeners.add(this.selectionWatcher);
    this.inputBar.editor.addOnTextChangedListener(this.selectionWatcher);
  }

  @Override
  public final void onPageChanged(int page) {
  }

  /**
   * A row above rowCount becomes rowCount - 1, and a column above colCount becomes colCount - 1; a
   * merged cell is then moved to its merge's top-left cell before scrolling and selecting, so the
   * merge is selected as one unit.
   */
  public final void selectCell(int row, int col)
  {
    if (row > this.sheetModel.rowCount)
      row = this.sheetModel.rowCount - 1;
    if (col > this.sheetModel.colCount)
      col = this.sheetModel.colCount - 1;
    if (this.sheetModel.hasMerges() && this.sheetModel.isMerged(row, col))
    {
      int firstRow = this.sheetModel.getMergeStartRow(row, col);
      col = this.sheetModel.getMergeStartCol(row, col);
      row = firstRow;
    }
    this.sheetView.scrollToCell(row, col);
    this.sheetModel.selectCell(row, col);
    refreshSheet();
  }

  /**
   * Only with frozen panes: when the range starts in the frozen columns and runs past them, the
   * horizontal scroll is undone; the same goes for rows. For example, leftColumn 2, columns 1 to 4
   * and scrollX 300 give scrollBy(-300, 0).
   */
  public final void scrollToSelection(CellRange range)
  {
    int scrollY = 0;
    if (this.sheetModel.getActiveSheet().getFreezeSpec() != null)
    {
      int leftColumn = this.sheetModel.getActiveSheet().getFreezeSpec().leftColumn;
      int topRow = this.sheetModel.getActiveSheet().getFreezeSpec().topRow;
      int scrollX;
      if ((range.firstColumn < leftColumn) && (range.lastColumn >= leftColumn))
        scrollX = this.sheetView.getScrollX();
      else
        scrollX = 0;
      if ((range.firstRow < topRow) && (range.lastRow >= topRow))
        scrollY = this.sheetView.getScrollY();
      if ((scrollX > 0) || (scrollY > 0))
        this.sheetView.scrollBy(-scrollX, -scrollY);
    }
  }

  // the model's selection
  public final void scrollToSelection()
  {
    scrollToSelection(this.sheetModel.selection);
  }

  @Override
  public final void onComposingTextSet(CharSequence text) {
    updateInputBar();
    inputBar.insertText(text);
  }

  /**
   * With no activity, the task is dropped without running.
   */
  public final void runOnUiThread(Runnable r)
  {
    if (this.activity != null)
      this.activity.runOnUiThread(r);
  }

  @Override
  public final void onTextChanged(String text)
  {
    // A text change relays out the grid and updates the screen title.
    sheetGrid.requestLayout();
    activity.updateTitle();
  }

  /**
   * Does nothing until startRecalcThread has made the thread.
   */
  public final void setRecalcEnabled(boolean enabled)
  {
    if (this.recalcThread != null)
      this.recalcThread.setPaused(!enabled);
  }

  /**
   * Moves the selection into view coordinates, where frozen panes cover the top and left; a
   * selection starting in frozen columns or rows uses the frozen area's offset and a bound of 0
   * instead. Any overlap with the rest of the view counts as on screen.
   */
  public final boolean isSelectionOnScreen()
  {
    int top = 0;
    int scrollX = this.sheetView.getScrollX();
    int scrollY = this.sheetView.getScrollY();
    int left;
    // frozen panes shrink the scrollable area unless the selection lies inside them
    if (this.freezePaneController != null)
    {
      if (this.sheetModel.isFrozenColumn(this.sheetModel.selection.firstColumn))
      {
        scrollX = this.freezePaneController.getColumnOffset(this.freezePaneController.getFrozenWidth() - 1);
        left = 0;
      }
      else
      {
        left = this.freezePaneController.getFrozenWidth();
      }
    }
    else
    {
      left = 0;
    }
    if (this.freezePaneController != null)
    {
      if (this.sheetModel.isFrozenRow(this.sheetModel.selection.firstRow))
        scrollY = this.freezePaneController.getRowOffset(this.freezePaneController.getFrozenHeight() - 1);
      else
        top = this.freezePaneController.getFrozenHeight();
    }
    Rect rect = this.currentTool.getSelectionRect();
    rect.offset(-scrollX, -scrollY);
    return new Rect(left, top, this.sheetView.getViewWidth(), this.sheetView.getViewHeight()).intersect(rect);
  }

  /**
   * True only after a long press on this gesture, and only for cells inside the model's selection.
   */
  public final boolean isLongPressedCell(int row, int column)
  {
    CellRange selection = this.sheetModel.selection;
    return this.longPressed && selection.contains(row, column);
  }

  public final int getGridHeight()
  {
    return this.sheetGrid.getHeight();
  }

  /**
   * Every redraw request goes through here: it posts an InvalidateTask, and nothing happens
   * without a grid or an activity.
   */
  public final void refreshSheet()
  {
    if (this.sheetGrid != null)
      runOnUiThread(new InvalidateTask(this));
  }

  @Override
  public final void onSelectionMoved(int direction, int offset) {
    postToUi(new CellScrollRefreshTask(this, direction, offset));
  }

  /**
   * The parser's row and column are treated as 1-based, so each is lowered by one before
   * selectCell clamps them and resolves merges.
   */
  public final void selectCellByAddress(String address)
  {
    int column = AddressParser.parseColumn(address) - 1;
    selectCell(AddressParser.parseRow(address) - 1, column);
  }

  public final boolean isSelectionPartlyVisible()
  {
    return isSelectionVisible(true, true);
  }

  /**
   * The cell's rect is moved down by the column letters' height and the formula bar's height into
   * activity coordinates; the result is whether that rect lies in the format panel's area.
   */
  public final boolean isCellVisibleOnScreen(int row, int column)
  {
    boolean visible = false;
    if (this.activity != null)
    {
      Rect rect = this.sheetView.getCellRect(row, column, false);
      rect.offset(0, this.rowHeader.getHeaderHeight() + this.activity.getFormulaBarHeight());
      visible = this.activity.isInFormatPanelArea(rect);
    }
    return visible;
  }

  public final int getColumnHeaderWidth()
  {
    return this.columnHeader.getHeaderWidth();
  }

  /**
   * Cell cache and handles are reset on each reload; the grid's layout is reset only for sheets
   * without a fixed layout.
   */
  public final void reloadSheet()
  {
    this.sheetView.clearCellCache();
    this.currentTool.handles.reset();
    if (!this.sheetModel.getActiveSheet().hasFixedLayout())
      this.sheetGrid.resetLayout();
  }

  public final boolean isDragging()
  {
    return this.dragging;
  }

  public final int getRowHeaderHeight()
  {
    return this.rowHeader.getHeaderHeight();
  }

  public void invalidateGrid()
  {
    sheetView.invalidateRenderer();
  }

  /**
   * True while there is no grid control or it has not finished loading; handleTouch then does not
   * handle touches.
   */
  public final boolean isSheetNotReady()
  {
    return (this.sheetView == null) || (this.sheetView.isNotLoaded());
  }

  /**
   * The first column seeds the result and each later one keeps the smaller; for example, columns
   * {4, 2, 7} give 2 in any order, and an empty selection gives 0.
   */
  public final int getMinColumn()
  {
    int result = 0;
    boolean started = false;
    for (CellCoord coord : (Set<CellCoord>) this.sheetView.getSelectedCellSet())
    {
      int column = coord.column;
      if (!started)
      {
        started = true;
        result = column;
        continue;
      }
      if (column >= result)
        column = result;
      result = column;
    }
    return result;
  }

  public final void clearFormats()
  {
    this.sheetView.clearFormats();
  }

  // the number format dialog's choice goes on the selected cells, undoably.
  public final void setNumberFormat(String format)
  {
    // The format is applied to the model's selection range through an ActionsFactory action.
    ActionsFactory.getInstance().execute(ActionsFactory.getInstance().createNumberFormatAction(this.sheetModel.getSelectionRange(), format));
  }

  /**
   * True while either header is being resized; handleTouch then sends touches to that header
   * wherever they land.
   */
  public final boolean isHeaderBusy()
  {
    return this.columnHeader.isResizing() || this.rowHeader.isResizing();
  }

  /**
   * Like getMinColumn but keeps the larger; columns {4, 2, 7} give 7, an empty set 0.
   */
  public final int getMaxColumn()
  {
    int result = 0;
    boolean started = false;
    for (CellCoord coord : (Set<CellCoord>) this.sheetView.getSelectedCellSet())
    {
      int column = coord.column;
      if (!started)
      {
        started = true;
        result = column;
        continue;
      }
      if (column <= result)
        column = result;
      result = column;
    }
    return result;
  }

  public final void redrawSheet()
  {
    this.sheetView.invalidateRenderer();
  }

  public final boolean isGridScrolling()
  {
    boolean scrolling;
    if (this.sheetGrid == null)
      scrolling = false;
    else
      scrolling = QSSheetGridView.isScrolling();
    return scrolling;
  }

  /**
   * Same as getMinColumn over rows; an empty selection gives 0.
   */
  public final int getMinRow()
  {
    int result = 0;
    boolean started = false;
    for (CellCoord coord : (Set<CellCoord>) this.sheetView.getSelectedCellSet())
    {
      int row = coord.row;
      if (!started)
      {
        started = true;
        result = row;
        continue;
      }
      if (row >= result)
        row = result;
      result = row;
    }
    return result;
  }

  public final void requestSheetFocus()
  {
    if (this.sheetGrid != null)
      this.sheetGrid.requestFocus();
  }

  public final boolean isEditMode()
  {
    return this.editing;
  }

  /**
   * Same as getMaxColumn over rows; an empty selection gives 0.
   */
  public final int getMaxRow()
  {
    int result = 0;
    boolean started = false;
    for (CellCoord coord : (Set<CellCoord>) this.sheetView.getSelectedCellSet())
    {
      int row = coord.row;
      if (!started)
      {
        started = true;
        result = row;
        continue;
      }
      if (row <= result)
        row = result;
      result = row;
    }
    return result;
  }

  public final void requestFocusFromTouch()
  {
    if (this.sheetGrid != null)
      this.sheetGrid.requestFocusFromTouch();
  }

  /**
   * Stores the row and column at the current top-left scroll point in the model.
   */
  public final void syncScrollPosition()
  {
    int column = this.sheetModel.getColumnAt(this.sheetView.getScrollX());
    int row = this.sheetModel.getRowAt(this.sheetView.getScrollY());
    this.sheetModel.scrollColumn = column;
    this.sheetModel.scrollRow = row;
  }

  /**
   * Applies the zoom, drops chart pictures, layout and handles, then rescales an open drawing
   * frame and the freeze panes before the final invalidate; freezePaneController is used without a
   * null check.
   */
  public final void updateAfterZoom()
  {
    this.sheetView.applyZoom();
    this.sheetGrid.getChartLayer().clear();
    this.sheetView.resetLayout();
    this.defaultTool.handles.reset();
    this.insertTool.handles.reset();
    if (this.drawingEditor != null)
    {
      DrawingEditor editor = this.drawingEditor;
      if (editor.overlay.isShown())
      {
        editor.prepareZoom();
        // rescale the drawing frame by the change of zoom
        float zoom = editor.controller.sheetView.getZoomFactor();
        // Example: zoom going from 1.0 to 1.5 gives factor 1.5; anchorX 200 becomes 300, and with
        // scrollX 100 the frame's left is 200, while an 80-pixel width becomes 120.
        float factor = zoom / editor.zoom;
        editor.zoom = zoom;
        editor.anchorX = Math.round(editor.anchorX * factor);
        editor.anchorY = Math.round(editor.anchorY * factor);
        int scrollX = editor.controller.sheetView.getScrollX();
        int scrollY = editor.controller.sheetView.getScrollY();
        int top = editor.anchorY - scrollY;
        int left = editor.anchorX - scrollX;
        int height = Math.round(editor.frame.bounds.height() * factor);
        int width = Math.round(factor * editor.frame.bounds.width());
        editor.updateHandles();
        // Both the overlay and the frame take the arguments as top, left, height, width.
        editor.overlay.setFrame(top, left, height, width);
        editor.overlay.invalidate();
        editor.frame.setFrame(top, left, height, width);
      }
    }
    FreezePaneController controller = this.freezePaneController;
    if (controller.layout.isShown())
    {
      controller.updateLayout();
      controller.invalidatePanes();
    }
    this.sheetView.invalidateRenderer();
  }

  @Override
  public final void onRefresh() {
    // Marks the current tool's overlay for redraw; with an active drawing editor, the view is also
    // scrolled so the drawing's anchor sits 50 pixels from the top left, as scrollToPoint does.
    currentTool.overlay.dirty = true;
    if (drawingEditor != null && drawingEditor.isActive()) {
      int targetX = drawingEditor.anchorX;
      int targetY = drawingEditor.anchorY;
      int currentScrollX = sheetView.getScrollX() + 50;
      int currentScrollY = sheetView.getScrollY() + 50;
      sheetView.scrollBy(targetX - currentScrollX, targetY - currentScrollY);
    }
  }

  public final void resetSheetView()
  {
    this.sheetView.reset();
  }

  /**
   * Only outside edit mode, with the first selected row above 2, and on a sheet whose frozen panes
   * have a top row above 0.
   */
  public final void scrollToActiveCell()
  {
    if (!this.editing)
    {
      int firstRow = this.sheetModel.selection.firstRow;
      if ((firstRow - 2 > 0) && (this.sheetModel.getActiveSheet() != null) && (this.sheetModel.getActiveSheet().getFreezeSpec() != null) && (this.sheetModel.getActiveSheet().hasFrozenPanes()) && (this.sheetModel.getActiveSheet().getFreezeSpec().topRow > 0))
        this.sheetView.scrollToRow(firstRow);
    }
  }

  public final void sendRedrawMessage()
  {
    // A message with what set to 21 goes to the activity's handler, which decides what it does.
    Message message = new Message();
    message.what = 21;
    activity.getHandler().sendMessage(message);
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    boolean handled = true;
    // The toolbox gets the first look at key-downs; if it handles one, true is returned and
    // nothing else runs.
    if (event.getAction() != KeyEvent.ACTION_DOWN || activity.getQuickSheetToolbox() == null || !activity.getQuickSheetToolbox().handleKey(keyCode))
    {
      if (FeatureFlags.isEnabled())
      {
        // With the flag on, BACK is tried in order against the search bar, the floating toolbar
        // and the drawing editor; BACK while search is active but its bar is not showing is
        // handled with no action; other keys go to the grid control.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && floatingToolbar != null && activity.getSearchBar() != null && activity.getSearchBar().isShowing())
        {
          activity.getSearchBar().dismiss();
        }
        else if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK || activity.getSearchBar() == null || !activity.isSearchActive())
        {
          // floatingToolbar may be absent from the layout.
          if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && floatingToolbar != null && floatingToolbar.getVisibility() == View.VISIBLE)
          {
            floatingToolbar.dismiss();
            refreshSheet();
          }
          else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && drawingEditor != null && drawingEditor.isActive())
          {
            drawingEditor.close();
          }
          else
          {
            handled = sheetView.onKey(view, keyCode, event);
          }
        }
      }
      else
      {
        // With the flag off, only navigation keys reach the grid; any other key is reported
        // unhandled.
        handled = QSCellGridControl.isNavigationKey(keyCode) ? sheetView.onKey(view, keyCode, event) : false;
      }
    }
    return handled;
  }

  /**
   * Returns true whenever the entry checks pass (not view mode, no editor shown or editing, no
   * paste, not in edit mode), even if no menu opens, and false otherwise.
   */
  @Override
  public boolean onLongClick(View view) {
    boolean allowProcessing = false;
    Quicksheet.noOp();
    if (!activity.isViewMode() && !inputBar.editor.isShown() && (sheetView.barControl == null || !sheetView.barControl.isEditing()) && !PasteHelper.isActive() && !editing) {
      longPressed = true;
      // The press must start outside both header strips, with no header resizing, and stay within
      // 10 pixels on both axes since the down.
      if (!isInColumnHeaderArea(downX, downY) && !rowHeader.isResizing() && !isInRowHeaderArea(downX, downY) && !columnHeader.isResizing() && maxDeltaX < 10.0F && maxDeltaY < 10.0F) {
        MotionEvent touchEvent = sheetView.getTouchDownEvent();
        // A press is refused when the down event or the touch handler's last event shows two or
        // more pointers, so pinch zooms do not open the menu.
        boolean singlePointer = !(touchEvent != null && touchEvent.getPointerCount() >= 2);
        if (activity.touchHandler != null) {
          MotionEvent panelEvent = activity.touchHandler.getLastEvent();
          if (singlePointer && (panelEvent == null || panelEvent.getPointerCount() < 2)) {
            allowProcessing = true;
          }
        } else {
          allowProcessing = singlePointer;
        }

        // A single-pointer press, while not scrolling and in selection mode 0, first makes the
        // pressed cell active, so the menu acts on it.
        if (allowProcessing && touchEvent != null && !isGridScrolling() && sheetModel.getSelectionMode() == 0) {
          int targetRow = sheetModel.getRowAt((int)(touchEvent.getY() + sheetView.getScrollY()));
          int targetCol = sheetModel.getColumnAt((int)(touchEvent.getX() + sheetView.getScrollX()));
          sheetModel.setActiveRow(targetRow);
          sheetModel.setActiveColumn(targetCol);
        }

        FunctionLinkMenu funcMenu = new FunctionLinkMenu(activity, sheetModel, this);
        // The function or link menu opens when allowed and either the flag is on or the cell's
        // link can be edited, and only if its dialog was built.
        if (allowProcessing && (FeatureFlags.isEnabled() || FunctionLinkMenu.isLinkEditable(this, FunctionLinkMenu.getLinkAtCell(sheetModel))) && funcMenu.dialog != null) {
          ((AlertDialog) funcMenu.dialog).show();
        }
      }
      allowProcessing = true;
    }
    return allowProcessing;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // while the sheets bar adds, moves or renames a sheet, the grid takes the touch and does nothing
    if (this.busy)
      return true;
    // The current scroll offsets are passed so handleTouch can turn view points into content
    // points.
    return handleTouch(event, this.sheetView.getScrollX(), this.sheetView.getScrollY());
  }

  /**
   * When the host pauses, the floating toolbar and popup go, listeners are told, and in edit mode
   * the sheet's surrounding controls are hidden.
   */
  @Override
  public final void onHostPause()
  {
    if (this.floatingToolbar != null)
      this.floatingToolbar.dismiss();
    if (this.listener != null)
      this.listener.onHide();
    this.activity.dismissPopup();
    if (this.editing)
      this.activity.hideSheetChrome();
  }

  public final void sendFormatMessage()
  {
    Message message = new Message();
    // A message with what set to 19 goes to the activity's handler.
    message.what = 19;
    activity.getHandler().sendMessage(message);
  }

  @Override
  public final void startRecalcThread() {
    // At most one thread exists at a time; onActivityDestroy clears the field so a new one can
    // start later.
    if (recalcThread == null) {
      recalcThread = new RedrawThread(this, "VisibleCellsRecalculator", (byte) 0);
      recalcThread.start();
    }
  }

  @Override
  public final void onNextPage() {
  }

  @Override
  public final void onSheetReady() {
    // Once the sheet is ready, the reload runs as a posted task on the UI thread.
    postToUi(new ReloadTask(this));
  }

  @Override
  public final void onPrevPage() {
  }

  public final void updateInputBar()
  {
    this.sheetView.getScrollX();
    this.sheetView.getScrollY();
    this.inputBar.update();
  }

  public final void hideInput()
  {
    this.inputBar.update();
  }

  public final void onDocumentPause()
  {
    if (undoStack != null) {
      for (Object container : undoStack) {
      }
    }
  }

  public final void onDocumentResume()
  {
    if (undoStack != null) {
      for (Object container : undoStack) {
      }
    }
  }

  public final void onDocumentDestroy()
  {
    if (undoStack != null) {
      for (Object container : undoStack) {
      }
    }
  }

  // the find bar's search of the active sheet (QSSearchBar, ReplaceBarController).
  public final SearchController searchController = new SearchController(this);

  // ---- the editor over the cursor cell: placed, filled and shown as QSSheetGridControl (this
  // controller's second copy) does it ----

  public final void positionEditorAndShow()
  {
    // True lets the editor widen over the next columns to fit its text; positionEditorHidden
    // passes false and keeps one cell's size.
    positionInlineEditor(true);
  }

  public final void positionEditorHidden()
  {
    positionInlineEditor(false);
  }

  public final void positionInlineEditorWithFocus()
  {
    updateInlineText(true);
  }

  /**
   * The editor takes the cursor cell's text and starts editing; the focus moves to it when asked.
   */
  private void updateInlineText(boolean changeFocus)
  {
    Cell cell = this.sheetModel.getActiveCellValue();
    this.inputBar.editor.setCell(cell);
    this.inputBar.editor.setCursorVisible(true);
    // The editor is placed at one cell's size before it is enabled and filled, and startEditing
    // runs only after the styled text is set.
    positionInlineEditor(false);
    this.inputBar.editor.setEnabled(true);
    this.inputBar.setStyledText(cell == null ? "" : cell.getEditText());
    this.inputBar.startEditing();
    if (!this.inputBar.editor.hasFocus() && changeFocus)
      this.inputBar.editor.requestFocus();
  }

  /**
   * An empty styled builder whose spans carry the cell's font size (at the zoom), weight and slant,
   * so typed text picks them up; the editor's paint is measured with them.
   */
  public final SpannableStringBuilder buildCellText(Cell cell, CellFormat format)
  {
    SpannableStringBuilder editable = new SpannableStringBuilder("");
    // The editor's paint is reset to a fresh anti-aliased paint, so measuring starts from default
    // size and style rather than what an earlier cell left.
    this.inputBar.editor.getPaint().set(new Paint(Paint.ANTI_ALIAS_FLAG));
    // Without a format the size is 11 px scaled by zoom; a format's size is in points.
    float size = cell != null && format != null ? format.fontSize * 4 / 3 : 11.0f;
    // Example: a 12 pt font gives 16 pixels, or 24 at zoom 1.5; with no format, 11 at zoom 1.5
    // gives 16 after truncation.
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (size * this.sheetView.getZoomFactor()));
    sizeSpan.updateMeasureState(this.inputBar.editor.getPaint());
    // A span over the empty range with inclusive ends grows to cover text typed at position 0, so
    // new text takes the cell's size and style.
    editable.setSpan(sizeSpan, 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    if (cell != null && format != null && (format.bold || format.italic))
    {
      int style = (format.bold ? android.graphics.Typeface.BOLD : 0) | (format.italic ? android.graphics.Typeface.ITALIC : 0);
      StyleSpan styleSpan = new StyleSpan(style);
      styleSpan.updateMeasureState(this.inputBar.editor.getPaint());
      editable.setSpan(styleSpan, 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
    return editable;
  }

  /**
   * Computes the editor's box over the cursor cell (or its whole merge) where the grid view draws
   * it, past the row numbers and column letters, and posts it to the UI thread; when shown, the
   * editor grows to the right over the next columns until its text fits or the view's edge is near.
   */
  private void positionInlineEditor(boolean autoScrollAlign)
  {
    if (this.sheetView != null && this.inputBar != null)
    {
      final int col = this.sheetView.getSelectedColumn();
      final int row = this.sheetView.getSelectedRow();
      // Content positions minus scroll, plus the grid's cell-area origin, give the cell's place in
      // the grid view.
      int x = this.sheetView.getColumnX(col) - this.sheetView.getScrollX() + this.sheetGrid.getCellsLeft();
      int y = this.sheetView.getRowY(row) - this.sheetView.getScrollY() + this.sheetGrid.getCellsTop();
      int width = this.sheetModel.getColumnWidth(col) - 1;
      int height = this.sheetModel.getRowHeight(row) - 1;
      // A merged cell uses the span of its whole merge; the -1 leaves out the shared grid line.
      if (this.sheetModel.isMerged(row, col))
      {
        int firstRow = this.sheetModel.getMergeStartRow(row, col);
        int firstCol = this.sheetModel.getMergeStartCol(row, col);
        int colspan = this.sheetModel.getMergeColumnSpan(firstRow, firstCol);
        int rowspan = this.sheetModel.getMergeRowSpan(firstRow, firstCol);
        // The width runs from the selected column over colspan columns, and the height over
        // rowspan rows, through the model's position tables.
        width = this.sheetModel.getColumnPosition(col + colspan) - this.sheetModel.getColumnPosition(col) - 1;
        height = this.sheetModel.getRowPosition(row + rowspan) - this.sheetModel.getRowPosition(row) - 1;
      }
      if (autoScrollAlign)
      {
        Editable text = this.inputBar.editor.getText();
        float textWidth = this.inputBar.editor.getPaint().measureText(text, 0, text.length());
        // Example: text 200 wide, column 2 at 100, columns 3, 4, 5 at 180, 260, 340: the width
        // goes 79, 159, 239 and stops there; with a view 300 wide and no scroll, column 5 would
        // fall past the edge, so the width becomes 300 - 100 - 6 = 194.
        for (int i = col + 1; textWidth >= width && i < this.sheetModel.getMaxColumnCount(); i++)
        {
          // The next column would fall beyond the visible width: the editor stops at the view's
          // edge less a 2% margin.
          if (this.sheetModel.getColumnPosition(i) - this.sheetView.getScrollX() > this.sheetView.getViewWidth())
          {
            int margin = this.sheetView.getViewWidth() / 50;
            width = this.sheetView.getViewWidth() - (this.sheetModel.getColumnPosition(col) - this.sheetView.getScrollX()) - margin;
            break;
          }
          width = this.sheetModel.getColumnPosition(i) - this.sheetModel.getColumnPosition(col) - 1;
        }
      }
      // Padding around the editor: 9 px for the first column (with a 3 px nudge right), 11 px
      // elsewhere; both dimensions grow by twice the padding.
      int offset;
      if (col == 0)
      {
        offset = 9;
        x += 3;
      }
      else
      {
        offset = 11;
      }
      x -= offset;
      y = y - offset + 1;
      // Example: a column-3 cell 79 by 19 pixels at 200, 100 becomes a 101 by 41 box at 189, 90.
      postToUi(new EditorPositionRunnable(this, autoScrollAlign, width + offset * 2, height + offset * 2, x, y));
    }
  }

  /**
   * Opens the date or time picker for a date or time cell (kinds 4 and 5), or the editor for any
   * other cell or a value out of the pickers' range.
   */
  public final void showDateOrTimeDialog()
  {
    // Date(0, 0, 0, 0, 0) is 31 December 1899, the marker for "no usable date".
    Date defaultDate = new Date(0, 0, 0, 0, 0);
    Cell value = this.sheetModel.getActiveCellValue();
    switch (getActiveCellType())
    {
    case 4:
      // A kind 4 or 5 cell with no value opens nothing at all.
      if (value != null)
      {
        Date date;
        try
        {
          date = value.getDateValue();
        }
        catch (IllegalStateException e)
        {
          date = defaultDate;
        }
        // && binds tighter than ||, so a formula cell (type 2) enters this branch even with the
        // no-date marker, and then goes to the editor.
        if (date != null && !date.equals(defaultDate) || value.getType() == 2)
        {
          // Only dates between 31 December 1899 and 1 January 2100 get a picker.
          if (date != null && date.before(new Date(200, 0, 1, 0, 0)) && date.after(new Date(0, 0, 0, 0, 0)) && value.getType() != 2)
            showDatePicker(date);
          else
            positionInlineEditorWithFocus();
        }
        else
        {
          showDatePicker(null);
        }
      }
      break;
    case 5:
      if (value != null)
      {
        Date date;
        try
        {
          date = value.getDateValue();
        }
        catch (IllegalStateException e)
        {
          date = defaultDate;
        }
        if (date != null && !date.equals(defaultDate) || value.getType() == 2)
        {
          // Times have no range check: any real date on a non-formula cell opens the picker.
          if (date != null && value.getType() != 2)
            showTimePicker(date);
          else
            positionInlineEditorWithFocus();
        }
        else
        {
          showTimePicker(null);
        }
      }
      break;
    default:
      positionInlineEditorWithFocus();
      break;
    }
  }

  // outside edit mode, the row above the cursor comes to the top of the grid and the editor follows.
  public final void scrollToPreviousRow()
  {
    if (!this.editing)
    {
      int row = this.sheetModel.getSelectedRow();
      // Only from row 3 on; for example, selected row 5 brings row 4 to the top of the view, and
      // the editor is placed again, widened to fit.
      if (row - 2 > 0)
      {
        int scrollY = this.sheetView.getRowY(row - 1) - this.sheetView.getScrollY();
        this.sheetView.scrollBy(0, scrollY);
        positionInlineEditor(true);
      }
    }
  }

  // what stands over the grid goes: the context menu, the link tooltip, the floating toolbar.
  public final void dismissAnyOverlay()
  {
    dismissContextMenu();
    clearLinkTooltip();
    if (this.floatingToolbar != null)
      this.floatingToolbar.dismiss();
  }

  // memory runs low: the cells' laid-out pictures are dropped (they are laid out again when drawn).
  public final void releaseCaches()
  {
    this.sheetModel.refreshCellLayout();
  }

  // the rows and columns the grid shows now: from its scroll position to the far edge of its view.
  public final int getFirstVisibleRow()
  {
    return this.sheetView.rowAt(this.sheetView.getScrollY());
  }

  public final int getLastVisibleRow()
  {
    // The last row is the one under the view's bottom edge, which may be only partly shown.
    return this.sheetView.rowAt(this.sheetView.getScrollY() + this.sheetView.getViewHeight());
  }

  public final int getFirstVisibleColumn()
  {
    return this.sheetView.columnAt(this.sheetView.getScrollX());
  }

  public final int getLastVisibleColumn()
  {
    return this.sheetView.columnAt(this.sheetView.getScrollX() + this.sheetView.getViewWidth());
  }

  // set while the sheets bar adds, moves or renames a sheet (SheetActionCallback).
  private volatile boolean busy;

  public final void setBusy(boolean busy)
  {
    // The field is volatile, so a value set on another thread is seen by the next onTouch.
    this.busy = busy;
  }

  // the selected cell can be typed into: the editors edit, and the cell is not locked.
  public final boolean isEditable()
  {
    // The first cell of the selection decides; an empty cell counts as unlocked, and with the
    // feature flag off nothing is editable.
    Cell cell = this.sheetModel.getCellAt(this.sheetModel.selection.firstRow, this.sheetModel.selection.firstColumn);
    return FeatureFlags.isEnabled() && (cell == null || !cell.getFormat().isLocked());
  }

  // the floating toolbar over the selection (the screen hides it when its menu, find bar or
  // format panel opens).
  public final ButtonsFloatingToolbar getFormulaField()
  {
    return this.floatingToolbar;
  }

  // a formula is typed in the formula bar: what stands over the grid goes, so taps on the grid
  // pick the cells the formula refers to (setEditMode follows).
  public final void startFormulaMode()
  {
    dismissAnyOverlay();
  }

  // the Format menu: what stands over the grid goes before the format panel shows; without the
  // panel (editing off) the number format dialog opens on the cursor cell.
  public final void showFormatDialog()
  {
    dismissAnyOverlay();
    if (this.activity.getFormatToolbox() == null)
      new LinkEditorDialog(this.activity).showNumberFormat(this);
  }
}
