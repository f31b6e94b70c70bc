/*
 * Runs the spreadsheet screen: setupUi builds the model (SheetModel), its controller, the formula
 * bar, the fx buttons, zoom, sheet tabs, keypad and panels, and wires them to one another;
 * initViews adds the toolbar. Both setupUi and initViews, like parseDocument, depend on the
 * workbook that setupUi creates, so setupUi has to run first. parseDocument picks the XLS or XLSX
 * strategy from the intent's MIME type and loads the stream, and onLoadCompleted then enables the
 * UI. Menu and toolbar ids go through onMenuAction. Adding, removing, renaming and switching
 * sheets rebuild sheetSummaries and push their names to the tab bar. The static helpers hand
 * private state to the tasks and listeners that are built around this activity.
 */
package com.qo.android.quicksheet;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomControls;
import android.text.InputType;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quickcommon.dialogs.ReplacePanel;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.SwatchColorPickerView;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.search.QSSearchBar;
import com.qo.android.quicksheet.utils.KeyboardAwareLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.poi.ss.util.SpreadSheetFormat;
import org.apache.poi.xssf.usermodel.XPOISheet;
import org.apache.poi.xssf.usermodel.XPOITableData;

import unnamed.ActionHandler;
import unnamed.ActionListener;
import unnamed.ActionResult;
import unnamed.ActivityCallbacks;
import unnamed.AddressParser;
import unnamed.BiffWorkbook;
import unnamed.BulletListener;
import unnamed.CellCoord;
import unnamed.CellRange;
import unnamed.ChangeCallback;
import unnamed.ChartDialogController;
import unnamed.ChartSeriesController;
import unnamed.ChartTypeItem;
import unnamed.ChartHost;
import unnamed.ChartToolboxDialog;
import unnamed.ColorExtractor;
import unnamed.ColorKey;
import unnamed.ColorSpec;
import unnamed.ConfirmDialog;
import unnamed.ContentListener;
import unnamed.DocumentProperties;
import unnamed.DocumentPropertiesBuilder;
import unnamed.FormulaEditListener;
import unnamed.FormulaValidator;
import unnamed.FeatureFlags;
import unnamed.FormatDragToolbox;
import unnamed.FormatListener;
import unnamed.FormatStrategy;
import unnamed.FormulaFocusListener;
import unnamed.FormulaInputListener;
import unnamed.FormulaKeypad;
import unnamed.FreezeListener;
import unnamed.FreezeSpec;
import unnamed.FunctionBuilderPanel;
import unnamed.GestureHandler;
import unnamed.HostActivity;
import unnamed.InlineEditor;
import unnamed.InputMethodHelper;
import unnamed.InputPanel;
import unnamed.ItemSelectionListener;
import unnamed.LicenseCheck;
import unnamed.LinkEditorDialog;
import unnamed.MemoryUtils;
import unnamed.MimeUtils;
import unnamed.NextSheetListener;
import unnamed.NoOpSheetListener;
import unnamed.PageListener;
import unnamed.PaletteRecord;
import unnamed.PanListener;
import unnamed.PasteHelper;
import unnamed.PendingEdit;
import unnamed.PopupToolbar;
import unnamed.PrintSupport;
import unnamed.ProcessInputTask;
import unnamed.QuickSheetToolbox;
import unnamed.QuicksheetHandler;
import unnamed.QuicksheetScreen;
import unnamed.RecalcScheduler;
import unnamed.RecalcTask;
import unnamed.ScreenState;
import unnamed.ScrollListener;
import unnamed.SelectionChangeListener;
import unnamed.SelectionListener;
import unnamed.SettingsManager;
import unnamed.ShareHelper;
import unnamed.SheetActionCallback;
import unnamed.SheetActionClickListener;
import unnamed.SheetCallbacks;
import unnamed.SheetChangeTask;
import unnamed.SheetCloseTask;
import unnamed.SheetCollection;
import unnamed.SheetController;
import unnamed.SheetDrownNotifier;
import unnamed.SheetListener;
import unnamed.SheetLoadCallback;
import unnamed.SheetMenuListener;
import unnamed.SheetModel;
import unnamed.SheetOpenTask;
import unnamed.SheetRefreshTask;
import unnamed.SheetReloadTaskA;
import unnamed.SheetReloadTaskB;
import unnamed.SheetRenameTask;
import unnamed.SheetSelectClickListener;
import unnamed.SheetShowTask;
import unnamed.SheetSummary;
import unnamed.SheetsBar;
import com.qo.android.quicksheet.sheetsbar.SheetsBarControl;
import unnamed.SheetTabsListener;
import unnamed.SheetToolbarClickListener;
import unnamed.SheetViewSettings;
import unnamed.SheetViewState;
import unnamed.SheetsBarLayout;
import unnamed.ShowDialogTask;
import unnamed.StorageUtils;
import unnamed.StreamUtils;
import unnamed.TabListener;
import unnamed.TabPanel;
import unnamed.TabsCallback;
import unnamed.ToastHelper;
import unnamed.ToolbarActions;
import unnamed.ToolbarEnableTask;
import unnamed.ViewDump;
import unnamed.ViewListener;
import unnamed.ViewRegistry;
import unnamed.ViewportListener;
import unnamed.VmRuntimeUtils;
import unnamed.XlsCollection;
import unnamed.XlsFormatStrategy;
import unnamed.XlsxCollection;
import unnamed.XlsxFormatStrategy;
import unnamed.ZoomListener;

/**
 * Implements the many listener interfaces so that the toolbars, panels, tab bar, search panel and
 * keyboard-aware root layout all call back into this one activity.
 */
public class Quicksheet extends OfficeActivity implements ChartHost, ItemSelectionListener, QuicksheetScreen, ViewportListener, ScrollListener, ZoomListener,
		PanListener, TabListener, ContentListener, BulletListener, FormulaInputListener, FormulaFocusListener, PageListener, SelectionChangeListener, FormatListener,
		SheetMenuListener, SheetTabsListener, TabsCallback, KeyboardAwareLinearLayout.KeyboardListener {

	/**
	 * Set by onLoadStarted from the clock and from the heap in use at that moment; being static,
	 * the values belong to the class rather than to one screen.
	 */
	private static long startTimeMillis;
	private static long startMemoryUsed;

	/**
	 * Captured in setupUi and returned by getAppContext; it stays null until setupUi has run.
	 */
	private static Context appContext = null;
	private View contentView;
	/**
	 * The layout params of sheetsBarContainer, taken in setupUi; applyBottomMargin and
	 * onResetBottomMargin change bottomMargin on this object and then ask the container to lay out
	 * again.
	 */
	private ViewGroup.MarginLayoutParams bottomMarginParams;
	public ViewGroup sheetsBarContainer;
	private Button fxLabelButton;
	private LinearLayout fxContainer;
	private GestureHandler zoomController;

	private TabPanel formatPanel;
	private QSBarControl formulaBar;
	private SheetController sheetView;
	private SheetLoadCallback loadListener;
	private ChangeCallback changeCallback;
	private ChartDialogController chartPanel;
	private ToastHelper popupController;
	private FormulaKeypad secondaryPanel;
	private FunctionBuilderPanel formulaEditor;
	private SheetsBar sheetTabsBar;
	private KeyboardAwareLinearLayout rootLayout;
	/**
	 * One entry per sheet, in collection order, rebuilt by createSheetSummaries after each add,
	 * remove or rename; the entries' names feed the tab bar, and getTitleText reads the entry at
	 * the active index.
	 */
	private SheetSummary[] sheetSummaries;

	private Button applyButton;

	private Button discardButton;
	/**
	 * Set true by markSheetReady and false by changeSheetAsync before a background switch starts;
	 * while it is false, onConfigurationChanged resets the format panel's position.
	 */
	private boolean sheetReady;

	private volatile boolean busyFlag = false;

	private SheetModel workbook = null;
	/**
	 * Raw list of SheetListener objects kept by addSheetListener and removeSheetListener and
	 * exposed to helpers through getListeners.
	 */
	private List listeners = new ArrayList();
	private HostActivity menuHelper = null;
	private FormulaEditListener selectionHandler = null;
	/**
	 * Set by markNeedsRefresh and consumed by restoreMenuState, which restores the toolbox once
	 * and clears the flag.
	 */
	private boolean needsRefresh = false;
	// the editor's toolbar, the dialogs' anchor, and whether the keyboard put the toolbar away
	protected PopupToolbar toolbox;
	private View dialogAnchor;
	/**
	 * Set when the keyboard appears while the toolbar is showing and cleared when the keyboard
	 * goes away and the toolbar is brought back, so that the toolbar returns only if the keyboard
	 * was what hid it.
	 */
	private boolean toolboxHiddenByKeyboard;
	/**
	 * Filled by setUndoContainer, which onCreate calls with the shared instance; canEditDocument
	 * reads it, while the other methods go to UndoRedoContainer.getInstance() directly.
	 */
	private UndoRedoContainer undoContainer;

	/**
	 * The handler is created here, before onCreate, because onCreate passes it to initActivity and
	 * the static getters hand it out from the start.
	 */
	public Quicksheet() {
		handler = new QuicksheetHandler(this);
	}

	public static void noOp() {
	}

	/**
	 * Acts only while the input bar's editor is shown. It copies the text typed in the input
	 * panel's editText into its editor and then hides the input; otherwise it does nothing.
	 */
	private void commitFormulaInput() {
		if (sheetView.getInputBar().editor.isShown()) {
			sheetView.linkTracker.inputPanel.editor.setText(sheetView.linkTracker.inputPanel.editText.getText().toString());
			sheetView.hideInput();
		}
	}

	/**
	 * Builds a fresh function builder only when the feature flag is on; otherwise formulaEditor
	 * keeps its old value, which stays null if none was ever built. selectionHandler must already
	 * exist, so setupUi creates it first. onLocaleChanged calls this again to replace the panel.
	 */
	private void attachFormulaEditor() {
		if (FeatureFlags.isEnabled()) {
			formulaEditor = new FunctionBuilderPanel(this);
			formulaEditor.reset();
			formulaEditor.addRecentListener(selectionHandler);
			formulaEditor.addPanelListener(sheetView);
			formulaEditor.addSelectionListener(this);
		}
	}

	/**
	 * Without loaded content every toolbar item is disabled. With content, every item is enabled
	 * first. While the panel is being edited, everything is then turned off again except the info
	 * item. Undo and redo then follow the undo container, and the keyboard item is disabled when a
	 * hardware keyboard is present.
	 */
	private void updateMenuState() {

		if (toolbox != null) {
			if (!hasContent()) {
				toolbox.setItemsEnabled(false);
			} else {
				toolbox.setItemsEnabled(true);
				if (isEditingInPanel()) {
					toolbox.setItemsEnabled(false);
					toolbox.setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_info"), true);
				}
				if (LicenseCheck.instance.isLicensed()) {
					// Committing the pending typing first makes it count as an undo step, so
					// canUndo reflects it.
					UndoRedoContainer.getInstance().commitPending();
					toolbox.setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_undo"), UndoRedoContainer.getInstance().canUndo());
					toolbox.setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_redo"), UndoRedoContainer.getInstance().canRedo());
				}

				InputMethodHelper.getInstance();
				if (InputMethodHelper.isHardKeyboardAvailable(this)) {
					toolbox.setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_keyboard"), false);
				}
			}
		}
	}

	/**
	 * Also used by the delete-row branch of onMenuAction, so one long toast covers every blocked
	 * insert or delete of a row or column.
	 */
	private void showColumnOpError() {
		int msg = ResourceHelper.getStringId("qs_cannot_insert_delete_column");
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	private void showFormatPanel() {
		if (formatPanel != null) {
			formatPanel.showTab();
		}
	}

	private void hideFormatPanel() {
		if (formatPanel != null) {
			formatPanel.hideTab();
		}
	}

	/**
	 * The freeze items stay enabled only while the active sheet has no frozen panes. The method
	 * reads workbook without a null check, so it expects the model to exist.
	 */
	private void syncToolboxState() {
		boolean freezeItemsEnabled = !workbook.getActiveSheetSettings().hasFrozenPanes();

		if (toolbox != null && toolbox instanceof QuickSheetToolbox) {
			((QuickSheetToolbox) toolbox).setFreezeItemsEnabled(freezeItemsEnabled);
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Like the other static helpers that take the activity as an argument, this hands one private
	 * field to the tasks and listeners that work on the activity from outside.
	 */
	public static Handler getHandler(Quicksheet instance) {
		return instance.handler;
	}

	public static View getContentView(Quicksheet instance) {
		return instance.contentView;
	}

	public static View setContentViewRef(Quicksheet instance, View contentView) {
		instance.contentView = contentView;
		return contentView;
	}

	public static ViewGroup getSheetsBarContainer(Quicksheet instance) {
		return instance.sheetsBarContainer;
	}

	public static Button getFxLabelButton(Quicksheet instance) {
		return instance.fxLabelButton;
	}

	public static SheetModel getWorkbook(Quicksheet instance) {
		return instance.workbook;
	}

	public static TabPanel getFormatPanel(Quicksheet q) {
		return q.formatPanel;
	}

	public static QSBarControl getFormulaBar(Quicksheet q) {
		return q.formulaBar;
	}

	public static SheetController getSheetView(Quicksheet q) {
		return q.sheetView;
	}

	public static ToastHelper getPopupController(Quicksheet q) {
		return q.popupController;
	}

	public static FunctionBuilderPanel getFormulaEditor(Quicksheet q) {
		return q.formulaEditor;
	}

	public static SheetsBar getSheetTabsBar(Quicksheet q) {
		return q.sheetTabsBar;
	}

	public static HostActivity getMenuHelper() {
		return null;
	}

	/**
	 * Expands the selection to the whole merged region unless a cell is being edited.
	 */
	private static CellRange adjustSelectionRange(SheetModel workbook, int editState) {
		CellRange range = workbook.selection.copy();
		// Only the top-left cell of the selection is tested. For example, if cell (row 1, column
		// 1) lies in a merge spanning rows 1–3 and columns 1–3, the result becomes CellRange(1, 1,
		// 3, 3). With editState 3 or 4 the selection is returned as it stands.
		if (workbook.isMerged(new CellCoord(range.firstRow, range.firstColumn, workbook.getActiveSheetIndex())) && editState != 3 && editState != 4) {
			int startRow = workbook.getMergeStartRow(range.firstRow, range.firstColumn);
			int endRow = workbook.getMergeEndRow(range.firstRow, range.firstColumn);
			int startCol = workbook.getMergeStartCol(range.firstRow, range.firstColumn);
			int endCol = workbook.getMergeEndCol(range.firstRow, range.firstColumn);
			range = new CellRange(startRow, startCol, endRow, endCol, workbook.getActiveSheetIndex());
		}
		return range;
	}

	public static List getListeners(Quicksheet instance) {
		return instance.listeners;
	}

	public static void commitFormulaFromOutside(Quicksheet instance) {
		instance.commitFormulaInput();
	}

	public static void switchSheetStatic(Quicksheet instance, int index) {
		instance.switchSheet(index);
	}

	/**
	 * Works only while the feature flag is on. For share-restricted documents in a non-English
	 * locale, every sheet is renamed to the prefix followed by its 1-based position, so the third
	 * sheet gets the prefix plus "3".
	 */
	public static void nameSheetTabs(Quicksheet Q, SheetCollection collection) {
		if (FeatureFlags.isEnabled()) {
			collection.setDefaultName(Q.getString(ResourceHelper.getStringId("tab_sheet_name")));
			if (Q.isShareRestricted() && !Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())) {
				for (int i = 0; i < collection.getSheetCount(); i++) {
					collection.renameSheet(i, collection.getNamePrefix() + (i + 1));
				}
			}
		}
	}

	/**
	 * Always returns true, so a caller can set the flag inside a boolean expression.
	 */
	public static boolean markNeedsRefresh(Quicksheet instance) {
		instance.needsRefresh = true;
		return true;
	}

	public static SheetSummary[] getSheetSummaries(Quicksheet instance) {
		return instance.sheetSummaries;
	}

	public static SheetSummary[] loadSheetSummaries(Quicksheet Q, SheetCollection collection) {
		return Q.createSheetSummaries(collection, true);
	}

	public static SheetSummary[] setSheetSummaries(Quicksheet Q, SheetSummary[] summaries) {
		Q.sheetSummaries = summaries;
		return summaries;
	}

	/**
	 * The active index comes from this activity's workbook, not from the collection argument. Only
	 * the active sheet's entry gets a focus cell, and only when updateUI is true; then the model's
	 * focus also moves there. Every other entry gets -1 for both row and column. With updateUI
	 * false, the active entry keeps the focus values it was built with.
	 */
	private SheetSummary[] createSheetSummaries(SheetCollection collection, boolean updateUI) {
		int count = collection.getSheetCount();
		SheetSummary[] summaries = new SheetSummary[count];

		for (int i = 0; i < count; i++) {
			if (LicenseCheck.instance.isLicensed()) {
				summaries[i] = new SheetSummary(collection.getSheetName(i));
			} else {
				summaries[i] = new SheetSummary(collection.getSheetName(i));
			}
			if (i == workbook.getActiveSheetIndex()) {
				if (updateUI) {
					SheetViewSettings sheet = workbook.getActiveSheetSettings();
					short col = sheet.getFocusColumn();
					int row = sheet.getFocusRow();
					summaries[i].focusColumn = col;
					summaries[i].focusRow = row;
					workbook.setFocus(row, col);
				}
			} else {
				summaries[i].focusColumn = -1;
				summaries[i].focusRow = -1;
			}
		}
		return summaries;
	}

	public static Handler getUiHandler(Quicksheet q) {
		return q.handler;
	}

	public static void attachFormulaEditorStatic(Quicksheet Q) {
		Q.attachFormulaEditor();
	}

	/**
	 * Edit mode is set at the start and cleared at the end, bracketing the whole removal. An
	 * invalid formula stops the removal, but settings are still saved, the tabs layout is
	 * refreshed and the view state is reset. A sheet is removed only when more than one exists and
	 * the index is in range.
	 */
	public static void removeSheetAt(Quicksheet q, int sheetIndex) {
		q.sheetView.setEditMode(true);

		boolean valid = true;
		if (q.formulaEditor != null) {
			valid = q.validateFormulaInput();

			if (valid) {
				q.formulaEditor.hidePanel();

				q.sheetView.switchToInsertTool();

				if (q.secondaryPanel != null) {
					q.hideSheetChrome();
				}
			}
		}

		if (valid) {
			if (q.workbook.getCollection().getSheetCount() > 1) {
				// Undo stays off after this; handleMessage turns it back on when message 38
				// arrives.
				UndoRedoContainer.getInstance().setEnabled(false);

				if (sheetIndex >= 0 && sheetIndex < q.workbook.getCollection().getSheetCount()) {
					q.workbook.getCollection().getSheetName(sheetIndex);
					q.workbook.getCollection().removeSheet(Integer.valueOf(sheetIndex));
					q.sheetSummaries = q.createSheetSummaries(q.workbook.getCollection(), true);

					List names = new LinkedList();
					for (SheetSummary summary: q.sheetSummaries) {
						names.add(summary.name);
					}
					try {
						int activeIndex = q.workbook.getActiveSheetIndex();
						// The count here is taken after the removal. Removing index 2 of 4 sheets
						// leaves 3 sheets, and the active index becomes 1. Removing the last
						// index, 3, also passes because 3 ≤ 3, and the active index becomes 2.
						// Removing index 0 keeps whatever active index the model reports.
						if (sheetIndex > 0 && sheetIndex <= q.workbook.getCollection().getSheetCount()) {
							// select the previous sheet if any
							activeIndex = sheetIndex - 1;
						}
						q.workbook.setActiveSheetIndex(activeIndex);
						// If the newly active sheet is not visible, a switch to it is posted
						// through postSheetSwitch.
						if (!q.workbook.getActiveSheetSettings().isVisible()) {
							q.postSheetSwitch(q.workbook.getActiveSheetIndex());
						}

						// A failure to store the settings is only printed; the tab bar and link
						// tracker below are still updated.
						q.workbook.storeSheetSettings(q.workbook.getActiveSheetSettings());
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					q.sheetTabsBar.setSheets(names, q.workbook.getActiveSheetIndex());

					CellRange selected = q.workbook.selection;
					// Moves the link tracker to the first selected cell on the now-active sheet.
					if (selected != null) {
						q.sheetView.linkTracker
								.setCellCoord(new CellCoord(selected.firstRow, selected.firstColumn, q.workbook.getActiveSheetIndex()));
					}
				}

			}

			Logger.getLogger().log("TESTPOINT: sheet removed");

		}
		// Settings are written only when they are dirty, and any overlay on the grid is then
		// dismissed.
		if (SettingsManager.getInstance().isDirty()) {
			SettingsManager.getInstance().save();
			if (q.sheetView != null) {
				q.sheetView.dismissAnyOverlay();
			}
		}

		q.workbook.sheetsBarLayout.refresh();
		q.resetViewState();

		q.sheetView.setEditMode(false);
	}

	public static boolean isFormulaValid(Quicksheet q) {
		return q.isFormulaReady();
	}

	public static SheetSummary[] createSheetSummariesStatic(Quicksheet q, SheetCollection collection) {
		return q.createSheetSummaries(collection, false);
	}

	public static Handler getMessageHandler(Quicksheet q) {
		return q.handler;
	}

	public static void reloadSheetSummaries(Quicksheet q) {
		q.updateSheetTabs(q.getActiveSheetIndex());
		q.sheetTabsBar.setListener(q);
		q.sheetTabsBar.addListener(new SheetActionCallback(q));
		q.sheetTabsBar.setUndoContainer(UndoRedoContainer.getInstance());
	}

	public static void updateSheetSummaries(Quicksheet q, int sheetChange) {
		q.updateSheetTabs(sheetChange);
	}

	public static boolean markSheetReady(Quicksheet q) {
		q.sheetReady = true;
		return true;
	}

	/**
	 * Checks the formula the same way removeSheetAt does, then appends a sheet and makes the new
	 * last sheet active. Summaries are built before the active index changes, so the focus cell is
	 * copied for the sheet that was active before. A switch to the new sheet is then posted.
	 */
	public static void addSheet(Quicksheet q) {
		if (q.popupController != null) {
			q.popupController.removeToast();
		}

		boolean valid = true;
		if (q.formulaEditor != null) {
			valid = q.validateFormulaInput();

			if (valid) {
				q.formulaEditor.hidePanel();
				q.sheetView.commitEdit();
				if (q.secondaryPanel != null) {
					q.hideSheetChrome();
				}
			}
		}

		if (valid) {
			q.workbook.getCollection().appendSheet();
			q.sheetSummaries = q.createSheetSummaries(q.workbook.getCollection(), true);

			List names = new LinkedList();
			for (SheetSummary summary: q.sheetSummaries) {
				names.add(summary.name);
			}

			try {
				q.workbook.setActiveSheetIndex(q.workbook.getCollection().getSheetCount() - 1);
				q.workbook.storeSheetSettings(q.workbook.getActiveSheetSettings());
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			q.sheetTabsBar.setSheets(names, q.workbook.getActiveSheetIndex());
			q.postSheetSwitch(q.workbook.getCollection().getSheetCount() - 1);
		}
		Logger.getLogger().log("TESTPOINT: sheet added");

	}

	/**
	 * The message stays at -1 unless the catch changes it, and the finally block sends it only
	 * when it is not -1. Returning from the catch still runs the finally block, so an
	 * OutOfMemoryError sends 16, the same code sendLowMemoryMessage uses, and any other failure
	 * sends 15. Errors thrown inside the started thread do not reach this catch.
	 */
	public static void changeSheetAsync(Quicksheet q, int sheetIndex) {

		Message message = new Message();
		message.what = -1;

		try {
			// Marking the model unloaded first makes hasContent and switchSheet treat the workbook
			// as unavailable while the switch runs.
			q.workbook.loaded = false;

			PendingEdit pending = q.sheetView.getSheetModel().getCollection().getPendingEdit();

			if (pending != null) {
				pending.cancel();
			}

			q.sheetReady = false;

			q.resetViewState();
			StringBuffer errors = new StringBuffer("");

			Message taskHandler = new Message();
			taskHandler.what = -1;

			new Thread(new SheetChangeTask(q, sheetIndex, taskHandler)).start();

			if (errors.length() > 0) {
				throw new IOException(errors.toString());
			}

		}
		catch (Throwable e) {
			UndoRedoContainer.getInstance().clear();

			Logger.getLogger().log("Can't change sheet: ", e);

			if (e instanceof OutOfMemoryError) {
				message.what = 16;
				return;
			}
			message.what = 15;
			return;
		}
		finally {
			if ((q.handler != null) && (message.what != -1)) {
				q.handler.sendMessage(message);
			}
		}

	}

	public static void notifyChangeCallback(Quicksheet q) {
		if (q.changeCallback != null) {
			q.changeCallback.onChange();
		}
	}

	public static void syncToolboxStatic(Quicksheet instance) {
		instance.syncToolboxState();
	}

	/**
	 * Reloads the model, then the controller, and only then posts SheetShowTask to the UI, so the
	 * task sees the reloaded sheet.
	 */
	public static void refreshSheetView(Quicksheet q) {
		q.workbook.reload();
		q.sheetView.reloadSheet();
		q.sheetView.postToUi(new SheetShowTask(q));
	}

	public static void showNoOccurrenceToast(Quicksheet q) {
		Toast.makeText(q, ResourceHelper.getStringId("dlg_no_occurrence_found"), Toast.LENGTH_LONG).show();
	}

	/**
	 * Posting to the handler runs the switch after the current callback returns, not inside it.
	 */
	private void postSheetSwitch(int sheetIndex) {
		handler.post(new SheetDrownNotifier(this, sheetIndex));
	}

	/**
	 * Reads sheetSummaries, so the summaries must have been built before this call; the tab bar
	 * then marks lastPosition as selected.
	 */
	private void updateSheetTabs(int lastPosition) {
		List sheetNames = new LinkedList();

		for (SheetSummary summary: sheetSummaries) {
			sheetNames.add(summary.name);
		}

		sheetTabsBar.setSheets(sheetNames, lastPosition);

	}

	/**
	 * In landscape, with the format panel attached and the fx row visible, the formula bar and fx
	 * row are hidden, typing is committed, the chrome is hidden and the keyboard is closed. In
	 * portrait, or in landscape without the panel attached, a hidden fx row is shown again. With
	 * no format panel, nothing changes.
	 */
	private void adjustLayoutForOrientation(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && formatPanel != null && formatPanel.isAttached() && fxContainer.isShown()) {
			formulaBar.getBarView().setVisibility(View.GONE);
			fxContainer.setVisibility(View.GONE);

			commitFormulaInput();
			hideSheetChrome();

			InputMethodHelper.getInstance();
			InputMethodHelper.hideKeyboard(formulaBar.getBarView());
		} else if (formatPanel != null && ((orientation == Configuration.ORIENTATION_PORTRAIT) || ((orientation == Configuration.ORIENTATION_LANDSCAPE) && !formatPanel.isAttached()))
				&& !fxContainer.isShown()) {
			formulaBar.getBarView().setVisibility(View.VISIBLE);
			fxContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * contentView and sheetsBarContainer are null-checked but sheetTabsBar is not, so this expects
	 * setupUi to have built the tab bar.
	 */
	private void setChromeVisibility(int visibility) {

		if (contentView != null) {
			contentView.setVisibility(visibility);
		}

		if (sheetsBarContainer != null) {
			sheetsBarContainer.setVisibility(visibility);
		}

		sheetTabsBar.setVisibility(visibility);
	}

	/**
	 * Compares the heap already reserved, plus external allocations, against 70% of the maximum.
	 * With a 64 MB maximum the limit is 44.8 MB, so 40 MB of heap plus 6 MB external (46 MB)
	 * counts as low memory.
	 */
	public static boolean hasLowMemory() {
		long allocated = Runtime.getRuntime().totalMemory() + VmRuntimeUtils.getExternalAllocatedBytes();

		return allocated > (Runtime.getRuntime().maxMemory() * 0.7);
	}

	public static boolean isCollaborationEnabled() {
		return false;
	}

	/**
	 * When the sheet is in edit mode, commitAndClose runs first. It leaves edit mode only when the
	 * formula validates, through hideSheetChrome. An invalid formula therefore keeps edit mode on,
	 * and the second check validates the same text again against the collection reached through
	 * the formula bar's grid, returning false.
	 */
	private boolean isFormulaReady() {

		if (sheetView.isEditMode()) {
			commitAndClose();
		}

		return !sheetView.isEditMode()
				|| FormulaValidator.validate(formulaBar.getBarView().getText().toString(), formulaBar.cellGridControl.getSheetControl().getSheetModel().getCollection()).valid;
	}

	/**
	 * On failure the error is shown and the cursor is placed one before the end of the bar text;
	 * for "=SUM(A1", which has length 7, the cursor goes to 6.
	 */
	private boolean validateFormulaInput() {
		boolean valid = FormulaValidator.validate(formulaBar.getBarView().getText().toString(), workbook.getCollection()).valid;

		if (!valid) {
			FormulaValidator.showError(this);
			formulaBar.setCursorPosition(formulaBar.getText().length() - 1);
		}

		return valid;
	}

	/**
	 * Counts as editing throughout a paste; otherwise only when the controller has a listener and
	 * that listener reports itself active.
	 */
	private boolean isEditingInPanel() {
		boolean editing = true;
		if (!PasteHelper.isPasting()) {
			ActivityCallbacks listener = sheetView.getListener();
			if (listener == null || !listener.isActive()) {
				editing = false;
			}
		}
		return editing;
	}

	private static boolean isNewUiEnabled() {
		return LicenseCheck.instance.isLicensed();
	}

	/**
	 * The toast is removed in every case. On a valid formula the text is committed, the chrome and
	 * function builder are closed, and the selection and input bar are reset. The input bar is
	 * expanded whether or not the formula was valid. formulaEditor is used without a check, so it
	 * expects attachFormulaEditor to have built one.
	 */
	public final void commitAndClose() {
		if (popupController != null) {
			popupController.removeToast();
		}
		if (validateFormulaInput()) {
			formulaBar.commit();
			if (secondaryPanel != null) {
				hideSheetChrome();
			}
			formulaEditor.hidePanel();
			sheetView.getSheetView().resetSelection();
			sheetView.updateInputBar();
		}
		sheetView.getInputBar().setExpanded(true);
	}

	@Override
	public final void onInputDone() {
		if (LicenseCheck.instance.isLicensed()) {
			if (sheetView.getInputBar().editor.isShown()) {
				sheetView.getInputBar().stopEditing();
			}
			dismissFormulaEditor();
			if (popupController != null) {
				popupController.removeToast();
			}
		}
	}

	/**
	 * Overlays are dismissed before editing starts so the input bar is not covered. The input type
	 * is set before focus is requested and the keyboard is shown, so the keyboard opens with the
	 * right layout.
	 */
	public final void prepareFormulaInput() {
		if (this.sheetView != null) {
			this.sheetView.dismissAnyOverlay();
		}
		SheetController target = this.sheetView;

		LinkEditorDialog.prepareEdit(target);
		target.getInputBar().startEditing();
		int mode = target.getActiveCellType();
		// text input for modes 0 and 8, phone-style keypad otherwise
		int inputType = mode != 8 && mode != 0 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT;

		target.getInputBar().editor.setInputType(inputType);
		target.getInputBar().editor.requestFocus();
		target.getInputBar().editor.setCursorVisible(true);
		InputMethodHelper.getInstance();
		InputMethodHelper.showKeyboard(target.getInputBar().editor);
	}

	/**
	 * Restores the toolbox at most once for each markNeedsRefresh.
	 */
	public final void restoreMenuState() {
		if (toolbox != null && needsRefresh) {
			restoreToolbox();
			needsRefresh = false;
		}
	}

	/**
	 * Rescales cached row and column offsets to the current zoom level.
	 */
	public final void applyZoomScale() {
		// Each offset is rebuilt as the new previous offset plus the old gap times viewZoom. For
		// old row offsets [0, 20, 50], zoomAtLayout 1.0 and scale 1.5, the gaps 20 and 30 become
		// 30 and 45, giving [0, 30, 75]. The arrays need rowCount + 1 and colCount + 1 entries.
		int j = 1;
		SheetModel model = workbook;
		double viewZoom = (double) model.zoom.getScale() / model.zoomAtLayout;
		offsets: {
			synchronized (model.drawLock) {
				if (model.rowOffsets == null) {
					// If rowOffsets is null, the labelled break leaves the whole block, so column
					// offsets are not rescaled either; the cache is still cleared and zoomAtLayout
					// still updated below.
					break offsets;
				}
				model.rowOffsets[0] = 0.0F;
				if (model.rowOffsets.length > 0) {
					// previous holds each offset's old value before it is overwritten, so the next
					// gap is measured between old values and not between a new and an old one.
					float previous = model.rowOffsets[0];
					int i = 1;
					while (i <= model.rowCount) {
						float current = model.rowOffsets[i];
						model.rowOffsets[i] = (float) (model.rowOffsets[i - 1] + (model.rowOffsets[i] - previous) * viewZoom);
						i++;
						previous = current;
					}
				}
			}
			synchronized (model.colLock) {
				if (model.colOffsets != null) {
					model.colOffsets[0] = 0.0F;
					if (model.colOffsets.length > 0) {
						float previous = model.colOffsets[0];
						while (j <= model.colCount) {
							float current = model.colOffsets[j];
							model.colOffsets[j] = (float) (model.colOffsets[j - 1] + (model.colOffsets[j] - previous) * viewZoom);
							j++;
							previous = current;
						}
					}
				}
			}
		}
		model.layoutCache.clear();
		// Recording the scale used makes the next call scale from the current layout rather than
		// from the original one.
		model.zoomAtLayout = model.zoom.getScale();
		sheetView.updateAfterZoom();
	}

	/**
	 * The dialog's listener is a NextSheetListener, so confirming goes on to that listener's sheet
	 * action.
	 */
	public final void showSheetTypeUnsupported() {
		ConfirmDialog dialog = ConfirmDialog.create(this, getString(ResourceHelper.getStringId("sheet_type_not_supported")), new NextSheetListener(this));

		dialog.prepare();
		dialog.show();
	}

	public final void showGraphicsWarning() {
		ConfirmDialog dialog = ConfirmDialog.create(this, getString(ResourceHelper.getStringId("unable_render_graphics_warning")), new NoOpSheetListener(this));

		Logger.getLogger().log("TESTPOINT: Unable to render graphics due to insufficient memory");

		dialog.show();
	}

	/**
	 * Each link in the chain is null-checked, so this is safe to call before the grid or its state
	 * exists.
	 */
	public final void resetViewState() {
		if (sheetView != null) {
			QSSheetGridView view = sheetView.getSheetGrid();
			if (view != null) {
				SheetViewState state = view.getViewState();
				if (state != null) {
					state.reset();
				}
			}
		}
	}

	/**
	 * Does nothing in landscape while the format panel is attached, which matches
	 * adjustLayoutForOrientation hiding the fx row in that case. Otherwise it shows the keypad
	 * panel and the apply and discard buttons and enters formula and edit mode. The toolbox cast
	 * relies on initViews having made a QuickSheetToolbox.
	 */
	public final void showFormulaChrome() {
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || formatPanel == null || !formatPanel.isAttached()) {
			secondaryPanel.replacePanel.setVisibility(View.VISIBLE);
			applyButton.setVisibility(View.VISIBLE);
			discardButton.setVisibility(View.VISIBLE);
			sheetView.startFormulaMode();
			sheetView.setEditMode(true);
			if (toolbox != null) {
				restoreMenuState();
				((QuickSheetToolbox) toolbox).editingCell = true;
			}
		}
	}

	/**
	 * Undoes showFormulaChrome. The keypad keys are cleared and the edit listener's target and
	 * pending values are dropped, so a later edit starts clean. It expects setupUi to have created
	 * secondaryPanel and selectionHandler.
	 */
	public final void hideSheetChrome() {
		FormulaKeypad keypad = this.secondaryPanel;
		keypad.replacePanel.clearKeys();
		keypad.replacePanel.setVisibility(View.GONE);
		FormulaEditListener editListener = this.selectionHandler;
		editListener.target = null;
		editListener.pending = null;
		applyButton.setVisibility(View.GONE);
		discardButton.setVisibility(View.GONE);
		sheetView.setEditMode(false);
		if (toolbox != null) {
			((QuickSheetToolbox) toolbox).editingCell = false;
		}
	}

	/**
	 * Works only with the feature flag on. The bar text is put back to the current cell's text,
	 * which throws away what was typed.
	 */
	public final void cancelFormulaEdit() {
		if (FeatureFlags.isEnabled()) {
			formulaEditor.hidePanel();
			hideSheetChrome();
			formulaBar.setText((CharSequence) sheetView.getSheetView().getCurrentCellText());
			if (popupController != null) {
				popupController.removeToast();
			}
		}
	}

	public final void dismissFormulaEditor() {
		if (formulaEditor != null && formulaEditor.isPopupShowing()) {
			formulaEditor.hidePanel();
		}
	}

	public final void dismissPopup() {
		if (popupController != null) {
			popupController.removeToast();
		}
	}

	public final void refreshToolbox() {
		if (toolbox != null) {
			((QuickSheetToolbox) toolbox).refresh();
		}
	}

	@Override
	public final void ensureSelectionVisible() {
		// the grid is laid out before the workbook has loaded (and when it cannot be read at all)
		if (hasContent() && sheetView != null) {
			CellRange selected = workbook.selection;
			if (sheetView.isCellVisibleOnScreen(selected.firstRow, selected.firstColumn)) {
				sheetView.scrollToSelection();
			}
		}
	}

	/**
	 * Returns -1 before setupUi has created the model; getTitleText checks the range before
	 * indexing with it.
	 */
	public final int getActiveSheetIndex() {
		return workbook == null ? -1 : workbook.getActiveSheetIndex();
	}

	public final QuickSheetToolbox getQuickSheetToolbox() {
		return (QuickSheetToolbox) toolbox;
	}

	@Override
	protected final Bitmap renderPreview(Rect rect) {
		return sheetView != null && sheetView.getSheetGrid() != null ? sheetView.getSheetGrid().captureBitmap(rect) : null;
	}

	@Override
	public final View getContentView() {
		return sheetView.getSheetGrid();
	}

	public final Button getLabelButton() {
		return fxLabelButton;
	}

	public final GestureHandler getZoomController() {
		return zoomController;
	}

	public final TabPanel getFormatToolbox() {
		return formatPanel;
	}

	public final QSBarControl getFormulaInput() {
		return formulaBar;
	}

	public final SheetController getSheetController() {
		return sheetView;
	}

	public final ToastHelper getToastHelper() {
		return popupController;
	}

	public final FormulaKeypad getFormulaKeypad() {
		return secondaryPanel;
	}

	public final FunctionBuilderPanel getFunctionBuilder() {
		return formulaEditor;
	}

	@Override
	public final File loadFile(File file) throws IOException {
		SheetCollection collection = workbook.getCollection();
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// a comma-separated file is read into an .xlsx workbook: it is written back as it came
			if ("text/csv".equals(getIntent().getType())) {
				workbook.saveCsv(os);
			} else {
				collection.write(os);
			}
		} finally {
			StreamUtils.closeQuietly(os);
		}
		return file;
	}

	@Override
	public final ArrayList getFileList() {
		return MimeUtils.getSupportedTypes();
	}

	@Override
	protected final void initActionHandler() {
		// The action handler is a LinkEditorDialog; onMenuAction casts actionHandler back to that
		// type.
		actionHandler = new LinkEditorDialog(this);
	}

	@Override
	public final void onItemSelected(int id) {
		if (isFormulaReady()) {
			sheetView.selectCell(workbook.selection.firstRow, workbook.selection.firstColumn);
			sheetView.getInputBar().onInputUpdated();
			super.handleOptionsItem(id);
			Logger.getLogger().log("TESTPOINT: TOOLBOX_ITEM_CLICKED [id:" + id + "]");
		} else {
			toolbox.show();
		}
	}

	/**
	 * Nothing happens when the model or its collection is missing. Charts from every sheet go into
	 * a set, so a chart listed twice is updated once. After the rename the summaries, tabs and
	 * title are rebuilt, and SheetRenameTask starts with the sheet's id and its old name.
	 */
	public final void renameSheet(int index, String name) {
		if (workbook != null) {
			SheetCollection collection = workbook.getCollection();

			if (collection != null) {
				String oldName = collection.getSheetName(index);

				// the charts' series read from the sheet follow its new name (the updater reads the
				// old one as it is made)
				Set charts = new HashSet();
				for (int i = 0; i < collection.getSheetCount(); i++) {
					charts.addAll(collection.getSheet(i).getCharts());
				}
				ChartSeriesController seriesController = new ChartSeriesController(workbook);
				seriesController.listener = sheetView;
				seriesController.updateSeriesReferences(charts, index, name);

				collection.renameSheet(index, name);
				sheetSummaries = createSheetSummaries(workbook.getCollection(), true);

				List sheetNames = new LinkedList();

				for (SheetSummary summary: sheetSummaries) {
					sheetNames.add(summary.name);
				}

				sheetTabsBar.setSheets(sheetNames, workbook.getActiveSheetIndex());

				updateTitle();

				new SheetRenameTask(this, collection.getSheetId(index), oldName).start(new Void[0]);
			}
		}
	}

	@Override
	public final void loadDocument(Handler handler) {
		super.loadDocument(handler);
	}

	public final void setChangeCallback(ChangeCallback callback) {
		changeCallback = callback;
	}

	public final void addSheetListener(SheetListener listener) {
		listeners.add(listener);
	}

	@Override
	public final void onReplacePanelClosed(ReplacePanel panel) {
		findViewById(ResourceHelper.getViewId("sheetGridLayout")).setPadding(0, 0, 0, 0);
		if (((SheetsBarControl) sheetTabsBar).container.isShown()) {
			((SheetsBarControl) sheetTabsBar).setTopOffset(0);
		}
	}

	@Override
	public final void onSelectionChanged(CellRange selected) {
		if (fxLabelButton != null && LicenseCheck.instance.isLicensed()) {
			sheetView.postToUi(new ToolbarEnableTask(this, selected));
		}
	}

	@Override
	public final void readFile(File file) throws IOException {
		parseDocument(new FileInputStream(file));
	}

	@Override
	public final void parseDocument(InputStream input) throws IOException {
		loadListener = new SheetLoadCallback(this);
		FormatStrategy strategy;
		if (getIntent().getType().equals("application/vnd.ms-excel")) {
			strategy = new XlsFormatStrategy();
			SpreadSheetFormat.instance.setFormat(SpreadSheetFormat.SSFormat.XLS);
		} else {
			strategy = new XlsxFormatStrategy();
			SpreadSheetFormat.instance.setFormat(SpreadSheetFormat.SSFormat.XLSX);
		}
		workbook.load(input, loadListener, strategy, documentUri.getPath(), isShareRestricted());
		workbook.finishLoad();

		sheetView.reloadSheet();
		sheetView.postToUi(new SheetOpenTask(this));

		if (SpreadSheetFormat.instance.format == SpreadSheetFormat.SSFormat.XLS && this.formatPanel != null) {
			TabPanel panel = formatPanel;
			if (panel.colorPicker != null) {
				panel.colorPicker.reset();
			}

			// Collect the document palette so the color picker offers the file's own colors.
			ColorExtractor colorExtractor = new ColorExtractor((XlsCollection) workbook.getCollection());
			int[] colors;
			if (colorExtractor.document != null) {
				BiffWorkbook wb = colorExtractor.document.getWorkbookRecord();
				int max;
				// A palette with no colour list counts as 64 entries; with no palette at all the
				// count is 0, so nothing is extracted and the picker is given the merged result of
				// the defaults and an empty array.
				if (wb.palette != null) {
					PaletteRecord palette = wb.palette;
					if (palette.colors != null) {
						max = palette.colors.size();
					} else {
						max = 64;
					}
				} else {
					max = 0;
				}

				// For example, a palette of 56 entries and maxColors of 16 gives size 16, and the
				// loop stops once 16 distinct keys have been collected.
				int size = Math.min(max, colorExtractor.maxColors);
				HashSet keys = new HashSet(size);
				for (int i = 0; i < max; i++) {
					// Palette entries are read through getColor with the loop index offset by the first index.
					// Missing entries are skipped without counting toward the limit.
					ColorSpec rec = wb.getColor((short) (i + PaletteRecord.FIRST_INDEX));
					if (rec == null) {
						continue;
					}
					short[] rgb = rec.getRgb();
					// Alpha is fixed at 0 in every key, so two entries differ only by their red,
					// green and blue values.
					ColorKey key = new ColorKey(rgb[0], rgb[1], rgb[2], (byte) 0);
					if (keys.size() >= size) {
						break;
					}
					if (!ColorExtractor.contains(keys, key)) {
						keys.add(key);
					}
				}

				int[] extracted = new int[size];
				int c = 0;
				// HashSet iteration has no defined order, so the extracted colours reach the
				// picker in no fixed order.
				for (ColorKey key : (HashSet<ColorKey>) keys) {
					extracted[c] = Color.rgb(key.red, key.green, key.blue);
					c++;
				}
				colors = ColorExtractor.merge(SwatchColorPickerView.DEFAULT_COLORS, extracted);
			} else {
				colors = null;
			}

			if (colors != null) {
				if (formatPanel.colorPicker != null) {
					formatPanel.colorPicker.setColors(colors);
				}
			}
		}
	}

	@Override
	public final void setDocumentTitle(String type) {
		try {
			if (type.equals("application/vnd.ms-excel")) {
				documentName = getString(ResourceHelper.getStringId("defaultXlsName"));
			} else {
				documentName = getString(ResourceHelper.getStringId("defaultXlsxName"));
			}

		}
		catch (Exception e) {
			Logger.getLogger().log(e);
		}
	}

	/**
	 * True when the rectangle's bottom lies strictly inside the band at the foot of the screen
	 * that is as tall as the toolbox. With a screen 1280 px high and a 300 px toolbox, a bottom of
	 * 1000 is inside, while 980 and 1280 are not.
	 */
	public final boolean isInFormatPanelArea(Rect rect) {
		boolean result = false;
		if (formatPanel != null) {
			int panelHeight = formatPanel.getToolboxHeight();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (rect.bottom < metrics.heightPixels && rect.bottom > metrics.heightPixels - panelHeight) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		boolean result = super.handleMessage(msg);

		if (msg.what == 38) {
			UndoRedoContainer.getInstance().setEnabled(true);
		}

		return result;
	}

	/**
	 * Returns 0 until the formula bar and its view exist.
	 */
	public final int getFormulaBarHeight() {
		if (formulaBar != null && formulaBar.barView != null) {
			return formulaBar.barView.getHeight();
		}
		return 0;
	}

	public final Button getApplyButton() {
		return applyButton;
	}

	// the find bar lies over the top of the screen down to the grid: a touch below it is the grid's.
	public final int getSearchBarBottomY() {
		// Gives the grid's top edge in screen pixels, or 0 when the grid view is not found.
		View grid = findViewById(ResourceHelper.getViewId("sheetGridLayout"));
		if (grid == null) {
			return 0;
		}
		int[] location = new int[2];
		grid.getLocationOnScreen(location);
		return location[1];
	}

	@Override
	public final String getTitleText() {
		String title = documentName;
		if (sheetSummaries != null) {
			int index = getActiveSheetIndex();
			if (index >= 0 && index < sheetSummaries.length) {
				title = title + " : " + sheetSummaries[index].name;
			}
		}
		return title;
	}

	@Override
	public final void onBegin() {
		handler.post(new SheetReloadTaskB(this));
	}

	@Override
	public final void onTabSelected(int position) {
	}

	@Override
	public final void updateMenuItems(Menu menu) {
		if (toolbox != null && menu != null) {
			if (sheetView != null && sheetView.getSheetModel().getCollection().getPendingEdit() != null) {
				commitFormulaInput();
			}

			setOptionsMenu(menu);
			prepareMenu(menu, !hasContent(), zoomController);
			if (!FeatureFlags.isEnabled()) {

				menu.removeItem(ResourceHelper.getMenuId("menu_quicksheet_number_format"));
				menu.removeItem(ResourceHelper.getMenuId("menu_quicksheet_font_format"));
				menu.removeItem(ResourceHelper.getMenuId("menu_quicksheet_undo"));
				menu.removeItem(ResourceHelper.getMenuId("menu_quicksheet_redo"));
				menu.removeItem(ResourceHelper.getMenuId("menu_quicksheet_row_col"));

				menu.removeItem(ResourceHelper.getMenuId("menu_quicksheet_freeze"));
			}

			MenuItem formatItem = menu.findItem(ResourceHelper.getMenuId("menu_quicksheet_format"));
			if (formatItem != null && formatItem.getSubMenu() != null) {
				formatItem.getSubMenu().clear();
			}

			toolbox.clearItems();

			toolbox.loadMenu(menu);

			if (toolbox instanceof QuickSheetToolbox) {
				((QuickSheetToolbox) toolbox).columnEditsEnabled = workbook.editState != 3;
				((QuickSheetToolbox) toolbox).rowEditsEnabled = workbook.editState != 4;
				((QuickSheetToolbox) toolbox).selectionMode = secondaryPanel.isPanelVisible();
			}

			updateMenuState();
			toolbox.show();

			syncToolboxState();

		}
	}

	public final void removeSheetListener(SheetListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final void onReplacePanelShown(ReplacePanel panel) {
		int location[] = new int[2];

		panel.getView().getLocationOnScreen(location);
		int replaceTopY = location[1];
		View view = findViewById(ResourceHelper.getViewId("sheetGridLayout"));
		if (view != null) {
			view.getLocationOnScreen(location);
			if (replaceTopY >= location[1]) {
				view.setPadding(0, panel.getView().getHeight(), 0, 0);
				if (((SheetsBarControl) sheetTabsBar).container.isShown()) {
					((SheetsBarControl) sheetTabsBar).setTopOffset(panel.getView().getHeight());
				}
			}
		}
	}

	@Override
	public final void onKeyboardVisibilityChanged(boolean visible) {
		if (formatPanel != null) {
			if (visible) {
				if (formatPanel.isEditing()) {
					if (isNewUiEnabled()) {
						hideFormatPanel();
					}
					setChromeVisibility(View.GONE);
					if (formatPanel != null && formatPanel.isEditing()) {
						formatPanel.hideTab();
					}
				}
			} else {
				if (!formatPanel.isEditing()) {
					if (isNewUiEnabled()) {
						showFormatPanel();
					}
					setChromeVisibility(View.VISIBLE);
				}
			}
		}
		if (visible && chartPanel != null && chartPanel.isVisible()) {
			chartPanel.onHide();
		}

		if (toolbox != null) {
			if (visible && toolbox.toolbarShowing) {
				toolbox.dismiss();

				toolboxHiddenByKeyboard = true;
			} else if (!visible && toolboxHiddenByKeyboard) {
				restoreToolbox();
				if (sheetView != null && sheetView.getListener() != null && sheetView.getListener() instanceof InlineEditor) {
					InlineEditor editor = (InlineEditor) sheetView.getListener();

					if (editor.isActive() && editor.editorView != null) {
						editor.editorView.requestFocus();
						editor.editorView.requestFocusFromTouch();
					}
				}
				toolboxHiddenByKeyboard = false;
			}
		}
	}

	@Override
	public final boolean onPanelOpenedAction() {
		return UndoRedoContainer.getInstance().hasChanges();
	}

	public final Button getDiscardButton() {
		return discardButton;
	}

	@Override
	public final void onResetBottomMargin() {
		bottomMarginParams.bottomMargin = 0;
		sheetsBarContainer.requestLayout();
		sheetsBarContainer.invalidate();
	}

	@Override
	public final void onFileSaved(int action) {
		handleOptionsItem(action);
	}

	/**
	 * Sends message 73 after 400 ms, carrying the selected text under the key "selected".
	 */
	public final void sendSelectionMessage(String selected) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("selected", selected);
		msg.setData(data);
		msg.what = 73;
		handler.sendMessageDelayed(msg, 400L);
	}

	@Override
	public final void onInsideTouch(boolean callback) {
		if (!callback) {
			hideSheetChrome();
		}
	}

	@Override
	public final boolean isShareRestricted() {
		// Documents whose path lies under the application's own folders (working copies) count as share-restricted.
		return documentUri.getPath().indexOf(StorageUtils.getRootPath()) != -1;
	}

	@Override
	public final void initViews() {

		this.rootLayout = (KeyboardAwareLinearLayout) findViewById(ResourceHelper.getViewId("top_level_layout"));
		this.rootLayout.setKeyboardListener(this);

		FrameLayout p = (FrameLayout) (findViewById(ResourceHelper.getViewId("qsRootFrame")));

		toolbox = new QuickSheetToolbox(p, this);
		dialogAnchor = p;

		int background = ResourceHelper.getColorId("QS_toolbox_background");
		toolbox.setBackgroundRes(background);
		UndoRedoContainer.getInstance().addSelectionListener((SelectionListener) toolbox);
		UndoRedoContainer.getInstance().addFreezeListener((FreezeListener) toolbox);

		workbook.setContentListener((ContentListener) toolbox);

		if (toolbox instanceof QuickSheetToolbox) {
			workbook.setViewListener((ViewListener) (QuickSheetToolbox) toolbox);
		}

	}

	@Override
	public final String getFormatName() {
		String extension;
		SheetCollection collection = sheetView.getSheetModel().getCollection();
		if (collection instanceof XlsCollection) {
			extension = ".xls";
		} else if (collection instanceof XlsxCollection) {
			extension = ".xlsx";
		} else {
			throw new RuntimeException("Unexpected type (mime-type: " + getIntent().getData() + ")");
		}
		return extension;
	}

	@Override
	public final void onLoadStarted() {

		startTimeMillis = System.currentTimeMillis();
		startMemoryUsed = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

		Logger.getLogger().log("TESTPOINT: QS_STARTED");
	}

	@Override
	public final void onMenuAction(int id) {

		this.sheetView.dismissAnyOverlay();
		if (id == ResourceHelper.getMenuId("menu_quicksheet_save")) {
			saveDocument(false);

			super.generateThumbnail();
		}
		if (id == ResourceHelper.getMenuId("menu_quicksheet_save_as")) {
			saveDocument(true);

			super.generateThumbnail();
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_format")) {
			if (this.sheetView.getFormulaField() != null) {
				this.sheetView.getFormulaField().hide();
			}
			this.sheetView.showFormatDialog();

			if (this.formatPanel != null) {
				this.formatPanel.showFormat();
			}

		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_number_format")) {
			((LinkEditorDialog) this.actionHandler).showNumberFormat(this.sheetView);
		} else if (id == ResourceHelper.getMenuId("menu_properties")) {

			File file = getDocumentFile();
			DocumentProperties dp = DocumentPropertiesBuilder.build(this.workbook.getCollection());

			this.actionHandler.showProperties(file, dp, getFileLength(file), this.documentName);

		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_find")) {
			// While the format panel is being edited, it and the chrome are hidden before the find
			// bar opens. When find returns false, the save task is cancelled.
			if (formatPanel != null && formatPanel.isEditing()) {
				hideFormatPanel();
				setChromeVisibility(View.GONE);
			}
			getTitleText();
			if (!LinkEditorDialog.find(this.workbook, this, dialogAnchor)) {
				this.cancelSaveTask();
			}
		} else if (id == ResourceHelper.getMenuId("menu_print")) {
			if (PrintSupport.isPrintAvailable(this)) {
				printDocument();
			}
		} else if (id == ResourceHelper.getMenuId("menu_picker")) {
			ActionHandler.showPicker(this);
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_go_to_cell")) {
			((LinkEditorDialog) this.actionHandler).goToCell(this.sheetView, dialogAnchor);

		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_keyboard")) {

			// The soft keyboard is forced open from the editor's window and the input is
			// restarted, so the keyboard attaches to the editor that was just focused.
			this.sheetView.scrollToSelection();
			if (this.sheetView != null) {
				this.sheetView.dismissAnyOverlay();
			}
			SheetController target = this.sheetView;
			LinkEditorDialog.prepareEdit(target);
			target.getInputBar().startEditing();

			target.getInputBar().editor.requestFocus();
			target.getInputBar().editor.setCursorVisible(true);

			InputMethodHelper.getInstance();
			View inputBar = target.getInputBar().editor;
			InputMethodManager inputMethodManager = InputMethodHelper.getInputMethodManager(inputBar.getContext());
			inputMethodManager.toggleSoftInputFromWindow(inputBar.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			inputMethodManager.restartInput(inputBar);

		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_cut")) {
			new LinkEditorDialog(this).cut(workbook, workbook.selection);

		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_copy")) {
			new LinkEditorDialog(this);
			LinkEditorDialog.copy(workbook, workbook.selection);
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_paste")) {
			LinkEditorDialog lek = new LinkEditorDialog(this);
			lek.paste(workbook.selection);
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_undo")) {
			UndoRedoContainer.getInstance().undo();
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_redo")) {
			UndoRedoContainer.getInstance().redo();
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_chart")) {
			if (chartPanel != null) {
				chartPanel.onShow();
			}
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_insert_row")) {
			// The row is inserted over the selection after it has been widened to any merged
			// region it starts in.
			CellRange range = adjustSelectionRange(this.workbook, this.workbook.editState);

			ActionResult actionResult = ActionsFactory.getInstance().insertRow(range, workbook.getActiveSheetIndex());
			ActionsFactory.getInstance().execute(actionResult);
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_insert_column")) {
			if (this.workbook != null && this.workbook.getCollection() != null && this.workbook.getCollection().getActiveSheet() != null) {
				SheetViewSettings activeSheet = this.workbook.getCollection().getActiveSheet();
				CellRange range = adjustSelectionRange(this.workbook, this.workbook.editState);
				boolean couldBeInserted = true;

				if (activeSheet instanceof XPOISheet) {
					HashSet tableNames = ((XPOISheet) activeSheet).getTableNames();

					if (tableNames != null) {

						for (String tableName : (HashSet<String>) tableNames) {
							XPOITableData tableData = ((XPOISheet) activeSheet).getTable(tableName);

							if (tableData != null) {
								String ref = tableData.getRef();

								if (ref != null) {
									int firstCol = AddressParser.parseColumn(AddressParser.getStartRef(ref));
									int lastCol = AddressParser.parseColumn(AddressParser.getEndRef(ref));

									// a table covering the selection blocks the insert unless it starts right of the selection
									if (new CellRange(0, firstCol, 65535, lastCol - 1, activeSheet.getOwner().getSheetIndex(activeSheet)).intersects(range)) {
										couldBeInserted = firstCol > range.firstColumn;
										break;
									}
								}
							}
						}
					}
				}

				if (couldBeInserted) {
					ActionResult actionResult = ActionsFactory.getInstance().insertColumn(range, workbook.getActiveSheetIndex());
					ActionsFactory.getInstance().execute(actionResult);
				} else {
					showColumnOpError();
				}
			}
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_delete_row")) {
			if (this.workbook != null && this.workbook.getCollection() != null && this.workbook.getCollection().getActiveSheet() != null) {
				SheetViewSettings activeSheet = this.workbook.getCollection().getActiveSheet();
				CellRange range = adjustSelectionRange(this.workbook, this.workbook.editState);
				boolean couldBeDeleted = true;

				if (activeSheet instanceof XPOISheet) {
					HashSet tableNames = ((XPOISheet) activeSheet).getTableNames();

					if (tableNames != null) {

						for (String tableName : (HashSet<String>) tableNames) {
							XPOITableData tableData = ((XPOISheet) activeSheet).getTable(tableName);

							if (tableData != null) {
								String ref = tableData.getRef();

								if (ref != null) {
									int rowIndex = AddressParser.parseRow(AddressParser.getStartRef(ref));

									// the header row of a table cannot be deleted
									if (new CellRange(rowIndex - 1, 0, rowIndex - 1, CellRange.MAX_COLUMN, activeSheet.getOwner().getSheetIndex(activeSheet)).intersects(range)) {
										couldBeDeleted = false;
										break;
									}
								}
							}
						}
					}
				}

				if (couldBeDeleted) {
					CellRange deleteRange = adjustSelectionRange(this.workbook, this.workbook.editState);

					ActionResult actionResult = ActionsFactory.getInstance().deleteRow(deleteRange, workbook.getActiveSheetIndex());
					ActionsFactory.getInstance().execute(actionResult);
				} else {
					showColumnOpError();
				}
			}
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_delete_column")) {
			if (this.workbook != null && this.workbook.getCollection() != null && this.workbook.getCollection().getActiveSheet() != null) {
				SheetViewSettings activeSheet = this.workbook.getCollection().getActiveSheet();
				CellRange range = adjustSelectionRange(this.workbook, this.workbook.editState);
				boolean couldBeDeleted = true;

				if (activeSheet instanceof XPOISheet) {
					HashSet tableNames = ((XPOISheet) activeSheet).getTableNames();

					if (tableNames != null) {

						for (String tableName : (HashSet<String>) tableNames) {
							XPOITableData tableData = ((XPOISheet) activeSheet).getTable(tableName);

							if (tableData != null) {
								String ref = tableData.getRef();

								if (ref != null) {
									int firstCol = AddressParser.parseColumn(AddressParser.getStartRef(ref));
									int lastCol = AddressParser.parseColumn(AddressParser.getEndRef(ref));

									// For parsed columns 3 and 6, the guard spans columns 2–5; any
									// selection touching it refuses the delete.
									if (new CellRange(0, firstCol - 1, 65535, lastCol - 1, activeSheet.getOwner().getSheetIndex(activeSheet)).intersects(range)) {
										couldBeDeleted = false;
										break;
									}
								}
							}
						}
					}
				}

				if (couldBeDeleted) {
					ActionResult actionResult = ActionsFactory.getInstance().deleteColumn(range, workbook.getActiveSheetIndex());
					ActionsFactory.getInstance().execute(actionResult);
				} else {
					showColumnOpError();
				}
			}
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_send_by_email")) {
			// The file is sent as it stands when the feature flag is off, or when there are no
			// changes and the document is not share-restricted; otherwise the share dialog opens.
			if (!UndoRedoContainer.getInstance().hasChanges() && !isShareRestricted() || !FeatureFlags.isEnabled()) {
				sendDocument();
			} else {
				new ShareHelper(this).show();
			}
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_add_link")) {
			((LinkEditorDialog) this.actionHandler).editLink(this.sheetView, this.workbook.getLink(this.workbook.getSelectedIndex()));
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_edit_link")) {
			((LinkEditorDialog) this.actionHandler).editLink(this.sheetView, this.workbook.getLink(this.workbook.getSelectedIndex()));
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_follow_link")) {
			LinkEditorDialog dialog = (LinkEditorDialog) this.actionHandler;
			this.workbook.getSelectedLink();
			dialog.followLink(this.sheetView);
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_menu_format")) {
			// The format and chart panels toggle, and opening one closes the other, so at most one
			// of them is shown.
			if (formatPanel != null && formatPanel.isEditing()) {
				formatPanel.hideTab();
			} else {
				if (chartPanel != null && chartPanel.isVisible()) {
					chartPanel.onHide();
				}

				if (formatPanel != null) {

					formatPanel.showTab();
				}
			}

		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_menu_chart")) {
			if (chartPanel != null && chartPanel.isVisible()) {
				chartPanel.onHide();
			} else {
				if (formatPanel != null && formatPanel.isEditing()) {
					formatPanel.hideTab();
				}
				if (chartPanel != null) {
					chartPanel.onShow();
				}
			}
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_freeze_panes")) {
			// For example, with visible rows 10–30 and columns 0–8, the freeze goes at row 21 and
			// column 5, because (10+30)/2+1 = 21 and (0+8)/2+1 = 5.
			CellCoord activeCell = workbook.selection.getFirstCell();
			// without a selected cell, freeze at the middle of the visible area
			CellCoord freezeCell = activeCell.column == 0 && activeCell.row == 0
					? new CellCoord((sheetView.getFirstVisibleRow() + sheetView.getLastVisibleRow()) / 2 + 1,
							(sheetView.getFirstVisibleColumn() + sheetView.getLastVisibleColumn()) / 2 + 1, activeCell.sheetIndex)
					: activeCell;
			SheetModel.applyFreeze(freezeCell);
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_freeze_top_row")) {
			// A freeze at row 1, column 0 keeps only the top row fixed; the next branch's freeze
			// at row 0, column 1 keeps only the first column fixed.
			CellCoord activeCell = new CellCoord(1, 0, workbook.selection.getFirstCell().sheetIndex);
			SheetModel.applyFreeze(activeCell);
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_freeze_first_column")) {
			CellCoord activeCell = new CellCoord(0, 1, workbook.selection.getFirstCell().sheetIndex);
			SheetModel.applyFreeze(activeCell);
		} else if (id == ResourceHelper.getMenuId("menu_quicksheet_unfreeze")) {
			// Unfreezing uses the sheet's current freeze corner and does nothing when the sheet
			// has no freeze.
			FreezeSpec freeze = workbook.getCollection().getActiveSheet().getFreezeSpec();
			if (freeze != null) {
				CellCoord activeCell = new CellCoord(freeze.topRow, freeze.leftColumn, workbook.getCollection().getActiveIndex());
				ActionsFactory.getInstance();
				ActionResult actionResult = ActionsFactory.unfreeze(activeCell);
				ActionsFactory.getInstance().execute(actionResult);
			}

		}

	}

	@Override
	public final void onPanelOpened() {
		Message m = new Message();
		m.what = -1;
		m.what = 36;
		handler.sendMessage(m);
	}

	@Override
	public void finish() {
		if (LicenseCheck.instance.isLicensed() && UndoRedoContainer.getInstance().hasChanges()) {
			if (resultCode == 1) {
				finishWithAction(3);
			} else {
				finishWithAction(0);
			}
		} else {
			StorageUtils.cleanUp();
			super.finish();
		}
	}

	@Override
	public final void showChrome() {
		setChromeVisibility(View.VISIBLE);
	}

	/**
	 * Ignores a request for the sheet already active or one made while the model is not loaded. An
	 * invalid formula blocks the switch; a valid one is committed first.
	 */
	public final void switchSheet(int index) {
		if (getActiveSheetIndex() != index && workbook.loaded) {
			boolean valid = true;

			if (popupController != null) {
				popupController.removeToast();
			}

			if (formulaEditor != null) {
				valid = validateFormulaInput();

				if (valid) {
					sheetView.commitEdit();
					formulaEditor.hidePanel();
					if (secondaryPanel != null) {
						hideSheetChrome();
					}
				}
			}

			if (valid) {
				postSheetSwitch(index);
			}
		}

	}

	@Override
	protected final boolean hasContent() {
		return workbook != null && workbook.loaded;
	}

	@Override
	public final void hideChrome() {
		setChromeVisibility(View.GONE);
	}

	/**
	 * Posted to the UI so the dialog opens after the current callback.
	 */
	public final void finishWithAction(int result) {
		sheetView.postToUi(new ShowDialogTask(this, result));
	}

	@Override
	public final void onKeyboardHidden() {
		adjustLayoutForOrientation(getResources().getConfiguration().orientation);
		setChromeVisibility(View.GONE);

		CellRange selected = workbook.selection;
		if (sheetView != null && sheetView.isCellVisibleOnScreen(selected.firstRow, selected.firstColumn)) {
			sheetView.scrollToSelection();
		}

	}

	@Override
	public final void onKeyboardShown() {
	}

	@Override
	public final void onScrollStart() {
		adjustLayoutForOrientation(getResources().getConfiguration().orientation);

		setChromeVisibility(View.VISIBLE);
	}

	@Override
	public final void releaseCaches() {
		UndoRedoContainer.getInstance().clear();
	}

	@Override
	public final void onScrollEnd() {

		handler.post(new SheetReloadTaskA(this));
	}

	@Override
	public final void sendLowMemoryMessage() {
		Message msg = new Message();
		msg.what = 16;
		handler.sendMessage(msg);
	}

	@Override
	public final void scheduleUiUpdate() {

		handler.post(new SheetCloseTask(this));
	}

	@Override
	public final void refreshAllViews() {
		if (workbook != null) {
			workbook.refreshLayout();
		}
		if (sheetView != null) {
			sheetView.postToUi(new ProcessInputTask(this));
		}
	}

	public final boolean isSheetReady() {
		return sheetReady;
	}

	@Override
	public final void onLoadCompleted() {

		resetProgress();

		updateMenuState();
		syncToolboxState();

		if (LicenseCheck.instance.isLicensed()) {
			formulaBar.enableBar();
		} else {
			formulaBar.disable();
		}
		workbook.setContentListener((ContentListener) toolbox);

		boolean updateInputBar = false;
		if (isShareRestricted() && sheetView != null && sheetView.linkTracker != null && sheetView.linkTracker.inputPanel != null) {
			updateInputBar = true;
		} else if (sheetView.isEditMode()) {
			cancelFormulaEdit();
		}

		fxLabelButton.setEnabled(LicenseCheck.instance.isLicensed());
		applyButton.setEnabled(LicenseCheck.instance.isLicensed());
		discardButton.setEnabled(LicenseCheck.instance.isLicensed());
		refreshMenuState();
		ScreenState.instance.cache.entries.clear();

		String activeSheetName = workbook.getCollection().getSheetName(workbook.getCollection().getActiveIndex());
		int rowCount = workbook.getCollection().getActiveSheet().getRowCount();
		int columnCount = workbook.getCollection().getActiveSheet().getColumnCount();

		if (sheetTabsBar != null) {
			Rect sheetsBarBounds = sheetTabsBar.getBounds();
			// Logs the centre of the tab bar; for bounds left 0, right 720, top 1100 and bottom
			// 1180 that is {360.0;1140.0}.
			Logger.getLogger().log("TESTPOINT: SHEETSBAR_IS_SHOWN [" + activeSheetName + "] {"
					+ ((sheetsBarBounds.right - sheetsBarBounds.left) / 2.0 + sheetsBarBounds.left) + ";"
					+ ((sheetsBarBounds.bottom - sheetsBarBounds.top) / 2.0 + sheetsBarBounds.top) + "}");
		}
		Logger.getLogger().log("TESTPOINT: STATE_LOAD_COMPLETED [" + activeSheetName + "] {" + rowCount + ":" + columnCount + "}");

		Logger.getLogger().log("TESTPOINT: List of visible views: " + ViewDump.dump());

		if (LicenseCheck.instance.isLicensed() && formatPanel != null) {
			formatPanel.showTab();
		}
		if (updateInputBar) {
			sheetView.getSheetGrid().postDelayed(new SheetRefreshTask(this), 200L);
		}

		if (sheetView != null && sheetView.getSheetGrid() != null) {
			sheetView.getSheetGrid().scheduleRedraw();
		}
		Message postLoad = handler.obtainMessage();
		postLoad.what = 87;
		handler.sendMessage(postLoad);
	}

	@Override
	public final void setupUi() {
		appContext = getApplicationContext();

		StorageUtils.init(this, "qs", false);
		StorageUtils.cleanUp();

		SheetCallbacks callbacks = new SheetCallbacks(this);

		ViewRegistry.instance.register(LicenseCheck.instance);

		workbook = new SheetModel(callbacks);
		sheetView = new SheetController(this, workbook);
		sheetView.getSheetGrid().setCallbacks(callbacks);

		formulaBar = new QSBarControl(this, sheetView.getSheetView(), workbook);
		formulaBar.setUndoContainer(UndoRedoContainer.getInstance());
		formulaBar.cellGridControl = sheetView.getSheetView();
		if (FeatureFlags.isEnabled()) {
			formulaBar.setInputBar(sheetView.getInputBar());
		}
		sheetView.getSheetView().setBarControl(formulaBar);
		// Pairs the input bar's editor with the formula bar's view; commitFormulaInput copies text
		// between this pair.
		sheetView.linkTracker.inputPanel = new InputPanel(sheetView.getInputBar().editor, formulaBar.barView);
		sheetView.getSheetView().setActionListener((ActionListener) formulaBar);

		fxLabelButton = (Button) findViewById(ResourceHelper.getViewId("sheet_fx_label"));

		fxLabelButton.setVisibility(View.INVISIBLE);
		fxLabelButton.setFocusable(false);
		fxLabelButton.setEnabled(LicenseCheck.instance.isLicensed());

		applyButton = (Button) findViewById(ResourceHelper.getViewId("sheet_fx_apply"));
		applyButton.setVisibility(View.GONE);
		applyButton.setFocusable(false);
		applyButton.setEnabled(LicenseCheck.instance.isLicensed());

		discardButton = (Button) findViewById(ResourceHelper.getViewId("sheet_fx_discard"));
		discardButton.setVisibility(View.GONE);
		discardButton.setFocusable(false);
		discardButton.setEnabled(LicenseCheck.instance.isLicensed());

		fxLabelButton.setOnClickListener(new SheetToolbarClickListener(Quicksheet.this));
		applyButton.setOnClickListener(new SheetActionClickListener(Quicksheet.this));
		discardButton.setOnClickListener(new SheetSelectClickListener(Quicksheet.this));

		ZoomControls p = (ZoomControls) findViewById(ResourceHelper.getViewId("qs_zoom_controls"));
		zoomController = new GestureHandler(callbacks, handler, p);
		// the zoom buttons stand only once the grid is tapped
		zoomController.hideControls();
		sheetView.setGestureDetector(zoomController);

		workbook.host = this;
		workbook.attachActivity(this);
		sheetView.getSheetGrid().setListener(this);
		sheetView.getSheetGrid().setOnLongClickListener(sheetView);

		callbacks.attachGrid(sheetView.getSheetGrid());

		sheetTabsBar = new SheetsBarControl((FrameLayout) findViewById(ResourceHelper.getViewId("sheets_bar_container_root")), this);
		secondaryPanel = new FormulaKeypad(this, formulaBar);
		selectionHandler = new FormulaEditListener(this);

		attachFormulaEditor();

		if (FeatureFlags.isEnabled()) {
			popupController = new ToastHelper(this);
		}

		sheetView.attachCellEditor();
		sheetView.setEditListener(selectionHandler);

		ScreenState.instance.active = true;

		fxContainer = (LinearLayout) findViewById(ResourceHelper.getViewId("sheet_fx_container"));

		actionBar = (QOStaticActionBar) findViewById(ResourceHelper.getViewId("static_action_bar"));
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}

		ViewRegistry.instance.register(this);

		if (FeatureFlags.isEnabled()) {
			if (FeatureFlags.isEnabled()) {
				formatPanel = new FormatDragToolbox(this, workbook);
				((FormatDragToolbox) formatPanel).toolbox.addZoomListener(this);
				((FormatDragToolbox) formatPanel).toolbox.addViewportListener(this);
				((FormatDragToolbox) formatPanel).setFormatListener(this);
				((FormatDragToolbox) formatPanel).toolbox.addPanListener(this);
				((FormatDragToolbox) formatPanel).toolbox.addScrollListener(this);
				formatPanel.setHost(this);

				chartPanel = new ChartToolboxDialog(this);
				chartPanel.host = this;
			}

			UndoRedoContainer.getInstance().registerPanel(formatPanel);
		}

		sheetsBarContainer = (ViewGroup) findViewById(ResourceHelper.getViewId("sheets_bar_container"));
		bottomMarginParams = (ViewGroup.MarginLayoutParams) sheetsBarContainer.getLayoutParams();

		SheetsBarLayout sheetsBarLayout = workbook.sheetsBarLayout;
		if (sheetTabsBar != null) {
			sheetTabsBar.setLayout(sheetsBarLayout);
		}

		sheetView.initDrawingEditor();

		sheetView.getInputBar().setFocusListener(this);
		sheetView.getInputBar().setInputListener(this);

	}

	/**
	 * Despite its name, this ends a paste in progress: it finishes the helper, drops its instance,
	 * resets the selection and updates the menus, returning true. Without a paste it returns
	 * false. onBackPressed uses it so Back first ends a paste.
	 */
	public final boolean isKeyboardCoveringState() {
		boolean result;

		if (PasteHelper.isPasting()) {
			if (isNewUiEnabled()) {
				showFormatPanel();
			}

			PasteHelper.getInstance().finish();

			PasteHelper.setInstance(null);
			sheetView.getSheetView().resetSelection();

			updateMenuState();

			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public final void applyBottomMargin() {
		// Zero dip converts to zero pixels at any density, so this also leaves a margin of 0.
		bottomMarginParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, getResources().getDisplayMetrics());

		sheetsBarContainer.requestLayout();
		sheetsBarContainer.invalidate();
	}

	/**
	 * Returns true when it closed the attached format panel or the visible chart panel, or both.
	 */
	public final boolean closeOpenPanels() {
		boolean ret = false;

		if (formatPanel != null && formatPanel.isAttached()) {
			((FormatDragToolbox) formatPanel).toolbox.close();
			restoreToolbox();
			ret = true;
		}

		if (chartPanel != null && chartPanel.isVisible()) {
			chartPanel.onHide();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 13) {
			chartPanel.onHide();
			chartPanel.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (isKeyboardCoveringState()) {
			setChromeVisibility(View.VISIBLE);
		} else {
			if (formatPanel != null && formatPanel.isAttached() && isNewUiEnabled()) {
				if (formatPanel.colorPicker != null && formatPanel.colorPicker.isShown()) {
					if (formatPanel.colorPicker != null) {
						formatPanel.colorPicker.dismiss();
					}
				}
				((FormatDragToolbox) formatPanel).toolbox.close();
				restoreToolbox();
			} else if (chartPanel != null && chartPanel.isVisible()) {
				chartPanel.onHide();
			} else {
				finish();

			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateScreenWidth();
		updateTitle();
		super.onConfigurationChanged(newConfig);

		if (formatPanel != null && !sheetReady) {
			((FormatDragToolbox) formatPanel).resetPosition();
		}
		adjustLayoutForOrientation(newConfig.orientation);
		if (toolbox instanceof QuickSheetToolbox) {
			QuickSheetToolbox quickToolbox = (QuickSheetToolbox) toolbox;

			if (quickToolbox != null && quickToolbox.isShowing()) {
				quickToolbox.dismiss();
				quickToolbox.show();
			}
			if (quickToolbox != null && quickToolbox.toolbarShowing) {
				quickToolbox.refresh();
			}
		}
		sheetTabsBar.relayout();
		if (formatPanel != null) {
			formatPanel.relayout();

			if (SpreadSheetFormat.instance.format != SpreadSheetFormat.SSFormat.XLS) {
				((FormatDragToolbox) formatPanel).toolbox.refresh();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so the views are built with it.
		if (isHighDensity()) {
			setTheme(R.style.Title_Theme);
		}
		super.onCreate(savedInstanceState);

		initActivity(handler, "quicksheet");
		setUndoContainer(UndoRedoContainer.getInstance());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResourceHelper.getMenuId("quicksheet_menu"), menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sheetView != null) {
			sheetView.onActivityDestroy();
		}

		ScreenState.instance.active = false;
	}

	@Override
	public void onLowMemory() {
		sheetView.releaseCaches();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cancelFormulaEdit();
		sheetView.selectCell(workbook.selection.firstRow, workbook.selection.firstColumn);
		sheetView.getInputBar().onInputUpdated();
		super.handleOptionsItem(item.getItemId());
		Logger.getLogger().log("TESTPOINT: MENU_ITEM_SELECTED [title:" + item.getTitle() + "]");
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		InputMethodHelper.getInstance();
		InputMethodHelper.hideKeyboard(sheetView.getInputBar().editor);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger.getLogger().log("MENU!!!!");
		if (menuKeyPressed) {
			menuKeyPressed = false;
			if (isEditingInPanel() && toolbox != null && toolbox.toolbarShowing) {
				toolbox.dismiss();
			} else {
				updateMenuItems(menu);
				InputMethodHelper.getInstance();
				if (sheetView.getInputBar().editor != null) {
					InputMethodHelper.hideKeyboard(sheetView.getInputBar().editor);
				}
				if (formulaBar.getBarView() != null) {
					InputMethodHelper.hideKeyboard(formulaBar.getBarView());
				}

				if (formatPanel != null && formatPanel.isAttached() && isNewUiEnabled()) {
					((FormatDragToolbox) formatPanel).toolbox.close();
				}

				if (chartPanel != null) {
					chartPanel.onHide();
				}

				if (sheetView.getFormulaField() != null && sheetView.getFormulaField().isShown()) {
					sheetView.getFormulaField().hide();
				}

			}
		}
		return false;
	}

	@Override
	protected void onResume() {

		if (isHighDensity()) {
			setTheme(R.style.Title_Theme);
		}
		super.onResume();

		sheetView.onActivityResume();

	}

	@Override
	public boolean onSearchRequested() {
		getTitleText();
		if (!LinkEditorDialog.find(this.workbook, this, dialogAnchor)) {
			this.cancelSaveTask();
		}
		if (isEditingInPanel()) {
			if (this.formatPanel != null) {
				formatPanel.wasShown = formatPanel.isEditing();
			}
			if (FeatureFlags.isEnabled()) {
				hideFormatPanel();
			}
			setChromeVisibility(View.GONE);
		} else {
			if (FeatureFlags.isEnabled() && formatPanel != null) {
				if (formatPanel.wasShown) {
					formatPanel.showTab();
				} else {
					formatPanel.hideTab();
				}
			}
			setChromeVisibility(View.VISIBLE);
			sheetView.getSheetView().resetSelection();
		}
		if (sheetView.getFormulaField() != null && sheetView.getFormulaField().isShown()) {
			sheetView.getFormulaField().hide();
		}
		return true;
	}

	@Override
	public void onStart() {
		attachTouchHandler(sheetView.getSheetGrid(), zoomController);
		zoomController.settings.lowDensity = isLowDensity();
		super.onStart();
	}

	@Override
	public final void onPanelClosed() {
		super.onPanelClosed();
	}

	@Override
	public final void onPanelOpenedState() {
		super.onPanelOpenedState();
	}

	@Override
	public final void onPrevPage() {
	}

	@Override
	public final void onNextPage() {
		System.currentTimeMillis();
		VmRuntimeUtils.collectSoftReferences();
		Runtime.getRuntime().totalMemory();
		Runtime.getRuntime().freeMemory();

		sheetView.getSheetGrid().onPageReady(this);

		if (workbook != null && workbook.document != null && workbook.document instanceof XlsxCollection) {
			RecalcScheduler scheduler = workbook.recalcScheduler;
			scheduler.executor.execute(new RecalcTask(scheduler, (byte) 0));
		}
	}

	@Override
	protected final void onLocaleChanged() {
		if (FeatureFlags.isEnabled()) {
			if (formulaEditor.isPopupShowing()) {
				formulaEditor.hidePanel();
				attachFormulaEditor();
				formulaEditor.reset();
			} else {
				attachFormulaEditor();
			}
		}
	}

	@Override
	public final void onSaveComplete() {
		if (toolbox != null) {
			ToolbarActions toolboxView = toolbox;
			toolboxView.update(ResourceHelper.getMenuId("menu_quicksheet_save_as"), !FeatureFlags.isEnabled() && !MemoryUtils.isReadOnly(documentUri) ? View.GONE : View.VISIBLE);
			toolboxView.setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_save_as"), FeatureFlags.isEnabled() || MemoryUtils.isReadOnly(documentUri));
		}
	}

	// brings the toolbar back where it was showing before the keyboard or a panel put it away.
	public final void restoreToolbox() {
		// Calls show only when the toolbar's flag says it should be showing; a dismissed toolbar
		// whose flag is false stays hidden.
		if (toolbox != null && toolbox.toolbarShowing) {
			toolbox.show();
		}
	}

	private boolean isLowDensity() {
		return getResources().getDisplayMetrics().density < 1.0F;
	}

	public final void setUndoContainer(UndoRedoContainer container) {
		undoContainer = container;
	}

	// a workbook can be saved once it is loaded and has changes.
	@Override
	public final boolean canEditDocument() {
		return hasContent() && undoContainer != null && undoContainer.hasChanges();
	}

	// the file has been written: typing still pending in a cell is kept as a step of the history.
	@Override
	public final void onSaveStarted() {
		UndoRedoContainer.getInstance().commitPending();
	}

	@Override
	public final void generateThumbnail() {
		super.generateThumbnail();
	}

	// the sheet's frozen panes and drawing layer, as its controller hands them over.
	private unnamed.FreezePaneController freezePaneController;
	private unnamed.DrawingEditor drawingEditor;

	public final void setFreezePaneController(unnamed.FreezePaneController controller) {
		freezePaneController = controller;
	}

	public final void setDrawingEditor(unnamed.DrawingEditor editor) {
		drawingEditor = editor;
	}

	// the format panel's colour picker (the drawing editor takes its colours from it), or null.
	public final com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox getColorPicker() {
		return formatPanel == null ? null : formatPanel.colorPicker;
	}

	// a workbook opened only to be read (the intent says "no_write"): touches go to the grid as they come.
	public final boolean isViewMode() {
		return !canWriteDocument();
	}

	// the formula keypad's panel, which stands while a formula is being written.
	public final View getEditPanel() {
		return secondaryPanel.replacePanel;
	}

	// the selected cell changed where a static action bar stands: its items follow the cell.
	public final void updateActionBar() {
		updateMenu();
	}

	// the find bar that was opened last, or null.
	private QSSearchBar searchBar;

	public final QSSearchBar getSearchBar() {
		return searchBar;
	}

	public final void setSearchBar(QSSearchBar bar) {
		searchBar = bar;
	}

	/**
	 * True only when a find bar has been set and reports that it is showing.
	 */
	public final boolean isSearchActive() {
		return searchBar != null && searchBar.isShowing();
	}

	// a kind of chart picked in the chart selector: a chart of it is made from the selected cells
	// and drawn over the grid (sheet-fx).
	@Override
	public final void insertChart(ChartTypeItem type) {
		workbook.insertChart(type, workbook.getSelectionRange());
		// Invalidating the grid makes the next draw include the new chart.
		sheetView.getSheetGrid().invalidate();
	}
}
