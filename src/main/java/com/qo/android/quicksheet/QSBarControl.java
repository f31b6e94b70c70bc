/*
 * Controls the formula bar text field (a QSBarView) and keeps its text, the shared EditState and
 * the sheet controller in step. Touching the bar, or typing while no input method is active, opens
 * the controller's inline editor over the cell. Gaining focus snapshots the text into savedText.
 * Losing focus or pressing Enter stores changed text in inputState, checks it with
 * FormulaValidator, and passes it to every registered CellChangeListener through notifyListeners.
 * Back either finishes the activity or restores the cursor cell's text, depending on the
 * controller's edit mode. Model edits arrive through onInputUpdated, and grid selection changes
 * are posted as a SelectionUpdate.
 */
package com.qo.android.quicksheet;

import unnamed.SheetController;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.base.ResourceHelper;

import java.util.LinkedList;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ActionResult;
import unnamed.CellChangeListener;
import unnamed.CellRange;
import unnamed.ClickFeedback;
import unnamed.Cell;
import unnamed.EditListener;
import unnamed.EditState;
import unnamed.FormulaValidator;
import unnamed.InputListener;
import unnamed.LicenseCheck;
import unnamed.ScreenState;
import unnamed.CellSelectionListener;
import unnamed.SelectionUpdate;
import unnamed.SheetModel;
import unnamed.TextUpdate;

public class QSBarControl implements EditListener, InputListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener,
        CellSelectionListener, ActionListener
{
    public QSBarView barView;
    /**
     * Stays null until the first addListener call, so notifyListeners does nothing before any
     * listener is registered.
     */
    private List     listeners;
    /**
     * Bar text captured when the bar gains focus; focus loss compares against it to tell whether
     * anything was typed, and cancel restores it.
     */
    private String   savedText;
    private Quicksheet       sheet;
    /**
     * The same EditState object is handed to barView.editState, and QSInlineControl reads and
     * writes it through barControl.inputState, so all three share one copy of the pending cell
     * text and its row and column.
     */
    public EditState        inputState;
    public QSCellGridControl cellGridControl;

    public QSBarControl(Quicksheet sheet, QSCellGridControl cellGridControl, SheetModel sheetModel)
    {
        this.sheet = sheet;
        inputState = new EditState(cellGridControl, sheetModel);
        final int barViewId = ResourceHelper.getViewId("sheet_edit");
        barView = (QSBarView) sheet.findViewById(barViewId);

        // Every focus direction points back at the bar itself, so D-pad navigation cannot move
        // focus out of the field.
        barView.setNextFocusDownId(barViewId);
        barView.setNextFocusUpId(barViewId);
        barView.setNextFocusLeftId(barViewId);
        barView.setNextFocusRightId(barViewId);
        setVisible(false);
        this.cellGridControl = cellGridControl;
        barView.setOnKeyListener(this);
        barView.setOnFocusChangeListener(this);
        barView.setOnTouchListener(this);
        // The view gets the controller's EditState rather than its own, so edits made through the
        // view land in the same state that onKey and onFocusChange store into.
        barView.editState = inputState;
        sheetModel.addEditListener(this);
    }

    private void setVisible(boolean visible)
    {
        if (barView != null)
        {
            if (visible)
            {
                barView.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the bar's layout space reserved while it is
                // hidden.
                barView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final int getOffsetX()
    {
        return barView.offsetX;
    }

    public final QSBarView getBarView()
    {
        return barView;
    }

    public final String getText()
    {
        return barView.getText().toString();
    }
    public final void disable()
    {
        barView.setEnabled(false);
    }

    public final void setCursorPosition(int cursorPos)
    {
        // An index past the end is pulled back to length minus one, and a negative index becomes
        // 0. For the text "abc", a request for 5 becomes 2, and a request for -3 becomes 0.
        if (cursorPos > barView.getText().toString().length())
        {
            cursorPos = barView.getText().toString().length() - 1;
        }
        if (cursorPos < 0)
        {
            cursorPos = 0;
        }
        // The field is focused and the keyboard requested before the selection is set, so the
        // cursor is placed in a focused field.
        barView.setCursorVisible(true);
        focusAndShowKeyboard();
        barView.setSelection(cursorPos);
    }
    
    public final void showCellText(int row, int column)
    {
        setText(cellGridControl.getSheetControl().getSheetModel().getCellText(row, column));
    }

    public final void addListener(CellChangeListener listener)
    {
        if (listeners == null)
        {
            // The listener list allows duplicates, so a listener added twice hears each change
            // twice.
            listeners = new LinkedList();
        }
        listeners.add(listener);
    }
    
    public final int getOffsetY()
    {
        return barView.offsetY;
    }
    
    public final int getSelectionStart()
    {
        return barView.getSelectionStart();
    }
    
    public final void setText(CharSequence text)
    {
        barView.setText(text);
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int after)
    {
        // Opens the inline editor only when ClickFeedback returns no input-method manager, or one
        // that is not active, while the bar has focus and the controller is not in edit mode;
        // otherwise typing just stays in the bar.
        if ((ClickFeedback.getInputMethodManager(sheet) == null || !ClickFeedback.getInputMethodManager(sheet).isActive()) && barView.isFocused() && !cellGridControl.getSheetControl().isEditMode())
        {
            cellGridControl.getSheetControl().positionEditorAndShow();
            cellGridControl.getSheetControl().getInputBar().startEditing();
        }
    }

    public final void updateCellText(String newText)
    {
        // The state is updated immediately, but the view is refreshed later through a posted
        // TextUpdate, and only when the bar view exists.
        inputState.storeText(newText);
        if (barView != null)
            cellGridControl.getSheetControl().postToUi(new TextUpdate(this));
    }

    public final void show()
    {
    	setVisible(true);
    }

    public final boolean isEditing()
    {
        return barView.editing;
    }
    
    public final void resetEditing()
    {
        barView.editing = false;
    }
    
    
    public final void notifyListeners(String text)
    {
        if (listeners != null)
        {
            int row = inputState.row;
            int col = inputState.col;
            
            // A merged cell reports its change at the merge's starting cell. The row is moved
            // first, so the column lookup receives the already-moved row: for a cell at (5,3), the
            // row becomes getMergeStartRow(5,3) and the column becomes getMergeStartCol of that
            // new row and column 3.
            if (cellGridControl.getCellDataSource().hasMerges() && cellGridControl.getCellDataSource().isMerged(row, col))
            {
                row = cellGridControl.getCellDataSource().getMergeStartRow(row, col);
                col = cellGridControl.getCellDataSource().getMergeStartCol(row, col);
            }
            // Every listener receives the same row, column and text, in the order the listeners
            // were added.
            for (CellChangeListener listener : (List<CellChangeListener>) listeners)
            {
                listener.onCellChanged(row, col, text);
            }
        }
    }
    
    public final void hideKeyboard()
    {
        ClickFeedback.prepare();
        ClickFeedback.hideKeyboard(barView);
    }
    
    public final void focusAndShowKeyboard()
    {
        barView.requestFocus();
        ClickFeedback.prepare();
        ClickFeedback.showKeyboard(barView);
    }
    
    public final void notifyCurrentText()
    {
        notifyListeners(inputState.text);
    }
    
    @Override
    public final void onBackPressed()
    {
        // With no grid, no sheet controller, or the controller in edit mode, Back closes the
        // activity. Otherwise the typed text is discarded and both the bar and the shared state go
        // back to the cursor cell's stored text.
        if (cellGridControl == null || cellGridControl.getSheetControl() == null || cellGridControl.getSheetControl().isEditMode())
        {
            sheet.finish();
        }
        else
        {
            setText(cellGridControl.getCurrentCellText());
            inputState.storeText(cellGridControl.getCurrentCellText());
            cellGridControl.refreshCell();
        }
        // Runs on both paths, so the keyboard is hidden and the bar loses focus even when the
        // activity is finishing.
        hideKeyboard();
        barView.clearFocus();
    }

    @Override
    public final void onInputUpdated()
    {
        setText(inputState.getText());
    }

    @Override
    public final void onCellUpdated()
    {
    }
    
    public final boolean hasBarFocus()
    {
        return barView.hasFocus();
    }

    public final void enableBar()
    {
        QSBarView barView = this.barView;
        // The bar is re-enabled only while LicenseCheck reports enabled; otherwise its enabled
        // state is left as it was.
        if (LicenseCheck.INSTANCE.isEnabled())
        {
            barView.setEnabled(true);
        }
    }
    
    public final void simulateTap()
    {
        if (barView != null)
        {
            // simulate a quick TAP at the center of the BarView
            MotionEvent eventDown = MotionEvent.obtain(SystemClock.uptimeMillis() - 20, SystemClock.uptimeMillis() - 10,
                    MotionEvent.ACTION_DOWN, (barView.getRight() + barView.getLeft()) / 2, (barView.getTop() + barView.getBottom()) / 2, 0);
            // The down event is timed 20 ms before the current time and the up event ends now, at
            // the bar's centre. For a bar spanning left 0 to right 400, the tap lands at x = 200.
            barView.onTouchEvent(eventDown);
            MotionEvent eventUp = MotionEvent.obtain(SystemClock.uptimeMillis() - 5, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, (barView.getRight() + barView.getLeft()) / 2, (barView.getTop() + barView.getBottom()) / 2, 0);
            barView.onTouchEvent(eventUp);
        }    
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Focus changes are ignored until inputState and the grid exist and ScreenState reports
        // the screen as available, so savedText keeps its old value during that time.
        if (inputState != null && cellGridControl != null && ScreenState.isAvailable())
        {
            if (hasFocus)
            {
                savedText = inputState.getText();
                if (cellGridControl.getSheetControl() != null)
                {
                    cellGridControl.onBarFocusGained();
                }
                cellGridControl.getSheetControl().scrollToPreviousRow();
                cellGridControl.getSheetControl().clearLinkTooltip();
                // Text starting with "=" is a formula, so the formula chrome is shown when the bar
                // gains focus outside edit mode.
                if (barView.getText().length() > 0 && barView.getText().toString().startsWith("=") && !cellGridControl.getSheetControl().isEditMode())
                {
                    sheet.showFormulaChrome();
                }
            }
            else
            {
                // Nothing is stored or sent unless the bar text differs from the snapshot taken
                // when focus was gained.
                if (!barView.getText().toString().equals(savedText))
                {
                    inputState.storeText(barView.getText().toString());

                    // An invalid formula outside edit mode shows the validator's error and is not
                    // sent. A valid one is sent only when it differs from what the cursor cell
                    // already holds, which avoids a change event that would leave the cell as it
                    // was.
                    if (!FormulaValidator.validate(barView.getText().toString(), cellGridControl.getSheetControl().getSheetModel().getFormulaContext()).valid && !cellGridControl.getSheetControl().isEditMode())
                    {
                        FormulaValidator.showError(cellGridControl.getActivity());
                    }
                    else if (!cellGridControl.getSheetControl().isEditMode() && !cellGridControl.getCurrentCellText().equals(barView.getText().toString()))
                    {
                        notifyCurrentText();
                    }
                }
                // The screen is told the keyboard is gone whenever focus leaves the bar outside
                // edit mode, whether or not the text changed.
                if (!sheet.getSheetController().isEditMode())
                {
                    sheet.onKeyboardHidden();
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        
        // Only the key-down of Enter or Back is handled here. Every other key returns false, so
        // the view's default handling types it into the field.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
        {
            final SheetController sheetGridControl = cellGridControl.getSheetControl();
            // In edit mode Enter skips validation and commit and only hides the keyboard and
            // clears focus.
            if (!sheetGridControl.isEditMode())
            {
                if (!FormulaValidator.validate(barView.getText().toString(), cellGridControl.getSheetControl().getSheetModel().getFormulaContext()).valid && !sheetGridControl.isEditMode())
                {
                    FormulaValidator.showError(cellGridControl.getActivity());
                }
                else
                {
                    // As on focus loss, the state is stored and listeners are notified only when
                    // the text differs from the cursor cell's current text.
                    if (!cellGridControl.getCurrentCellText().equals(barView.getText().toString()))
                    {
                        inputState.storeText(barView.getText().toString());
                        notifyCurrentText();
                    }
                    // Outside a merged region the current cell is selected again. Then the
                    // selection mode is set to 0 and the grid scrolls to the selection unless that
                    // row is the last one: with 100 rows, row 98 scrolls and row 99 does not.
                    if (!cellGridControl.getCellDataSource().hasMerges() || !cellGridControl.getCellDataSource().isMerged(inputState.row, inputState.col))
                    {
                        cellGridControl.getCellDataSource().selectCell(cellGridControl.getCellDataSource().getSelectedRow(), cellGridControl.getCellDataSource().getSelectedColumn());
                    }
                    cellGridControl.getCellDataSource().setSelectionMode(0);

                    int cursorRow = cellGridControl.getSelectedRow();
                    if (cursorRow < cellGridControl.getCellDataSource().getRowCount() - 1)
                    {
                        cellGridControl.scrollToCell(cellGridControl.getSelectedRow(), cellGridControl.getSelectedColumn());
                    }
                    // After the commit, the bar shows the cell's stored text rather than what was
                    // typed.
                    setText(cellGridControl.getCurrentCellText());
                    barView.invalidate();
                }
            }
            
            // An invalid formula still reaches this point, so the keyboard closes and the bar
            // loses focus even when the error is shown.
            hideKeyboard();
            barView.clearFocus();
            
            // Outside edit mode, focus returns to the sheet in touch mode and the grid runs
            // afterEdit.
            if (!sheetGridControl.isEditMode())
            {
                sheetGridControl.requestFocusFromTouch();
                cellGridControl.afterEdit();
            }
            handled = true;
        }
        else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onSelectionChanged(CellRange selection)
    {        
        // Bar text follows the selection only outside edit mode. The update is posted to the
        // activity's content view, not run inline.
        if (cellGridControl != null && cellGridControl.getSheetControl() != null && cellGridControl.getSheetControl().activity != null && !cellGridControl.getSheetControl().isEditMode())
        {
            cellGridControl.getSheetControl().activity.getContentView().post(new SelectionUpdate(this));
        }
    }

    @Override
    public void onSelectionModeChanged(int selectionMode)
    {
        
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        final SheetController sheetGridControl = cellGridControl.getSheetControl();

        // The first touch, while the inline editor is hidden, loads the selected cell's display
        // text into it, starts editing, and pads it by the column header width and row header
        // height before positioning it over the cell.
        if (!sheetGridControl.getInputBar().editor.isShown())
        {

            Cell cell = sheetGridControl.getSheetModel().getCellAt(sheetGridControl.getSheetView().getSelectedRow(), sheetGridControl.getSheetView().getSelectedColumn());
            if (cell != null)
            {
                sheetGridControl.getInputBar().setStyledText(cell.getDisplayText());
            }
                       
            sheetGridControl.getInputBar().startEditing();

            QSInlineControl inlineControl = sheetGridControl.getInputBar();
            inlineControl.setPadding(sheetGridControl.getColumnHeader().getHeaderWidth(), sheetGridControl.getRowHeader().getHeaderHeight());
            // Like the check above, this call reads cell only when it is present.
            if (cell != null)
            {
                inlineControl.setStyledText(cell.getDisplayText());
            }
            inlineControl.editor.setCursorVisible(true);
            sheetGridControl.positionEditorAndShow();
        }
        
        // Returns false, so the bar still handles the touch itself and gets its cursor and focus
        // as usual.
        return false;
    }
    

    // the sheet's history, which the screen hands the bar (Quicksheet.setupUi).
    private UndoRedoContainer undoContainer;

    public final void setUndoContainer(UndoRedoContainer container)
    {
        undoContainer = container;
    }

    // the controller's input bar over the cell, which shows the same text as this bar.
    private QSInlineControl inputBar;

    public final void setInputBar(QSInlineControl bar)
    {
        inputBar = bar;
    }

    // the edit is entered: the listeners hear the cell's new text, and the bar is no longer editing.
    public final void commit()
    {
        notifyCurrentText();
        resetEditing();
    }

    // the edit is dropped: the bar shows the text it had when it took the focus.
    public final void cancel()
    {
        // savedText is set only when the bar has gained focus; before that, cancel just ends
        // editing and hides the keyboard.
        if (savedText != null)
        {
            setText(savedText);
            inputState.storeText(savedText);
        }
        resetEditing();
        hideKeyboard();
    }

    // the field the formula is typed in.
    public final QSBarView getFormulaField()
    {
        return barView;
    }

    // a cell text the grid entered: the bar shows the cursor cell as it now is.
    @Override
    public final void onActionResult(ActionResult result)
    {
        setText(cellGridControl.getCurrentCellText());
    }
}
