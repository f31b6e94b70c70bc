/*
 * Drives the inline editor that floats over the selected cell and keeps it in step with the
 * formula bar's shared EditState. startEditing snapshots the cell's text into the bar state and
 * into originalText; syncTextToBar later sends the typed text to the bar's listeners whenever it
 * differs from that snapshot. Arrow keys move the cell selection when the cursor is at the
 * matching edge of the text. Enter either commits the text or, for an invalid formula outside edit
 * mode, opens a confirmation dialog. stopEditing and selection changes re-arm the snapshot, and
 * focus loss syncs the text unless commitOnFocusLoss was cleared.
 */
package com.qo.android.quicksheet;

import com.qo.logger.Logger;
import android.graphics.drawable.PaintDrawable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;

import unnamed.Cell;
import unnamed.CellCoord;
import unnamed.CellRange;
import unnamed.ClickFeedback;
import unnamed.DialogButtonListener;
import unnamed.DismissListener;
import unnamed.EditListener;
import unnamed.EditState;
import unnamed.FormulaValidator;
import unnamed.InlineSelectionUpdate;
import unnamed.InlineStateListener;
import unnamed.InlineTextCommit;
import unnamed.InputListener;
import unnamed.ConfirmDialog;
import unnamed.CellSelectionListener;
import unnamed.SheetController;
import unnamed.SheetModel;
import unnamed.ValidationCallback;

public class QSInlineControl implements EditListener, InputListener, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener, CellSelectionListener, unnamed.ToolListener, unnamed.CellFocusListener
{
    /**
     * Told whenever editing starts or stops, so it can react to the editor showing or hiding.
     */
    InlineStateListener changeListener;
    public QSInlineView editor;
    public SheetController sheetGrid;
    public FrameLayout inlineLayout;
    private AbsoluteLayout positionLayout;
    private FrameLayout backgroundLayout;
    /**
     * Text the cell held when editing began. syncTextToBar sends nothing while the editor still
     * equals it; commitEditor sets it to null, so the next sync always sends.
     */
    private String originalText;
    /**
     * When true, the next startEditing reloads the cell's text into the shared state and takes a
     * new snapshot. stopEditing and onSelectionChanged set it; startEditing clears it.
     */
    private boolean needsSnapshot = true;
    /**
     * A one-shot switch: when false, the next focus loss skips syncing the text, and the focus
     * handler then sets it back to true.
     */
    boolean commitOnFocusLoss = true;
    /**
     * Wall-clock time in milliseconds at which startEditing last ran outside edit mode.
     */
    long lastEditTime;
    
    public QSInlineControl(OfficeActivity activity, SheetController sheetGrid)
    {
        this.sheetGrid = sheetGrid;
        this.sheetGrid.getSheetModel().addEditListener(this);
        
        positionLayout = (AbsoluteLayout) activity.findViewById(ResourceHelper.getViewId("positionLayout"));
        inlineLayout = (FrameLayout) activity.findViewById(ResourceHelper.getViewId("inlineLayout"));
        backgroundLayout = (FrameLayout) activity.findViewById(ResourceHelper.getViewId("backgroundLayout"));
        // A colour of 0 is replaced by opaque white, so the editor starts with a white, rounded
        // background.
        setBackgroundColor(0);
        inlineLayout.setVisibility(View.INVISIBLE);
        final int editorId = ResourceHelper.getViewId("editor");
        editor = (QSInlineView) activity.findViewById(editorId);
        editor.setFocusable(true);
        editor.setOnKeyListener(this);
        editor.setOnLongClickListener(this);
        editor.setOnFocusChangeListener(this);
        editor.setCell(getCurrentCell());
        editor.setOnClickListener(this);
        editor.setNextFocusLeftId(editorId);
        editor.setNextFocusRightId(editorId);
        // Hides the editor and arms needsSnapshot, so the first startEditing takes a fresh
        // snapshot.
        stopEditing();
    }
    
    /**
     * Forces the soft keyboard to show for the given view, passing the shared result receiver.
     * 
     * @param v
     *            The view on which to display the keyboard.
     */
    private static void showKeyboard(View v)
    {
        ClickFeedback.prepare();
        // SHOW_FORCED keeps the soft keyboard open even when the system would not otherwise show
        // it for this view.
        ClickFeedback.getInputMethodManager(v.getContext()).showSoftInput(v, InputMethodManager.SHOW_FORCED, ClickFeedback.resultReceiver);
    }    
    
    private void updateBarText(String text)
    {
        // The text goes straight to the bar controller's CellChangeListeners, which receive it at
        // the selected cell, or at the start of its merge.
        sheetGrid.sheetView.barControl.notifyListeners(text);
    }
    
    private void setEditorVisible(boolean visible)
    {
        if (editor != null && inlineLayout != null)
        {
            if (visible)
            {
                // The container is made visible before the editor, and on hiding the editor goes
                // first, so the editor is never shown inside a hidden container.
                inlineLayout.setVisibility(View.VISIBLE);
                editor.setVisibility(View.VISIBLE);
            }
            else
            {
                editor.setVisibility(View.INVISIBLE);
                inlineLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final Cell getCurrentCell()
    {
        SheetModel model = sheetGrid.getSheetModel();
        if (model != null)
        {
            int col = model.getSelectedColumn();
            int row = model.getSelectedRow();
            // Any failure while reading the cell is caught and treated like an empty cell, so
            // callers only need to handle null.
            try
            {
                return model.getCell(new CellCoord(row, col,
                        model.getSheetIndex()), false, model.getSheetIndex());
            }
            catch (Throwable e)
            {
            }
        }
        return null;
    }
    
    public final String getText()
    {
        return editor.getText().toString();
    }

    public final void commit()
    {
        // The input listener is told the input is done only after the editor has committed, hidden
        // and handed focus back to the sheet.
        commitEditor();
        if (inputListener != null)
        {
            inputListener.onInputDone();
        }
    }
    
    private boolean commitEditor()
    {
    	// The bar's listeners get the typed text when it differs from the snapshot, and then the
    	// snapshot is cleared.
    	syncTextToBar();
    	originalText = null;
    	
    	// After the sync, the editor and the bar state are reloaded from the cell's edit text, so
    	// both show what the cell holds now rather than what was typed.
    	setStyledText(sheetGrid.sheetView.getCell(
                new CellCoord(sheetGrid.sheetView.getSelectedRow(), 
                                sheetGrid.sheetView.getSelectedColumn(),
                                sheetGrid.getSheetModel().getSheetIndex())).getEditText());
    	sheetGrid.getSheetView().barControl.updateCellText(getText());
    	
        // The editor is positioned first and then hidden, and focus moves from the editor back to
        // the sheet.
        sheetGrid.positionEditorAndShow();
        stopEditing();
        editor.clearFocus();
        sheetGrid.requestSheetFocus();

        return true;
    }
    
    private boolean handleArrowKey(View v, int keyCode, KeyEvent e)
    {
        boolean handled = true;
        // Arrow keys leave the cell only if the text is a valid formula or the controller is in
        // edit mode; otherwise the error is shown and the key is still reported as handled.
        if (FormulaValidator.validate(getText(), sheetGrid.sheetModel.getFormulaContext()).valid || sheetGrid.isEditMode())
        {        
            syncTextToBar();
                                
            final int column = sheetGrid.getSheetModel().getSelectedColumn(); // must be above the moveSelection call
            final int row = sheetGrid.getSheetModel().getSelectedRow(); // ditto
            
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // No move is requested at a sheet edge: Left in column 0, Right in the last
                    // column, Up in row 0 and Down in the last row are handled but change nothing.
                    if (column != 0)
                        sheetGrid.getSheetView().handleKey(v, keyCode, e.getAction(), null);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (column != sheetGrid.getSheetModel().getColumnCount() - 1)
                        sheetGrid.getSheetView().handleKey(v, keyCode, e.getAction(), null);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (row != 0)
                        sheetGrid.getSheetView().handleKey(v, keyCode, e.getAction(), null);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (row != sheetGrid.getSheetModel().getRowCount() - 1)
                        sheetGrid.getSheetView().handleKey(v, keyCode, e.getAction(), null);
                    break;
                default:
                    // handleArrowKey is only called for the four D-pad directions, so this branch
                    // is not expected to run.
                    Logger.getLogger().error("!!! Unknown inline control state !!!");
            }

            // The editor follows the new selection, and the bar's listeners get the newly selected
            // cell's display text.
            sheetGrid.positionInlineEditorWithFocus();
            updateBarText(sheetGrid.getSheetView().getCell(new CellCoord(sheetGrid.getSheetView().getSelectedRow(), 
                    sheetGrid.getSheetView().getSelectedColumn(), sheetGrid.getSheetModel().getSheetIndex())).getDisplayText());
            ensureCellVisible();
            moveCursorToEnd();
        }
        else
        {
            FormulaValidator.showError(sheetGrid.sheetView.getActivity());
        }
        return handled;
    }
    
    private void ensureCellVisible()
    {
        QSCellGridControl cg = sheetGrid.getSheetView();
        final int cursorRow = cg.getSelectedRow();
        // Scrolls to the selection except in the last row: with 100 rows, row 98 scrolls and row
        // 99 does not.
        if (cursorRow < cg.getCellDataSource().getRowCount() - 1)
        {
            cg.scrollToCell(cg.getSelectedRow(), cg.getSelectedColumn());
        }
    }
    
    public final void syncTextToBar()
    {
        String editorText = getText(); 
        // equals also returns false when originalText is null, so after a commit any text is sent.
        if (!editorText.equals(originalText))
        {
            updateBarText(editorText);
        }
    }

        public final void setBackgroundColor(int color)
    {
        int usedColor = color;
        if (usedColor == 0x00000000)
        {
            usedColor = 0xFFFFFFFF;
        }
        PaintDrawable painter = new PaintDrawable();
        painter.getPaint().setColor(usedColor);
        painter.setCornerRadius(5);
        backgroundLayout.setBackgroundDrawable(painter);
    }

    public final void setPadding(int deltaX, int deltaY)
    {
        positionLayout.setPadding(deltaX, deltaY, 0, 0);
    }

    public final void setStyledText(CharSequence text)
    {
        Cell cell = sheetGrid.getSheetModel().getCellAt(sheetGrid.getSheetView().getSelectedRow(), sheetGrid.getSheetView().getSelectedColumn());
        // buildCellText gets the selected cell and its format, or null for both when there is no
        // cell. The given text is appended to the builder it returns, and the result replaces the
        // editor's content.
        SpannableStringBuilder origText = sheetGrid.buildCellText(cell, cell == null ? null : cell.getFormat());
        origText.append(text);
        editor.setText(origText);
        editor.invalidate();
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int after)
    {
        // Any text change re-positions the editor, so it follows the text as it grows or shrinks.
        sheetGrid.positionEditorAndShow();
    }

    private void scheduleUpdate()
    {
        // Model edit and cell updates are posted as an InlineTextCommit through postToUi, not
        // applied inline.
        sheetGrid.postToUi(new InlineTextCommit(this));
    }

        @Override
        public final void onInputUpdated()
    {
        scheduleUpdate();
    }

    @Override
    public final void onCellUpdated()
    {
        scheduleUpdate();
    }
    
    private void moveCursorToEnd()
    {
        int offset = editor.getText().length();
        int cursorPos;
        // offset already equals the length, so the cursor always ends after the last character: a
        // 4-character text gets selection 4, and an empty one gets 0.
        if (offset >= editor.getText().length())
        {
            offset = editor.getText().length();
        }
        cursorPos = offset;
        if (cursorPos < 0)
        {
            cursorPos = 0;
        }

        editor.setCursorVisible(true);
        editor.setSelection(cursorPos);
    }

    public final void requestEditorFocus()
    {
        editor.requestFocus();
    }

    public final void startEditing()
    {
        // Does nothing in edit mode.
        if (!sheetGrid.isEditMode())
        {
            // The snapshot is taken only once per editing session. Later calls reuse it until
            // stopEditing or a selection change re-arms needsSnapshot.
            if (needsSnapshot)
            {
                // the edit is for the cursor cell: the bar's state starts from that cell's text
                SheetModel model = sheetGrid.getSheetModel();
                sheetGrid.sheetView.barControl.inputState.storeText(model.getCellText(model.getSelectedRow(), model.getSelectedColumn()));
                originalText = sheetGrid.sheetView.barControl.inputState.getText();
                needsSnapshot = false;
            }
            // The data source's input is reset, the current tool's selection is cleared and the
            // selection mode is set to 0 before the editor appears.
            sheetGrid.getSheetView().getCellDataSource().resetInput();
            sheetGrid.getCurrentTool().getSelection().clear();
            sheetGrid.getSheetView().getCellDataSource().setSelectionMode(0);
            lastEditTime = System.currentTimeMillis();
            moveCursorToEnd();
            setEditorVisible(true);
            if (changeListener != null)
            {
                changeListener.onStateChanged();
            }
        }
    }

    public final void stopEditing()
    {
        // Hiding always re-arms the snapshot, so the next edit starts from the cell's current
        // text.
        needsSnapshot = true;
        setEditorVisible(false);
        ClickFeedback.prepare();
        ClickFeedback.hideKeyboard(editor);
        if (changeListener != null)
        {
            changeListener.onStateChanged();
        }
    }

    @Override
    public final void onBackPressed()
    {
        commitEditor();
    }

    @Override
    public void onClick(View v)
    {
        showKeyboard(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            // Focus loss sends the typed text to the bar's listeners unless commitOnFocusLoss was
            // cleared for this one loss; the flag is then set back to true.
            if (commitOnFocusLoss)
            {
            	syncTextToBar();
            }
            commitOnFocusLoss = true;
            ClickFeedback.prepare();
            ClickFeedback.hideKeyboard(editor);
        }
        if (focusListener != null)
        {
            if (hasFocus)
            {
                focusListener.onKeyboardShown();
            }
            else
            {
                focusListener.onKeyboardHidden();
            }
        }
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        
        // Every key-up is swallowed by returning true; all the work happens on key-down and repeat
        // events.
        if (event.getAction() != KeyEvent.ACTION_UP) {
        	switch (keyCode)
	        {
        		case KeyEvent.KEYCODE_DPAD_DOWN:
	            case KeyEvent.KEYCODE_DPAD_UP:
	            	handled = handleArrowKey(v, keyCode, event);
	            	break;
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            {
	                // Left leaves the cell only when the cursor is at position 0; inside the text
	                // it is passed to the editor's own key handling.
	                boolean chkCondLeft = editor.getSelectionStart() == 0;
	                if (chkCondLeft)
	                	System.out.println("!!! START: " + chkCondLeft);
	                
	                if (chkCondLeft)
	                {
	                    handled = handleArrowKey(v, keyCode, event);
	                }
	                else
	                {
	                    // The key-down is handed to the editor's onKeyUp, so the editor moves its
	                    // cursor within the text.
	                    handled = editor.onKeyUp(keyCode, event);               
	                }
	                break;
	            }

	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            {
	                // Right leaves the cell only when the selection ends at the end of the text.
	                boolean chkCondRight = editor.getSelectionEnd() == editor.getText().toString().length();
	                if (chkCondRight)
	                	System.out.println("!!! END: " + chkCondRight);
	            	
	                if (chkCondRight)
	                {
	                    handled = handleArrowKey(v, keyCode, event);
	                }
	                else 
	                {
	                    handled = editor.onKeyUp(keyCode, event);
	                }
	                break;
	            }
	            // Menu is not handled here, so it returns false and passes on.
	            case KeyEvent.KEYCODE_MENU:
	                break;          
	            default:
	            	if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
	            	{
	            		QSCellGridControl cellGridControl = sheetGrid.getSheetView();
	                    // An invalid formula outside edit mode opens a confirmation dialog instead
	                    // of committing. A ValidationCallback for this control is stored in
	                    // FormulaValidator's shared callback field before the dialog is shown.
	                    if (!FormulaValidator.validate(getText(), sheetGrid.sheetModel.getFormulaContext()).valid && !sheetGrid.isEditMode())
	                    {
	                        OfficeActivity activity = cellGridControl.getActivity();
	                        FormulaValidator.callback = new ValidationCallback(this);
	                        ConfirmDialog md = ConfirmDialog.create(activity,
	                                                                activity.getString(ResourceHelper
	                                                                        .getStringId("incorrect_fn_name")),
	                                                                new DialogButtonListener());
	                        md.prepare();
	                        md.show();
	                        DismissListener setter = new DismissListener();
	                        md.dialog.setOnDismissListener(setter);
	                    }
	                    else
	                    {
	                        // On a valid Enter the grid cell is refreshed and reselected unless it
	                        // is part of a merge. The grid then scrolls, the sheet takes focus and
	                        // the editor closes.
	                        commitOnFocusLoss = true;
	                        cellGridControl.refreshCell();
	                        EditState editState = sheetGrid.sheetView.barControl.inputState;
	                        if (!cellGridControl.getCellDataSource().hasMerges() 
	                                      || !cellGridControl.getCellDataSource().isMerged(editState.row, editState.col)) {
	                            cellGridControl.getCellDataSource().selectCell(
	                                    cellGridControl.getCellDataSource().getSelectedRow(), 
	                                    cellGridControl.getCellDataSource().getSelectedColumn());
	                        }
	                        ensureCellVisible();
	                        sheetGrid.requestFocusFromTouch();
	                        stopEditing();                  
	                    }
	                    handled = true;
	            	}
	                break;
	        }
    	}
        else
        {
        	// Key-ups for all keys are swallowed here.
        	handled = true;
        }
        
        return handled;
    }

    @Override
    public boolean onLongClick(View v)
    {
        return sheetGrid.onLongClick(v);
    }

    @Override
    public void onSelectionChanged(CellRange selection)
    {
        // The editor's update is posted, and the bar's current text becomes the snapshot at once.
        // needsSnapshot is still re-armed so the next startEditing reloads the text from the new
        // cell.
        sheetGrid.activity.getContentView().post(new InlineSelectionUpdate(this));
        originalText = sheetGrid.sheetView.barControl.inputState.getText();
        needsSnapshot = true;
    }

    @Override
    public void onSelectionModeChanged(int selectionMode)
    {
    }

    // the screen hears when the editor takes the focus and gives it up (the keyboard comes and
    // goes), and when what was typed has been entered.
    private unnamed.FormulaFocusListener focusListener;
    private unnamed.FormulaInputListener inputListener;

    public final void setFocusListener(unnamed.FormulaFocusListener listener)
    {
        focusListener = listener;
    }

    public final void setInputListener(unnamed.FormulaInputListener listener)
    {
        inputListener = listener;
    }

    // whether the text typed is a formula.
    public final boolean isFormulaMode()
    {
        return editor != null && editor.getText().toString().startsWith("=");
    }

    // text typed or composed on the keyboard replaces the editor's selection.
    public final void insertText(CharSequence text)
    {
        // Takes the selection in either direction, clamping -1 (no selection) to 0. A selection
        // from 5 back to 2 replaces characters 2 to 5; with no selection the text is inserted at
        // the start.
        int start = Math.max(0, Math.min(editor.getSelectionStart(), editor.getSelectionEnd()));
        int end = Math.max(0, Math.max(editor.getSelectionStart(), editor.getSelectionEnd()));
        editor.getText().replace(start, end, text);
    }

    // the input bar shows the cell the selection is on, and its text.
    public final void update()
    {
        Cell cell = getCurrentCell();
        editor.setCell(cell);
        // With no cell, the editor is given an empty string, which still runs through
        // setStyledText and buildCellText.
        setStyledText(cell == null ? "" : cell.getEditText());
    }

    // the tool whose selection the bar follows (the controller's default tool), and whether taps on
    // the grid go into an unfinished formula as cell references.
    private unnamed.SelectionTool selectionTool;
    private boolean referenceMode;

    public final void setSelectionTool(unnamed.SelectionTool tool)
    {
        selectionTool = tool;
    }

    public final void setReferenceMode(boolean on)
    {
        referenceMode = on;
    }

    // the drawing layer over the grid (open while a shape or picture is edited).
    private unnamed.DrawingEditor drawingEditor;

    public final void setDrawingEditor(unnamed.DrawingEditor editor)
    {
        drawingEditor = editor;
    }

    // what the editor over the cell holds, given back to it after its keyboard type changed.
    public final CharSequence getInputContent()
    {
        return editor.getText().toString();
    }

    // an expanded editor shows all the lines of a long text; otherwise it keeps to one line.
    public final void setExpanded(boolean expanded)
    {
        editor.setMaxLines(expanded ? Integer.MAX_VALUE : 1);
    }
}
