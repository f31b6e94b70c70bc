/*
 * Base for the word page's table toolbox. Subclasses build the panels in initToolbox and handle
 * showing and hiding, while this class routes the layout tab's callbacks to the document's
 * paragraph controller. Insert and step callbacks change the table, and then updateButtons reads
 * the cursor's cell width and row height back into the sliders. updateEnabledState turns the
 * insert panel on only where a table may go, and the layout tab only inside a table.
 */
package unnamed;

import android.content.Context;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import org.apache.poi.xwpf.usermodel.TypedWidth;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/**
 * The word page's table toolbox (ReflowToolbar): its insert panel's size and its layout tab's
 * steps and sliders go to the table at the cursor (ParagraphController). The layout tab's step
 * callbacks insert rows (indent step) and columns (fine step); its sliders set the cell's width
 * (onIndentChanged) and the row's height (onSpacingChanged), in the tab's units (IntentUtils.toPixels).
 */
public abstract class ToolbarCallbacks implements InsertTableListener {
    protected final Context context;
    protected final PageControl pageControl;
    /** The open document: its table commands (getParagraphController). */
    public final EditorHost documentHost;
    InsertTablePanel insertPanel;
    AbstractSpacingPanel layoutTab;
    /** Set while the insert panel is the tab shown: a size picked on its grid puts a table in. */
    boolean insertActive;

    protected ToolbarCallbacks(final Quickword app, final PageControl pageControl) {
        this.context = app;
        this.pageControl = pageControl;
        // documentHost is set before initToolbox runs, so the subclass may use it there.
        this.documentHost = app.getEditorHost();
        // initToolbox runs inside this constructor, before a subclass's own field initialisers and
        // constructor body. insertPanel and layoutTab have to be set before updateEnabledState or
        // updateButtons runs, as both call them directly.
        initToolbox(app);
    }

    public abstract void initToolbox(Quickword app);

    public abstract boolean isVisible();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onHideAction();

    public abstract void onRefresh();

    /** A table goes in at an editable cursor outside a table (a table in a cell is not made). */
    public final boolean canInsertTable() {
        TextPosition2 cursor = pageControl.getCursorController().getPosition();
        // A missing cursor, a read-only page or a nested cursor each rules insertion out.
        return !pageControl.isReadOnly() && cursor != null && !cursor.isNested();
    }

    /** The insert panel is on where a table can go in, the layout tab where the cursor is in a table. */
    protected void updateEnabledState() {
        insertPanel.setEnabled(canInsertTable());
        layoutTab.setEnabled(ParagraphController.getTable(pageControl) != null);
    }

    /** The layout tab's sliders show the width of the cursor's cell and the height of its row. */
    final void updateButtons() {
        XTable table = ParagraphController.getTable(pageControl);
        if (table == null) {
            // Outside a table, the sliders keep their last values.
            return;
        }
        TextPosition2 cursor = pageControl.getCursorController().getPosition();
        // The row and cell come from the cursor's first level, the table entered at the top.
        XTableRow row = (XTableRow) table.getRows().get(cursor.getRowIndex(0));
        XTableCell cell = table.getCell(cursor.getRowIndex(0), cursor.getCellIndex(0));
        TypedWidth width = cell == null || cell.getProperties() == null ? null : cell.getProperties().width;
        // Only a width of type "dxa" is converted. A missing cell, missing properties, a missing
        // width or any other width type shows 0.
        layoutTab.setSpacing(width == null || !"dxa".equals(width.getType()) ? 0 : IntentUtils.toPixels(width.getValue().intValue()));
        // The row height goes through the same conversion as the width, into the tab's pixel
        // units.
        layoutTab.setIndent(IntentUtils.toPixels(row.getProperties().height));
    }

    /** A row goes in below (or above) the cursor's row. */
    public void onIndentStep(boolean below) {
        documentHost.getParagraphController().insertRow(below);
        // The sliders are refreshed after the insert, since the cursor's cell and row may now have
        // another width and height.
        updateButtons();
    }

    /** A column goes in right (or left) of the cursor's column. */
    public void onFineIndentStep(boolean right) {
        documentHost.getParagraphController().insertColumn(right);
        updateButtons();
    }

    /** The cursor's cell takes the width. */
    public void onIndentChanged(double value) {
        // The slider's value goes straight to the controller, and the tab is not refreshed here.
        documentHost.getParagraphController().setCellWidth(value);
    }

    /** The cursor's row takes the height. */
    public void onSpacingChanged(double value) {
        documentHost.getParagraphController().setRowHeight(value);
    }

    /** The size picked: the insert panel's sliders and grid already show it. */
    @Override
    public void onSizeChanged(int cols, int rows) {
    }

    @Override
    public void onPreviewStart() {
    }

    @Override
    public void onPreviewEnd() {
    }
}
