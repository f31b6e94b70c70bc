/*
 * Connects the font tab's widgets to the sheet in both directions. Edits made on the tab all go
 * through applyFormat, which reads the whole state of the tab's controls into one CellFormat and
 * runs a font action over the selected cells, with a flag for the one property that changed. Fill
 * colors go through runCommand as fill actions instead. refreshFromSelection works the other way:
 * FontTabHelper collects the fonts of the selected cells, and the buttons' text, checks, colors
 * and the size dialog's list are then set to match. onRefresh triggers this only once the sheet
 * has a workbook.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.Context;
import android.graphics.Color;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.qo.android.quicksheet.actions.ActionsFactory;

import unnamed.SheetModel;
import unnamed.Cell;
import unnamed.SheetAction;
import unnamed.ControlListener;
import unnamed.FormatListener;
import unnamed.FontTabHelper;
import unnamed.FontSizeComparator;
import unnamed.BoldCheck;
import unnamed.ItalicCheck;
import unnamed.UnderlineCheck;
import unnamed.StrikeCheck;
import unnamed.CellFormat;
import unnamed.CellCoord;
import unnamed.CellRange;
import unnamed.Row;
import unnamed.SheetCollection;
import unnamed.ToolboxHost;
import unnamed.FontToolbarListener;
import unnamed.FormatType;

public class QSFontFormatTabControl implements ControlListener, FormatListener, FontToolbarListener {

    /**
     * The tab's widgets. applyFormat reads them and refreshFromSelection writes them.
     */
    public QSFontFormatTabView fontTabView;

    private Context context;
    private FontTabHelper fontTabHelper;
    private SheetModel sheetController;

    /**
     * The view gets this object as both its format and control listener, and the host as its color
     * picker host, before it is added to the host's mode listeners. onColorPickerModeChanged uses
     * colorPickerHost without a null check, so this order matters. FontTabHelper is built last, on
     * the finished view.
     */
    public QSFontFormatTabControl(Context context, SheetModel sheetController, ToolboxHost toolboxHost, String layoutName) {
        this.context = context;
        this.sheetController = sheetController;
        fontTabView = new QSFontFormatTabView(context, layoutName);
        fontTabView.formatListener = this;
        fontTabView.controlListener = this;
        fontTabView.colorPickerHost = toolboxHost;
        toolboxHost.addColorPickerModeChangeListener(fontTabView);
        fontTabHelper = new FontTabHelper(context, fontTabView, sheetController);
    }

    /**
     * Maps each selected cell to its current format for the font action. The sheet's last row and
     * column index (count minus 1) are passed as bounds to getCellAddresses. Cells whose format is
     * null are left out of the map.
     */
    private Map getCellStyles()
    {
        int lastRow = sheetController.getRowCount() - 1;
        int lastColumn = sheetController.getColumnCount() - 1;

        List<CellCoord> cellAddresses = sheetController.getSelectionRange().getCellAddresses(lastRow, lastColumn);
        List<Cell> cellList = new ArrayList<Cell>();
        for (CellCoord cellAddress : cellAddresses)
        {
            cellList.add(sheetController.getCell(cellAddress, true));
        }

        // a cell's format holds its font
        Map<Cell, CellFormat> cellStyles = new HashMap<Cell, CellFormat>();
        for (Cell cell : cellList) {
            CellFormat cellFormat = cell.getFormat();
            if (cellFormat != null) {
                CellFormat fontFormat = cellFormat;
                if (fontFormat != null) {
                    cellStyles.put(cell, fontFormat);
                }
            }
        }
        return cellStyles;
    }

    /**
     * Static, because it uses only the ActionsFactory singleton. A null action is skipped, and
     * notifyChanged runs only after execute.
     */
    private static void runCommand(int color) {
        SheetAction cmd = ActionsFactory.getInstance().createFillAction(color);
        if (cmd != null) {
            ActionsFactory.getInstance().execute(cmd);
            cmd.notifyChanged();
        }
    }

    /**
     * formats holds only the property that triggered the call, but formatObject carries every
     * control's current value. For example, clicking bold while italic is checked and the size
     * reads "11" gives bold=true, italic=true, fontSize=11.0f and formats={BOLD}.
     */
    private void applyFormat(FormatType action) {
        CellFormat formatObject;
        HashSet<FormatType> formats = new HashSet<FormatType>();
        formats.add(action);

        // get new modified values
        boolean bold = fontTabView.boldButton.isChecked();
        boolean italic = fontTabView.italicButton.isChecked();
        boolean underline = fontTabView.underlineButton.isChecked();
        boolean strike = fontTabView.strikeButton.isChecked();
        String fontSize = fontTabView.fontSizeButton.getText().toString();
        String fontFace = fontTabView.fontNameButton.getText().toString();
        final int color = fontTabView.fontColorButton.getColor();

        // if fontSize or fontName don't have any values - set default
        if ("".equals(fontSize)) {
            // Float.parseFloat below throws NumberFormatException if the button text is not a
            // number.
            fontSize = fontTabHelper.getDefaultFontSize();
        }
        // The face has no helper default, so an empty name becomes the literal "Arial".
        if ("".equals(fontFace)) {
            fontFace = "Arial";
        }

        // create font format object: the font the controls show
        float sizeFloat = Float.parseFloat(fontSize);
        CellFormat xf = new CellFormat();
        xf.bold = bold;
        xf.italic = italic;
        xf.underline = underline;
        xf.strikeout = strike;
        xf.fontSize = sizeFloat;
        xf.fontName = fontFace;
        xf.fontColor = color;
        formatObject = xf;

        // The cell-to-format map is gathered fresh on every call, so it reflects the selection at
        // the time of the click.
        Map<Cell, CellFormat> cellStyles = getCellStyles();

        // run commands
        SheetAction cmd = ActionsFactory.getInstance().createFontAction(formatObject, formats, cellStyles);
        ActionsFactory.getInstance().execute(cmd);
        cmd.notifyChanged();
    }

    /**
     * Both helper lists are replaced with new empty ones before any collectFont call, so values
     * from an earlier selection are not read back by getCommonValue or the isSetForAll checks
     * below.
     */
    public final void refreshFromSelection() {
        FontTabHelper helper = this.fontTabHelper;
        CellRange range = helper.sheetController.getSelectionRange();
        helper.fontNames = new ArrayList<>();
        helper.fontSizes = new ArrayList<>();
        SheetCollection workbook = helper.sheetController.getWorkbook();
        // Selection types 0 and 2 walk each cell address of the bounds; 4 takes whole columns and
        // 3 whole rows (the workbook keeps no formats of whole columns or rows, only its cells').
        // Any other type collects nothing.
        if (helper.sheetController.getSelectionMode() != 2 && helper.sheetController.getSelectionMode() != 0) {
            if (helper.sheetController.getSelectionMode() == 4) {
                // whole columns are selected
                int firstColumn = range.firstColumn;
                int lastColumn = range.lastColumn;
                // Every row up to the row count is scanned for the columns' cells.
                for (int row = 0; row < helper.sheetController.getRowCount(); row++) {
                    Row sheetRow = helper.sheetController.getRow(row);
                    if (sheetRow != null) {
                        for (int column = firstColumn; column <= lastColumn; column++) {
                            Cell cell = sheetRow.getCell(column);
                            if (cell != null) {
                                CellFormat format = cell.getFormat();
                                // A cell with no format of its own gets one from resolveFormat,
                                // using the cell's column.
                                if (format == null) {
                                    format = helper.resolveFormat(column, format);
                                }
                                helper.collectFont(format, workbook);
                            }
                        }
                    }
                }
            } else if (helper.sheetController.getSelectionMode() == 3) {
                // whole rows are selected
                int firstRow = range.firstRow;
                int lastRow = range.lastRow;
                // firstRow itself serves as the loop counter, so the range's first row is read
                // only once.
                for (; firstRow <= lastRow; firstRow++) {
                    Row sheetRow = helper.sheetController.getRow(firstRow);
                    if (sheetRow != null) {
                        for (int column = 0; column < helper.sheetController.getColumnCount(); column++) {
                            Cell cell = sheetRow.getCell(column);
                            if (cell != null) {
                                // In this branch a null format goes to collectFont as it is. Only
                                // the column and cell-range branches call resolveFormat.
                                helper.collectFont(cell.getFormat(), workbook);
                            }
                        }
                    }
                }
            }
        } else {
            int lastRow = range.lastRow;
            int lastColumn = range.lastColumn;
            for (CellCoord address : (List<CellCoord>) range.getCellAddresses(lastRow, lastColumn)) {
                // Passing false may return no cell; a missing cell is treated like one with a null
                // format.
                Cell cell = helper.sheetController.getCell(address, false);
                CellFormat format = cell == null ? null : cell.getFormat();
                if (format == null) {
                    // In this branch the range's last column is passed for every address.
                    format = helper.resolveFormat(lastColumn, format);
                }
                helper.collectFont(format, workbook);
            }
        }
        helper.updateFontName();
        // The offered sizes come from the font_sizes array resource.
        String[] sizes = helper.context.getResources().getStringArray(ResourceHelper.getArrayId("font_sizes"));
        String fontSize = FontTabHelper.getCommonValue(helper.fontSizes);
        // A null or blank common size falls back to the helper's default, so the button is given
        // the default instead of an empty size.
        if (fontSize == null || fontSize.trim().equals("")) {
            fontSize = helper.getDefaultFontSize();
        }
        // offered sizes plus the current one, sorted
        HashSet set = new HashSet<>();
        // The set drops the current size when it is already offered. For example, sizes {8, 10,
        // 12} with a current size of 11 give four entries, while a current size of 10 gives three.
        // Arrays.asList returns a fixed-size list, which Collections.sort can still sort in place.
        set.addAll(Arrays.asList(sizes));
        set.add(fontSize);
        List list = Arrays.asList(set.toArray(new String[0]));
        Collections.sort(list, new FontSizeComparator(helper));
        QSFontFormatTabView view = helper.fontTabView;
        view.fontSizeButton.setText(fontSize);
        // Each refresh sets a new click listener that carries this refresh's list.
        view.fontSizeButton.setOnClickListener(new FontSizeClickListener(view, list));
        view.boldButton.setChecked(helper.isSetForAll(new BoldCheck(helper)));
        view.italicButton.setChecked(helper.isSetForAll(new ItalicCheck(helper)));
        view.underlineButton.setChecked(helper.isSetForAll(new UnderlineCheck(helper)));
        view.strikeButton.setChecked(helper.isSetForAll(new StrikeCheck(helper)));
        int fontColor = helper.getFontColor();
        // A font color of 0 is shown as black. The highlight state is posted as selected only
        // while the font color button is the active one.
        if (fontColor == 0) {
            view.fontColorButton.setColor(Color.BLACK);
            view.postHighlightState(view.activeColorButton != null && view.activeColorButton == view.fontColorButton);
        } else {
            // Color.rgb rebuilds the color fully opaque from its red, green and blue parts, so any
            // alpha is dropped. For example, 0x80FF0000 becomes 0xFFFF0000.
            view.fontColorButton.setColor(Color.rgb(Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor)));
            view.postLayoutUpdate();
        }
        int fillColor = helper.getFillColor();
        // A fill of 0 resets the highlight button through clearHighlight instead of setting a
        // color.
        if (fillColor == 0) {
            view.clearHighlight();
        } else {
            view.highlightButton.setColor(Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)));
            view.postLayoutUpdate();
        }
    }

    // put changes to document data
    //----------------------------------------------------------------------
    @Override
    public final void onRefresh() {
        // refreshFromSelection passes the workbook to every collectFont call, so nothing is
        // refreshed until the workbook exists.
        if (sheetController.getWorkbook() != null) {
            refreshFromSelection();
        }
    }

    /**
     * This handler and the five after it each pass their own FormatType to applyFormat, which
     * always sends the full control state.
     */
    @Override
    public final void onFontFace() {
        applyFormat(FormatType.FONTFACE);
    }

    @Override
    public final void onFontSize() {
        applyFormat(FormatType.FONTSIZE);
    }

    @Override
    public final void onBold() {
        applyFormat(FormatType.BOLD);
    }

    @Override
    public final void onItalic() {
        applyFormat(FormatType.ITALIC);
    }

    @Override
    public final void onUnderline() {
        applyFormat(FormatType.UNDERLINE);
    }

    @Override
    public final void onStrike() {
        applyFormat(FormatType.STRIKE);
    }

    @Override
    public final void onFontColor() {
        applyFormat(FormatType.FONTCOLOR);
    }

    /**
     * Sends a picker color to whichever color button is active, and does nothing when none is
     * active. The font color is set on the button before onFontColor runs, because applyFormat
     * reads it back from fontColorButton. Highlight colors are passed on as components to
     * onHighlightColor, which goes to this control when the constructor has set it as the
     * listener.
     */
    @Override
    public final void onColorPreview(int red, int green, int blue) {
        if (fontTabView.activeColorButton != null) {
            if (fontTabView.activeColorButton == fontTabView.fontColorButton) {
                fontTabView.fontColorButton.setColor(Color.rgb(red, green, blue));
                if (fontTabView.formatListener != null) {
                    fontTabView.formatListener.onFontColor();
                }
            } else if (fontTabView.activeColorButton == fontTabView.highlightButton) {
                fontTabView.highlightButton.setColor(Color.rgb(red, green, blue));
                if (fontTabView.formatListener != null) {
                    fontTabView.formatListener.onHighlightColor(red, green, blue);
                }
            }
        }
    }

    @Override
    public final void onHighlightColor(int red, int green, int blue) {
        // Builds an opaque color from the components and applies it as the cell fill.
        runCommand(Color.rgb(red, green, blue));
    }

    @Override
    public final void onClearFill() {
        // Fill color 0 is the value clearHighlight also puts on the highlight button.
        runCommand(0);
    }
}
