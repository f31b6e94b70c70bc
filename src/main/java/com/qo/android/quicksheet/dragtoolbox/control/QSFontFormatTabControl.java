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

import unnamed.SheetController;
import unnamed.Cell;
import unnamed.ActionManager;
import unnamed.CommandFactory;
import unnamed.Command;
import unnamed.ControlListener;
import unnamed.FormatListener;
import unnamed.FontTabHelper;
import unnamed.FontSizeComparator;
import unnamed.BoldCheck;
import unnamed.ItalicCheck;
import unnamed.UnderlineCheck;
import unnamed.StrikeCheck;
import unnamed.CellFormat;
import unnamed.CellAddress;
import unnamed.CellRange;
import unnamed.RowCell;
import unnamed.FontFormat;
import unnamed.Row;
import unnamed.SheetViewSettings;
import unnamed.Workbook;
import unnamed.XlsWorkbook;
import unnamed.XlsFont;
import unnamed.ArgbColor;
import unnamed.FontData;
import unnamed.PptDocument;
import unnamed.ToolboxHost;
import unnamed.FontToolbarListener;
import unnamed.FormatType;
import unnamed.ColorUtils;

/**
 * Controller for the font tab of the sheet toolbox: reads the toolbox controls into a font format
 * and applies it to the selection as a command, and reloads the controls from the selected cells.
 */
public class QSFontFormatTabControl implements ControlListener, FormatListener, FontToolbarListener {

    public QSFontFormatTabView fontTabView;

    private Context context;
    private FontTabHelper fontTabHelper;
    private SheetController sheetController;

    /**
     * Registers itself as both format and control listener of the view it creates, and registers
     * the view with the host so colour picker mode changes reach it.
     */
    public QSFontFormatTabControl(Context context, SheetController sheetController, ToolboxHost toolboxHost, String layoutName) {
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
     * Maps each selected cell to its current font format; cells with no format, or whose format
     * yields no font, are left out of the map.
     */
    private Map getCellStyles()
    {
        int lastRow = sheetController.getRowCount() - 1;
        int lastColumn = sheetController.getColumnCount() - 1;

        // The last row and column indices bound the selection's address list, so a selection
        // reaching past the sheet's extent is clipped to it.
        List<CellAddress> cellAddresses = sheetController.getSelection().getCellAddresses(lastRow, lastColumn);
        List<Cell> cellList = new ArrayList<Cell>();
        for (CellAddress cellAddress : cellAddresses)
        {
            cellList.add(sheetController.getCell(cellAddress));
        }

        Map<Cell, FontFormat> cellStyles = new HashMap<Cell, FontFormat>();
        for (Cell cell : cellList) {
            CellFormat cellFormat = cell.getFormat();
            if (cellFormat != null) {
                FontFormat fontFormat = cellFormat.getFontFormat(sheetController.getWorkbook());
                if (fontFormat != null) {
                    cellStyles.put(cell, fontFormat);
                }
            }
        }
        return cellStyles;
    }

    /**
     * Shared path for fill changes; a colour of 0 is what the clear fill action passes. Nothing
     * runs when the factory returns no command for the value.
     */
    private static void runCommand(int color) {
        Command cmd = CommandFactory.getInstance().create(color);
        if (cmd != null) {
            ActionManager.getInstance().execute(cmd);
            cmd.run();
        }
    }

    /**
     * Builds one font format from the current state of every control, not only the one that
     * changed; the changed attribute is passed separately in the set so the command knows which
     * one to apply.
     */
    private void applyFormat(FormatType action) {
        FontFormat formatObject;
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
            // Float.parseFloat below throws NumberFormatException if this fallback or the button
            // text is not a number.
            fontSize = fontTabHelper.getDefaultFontName();
        }
        if ("".equals(fontFace)) {
            fontFace = "Arial";
        }

        // create font format object
        if (sheetController.getWorkbook() instanceof PptDocument)
        {
            float sizeFloat = Float.parseFloat(fontSize);
            FontData ff = new FontData();
            ff.bold = bold;
            ff.italic = italic;
            ff.underline = underline;
            ff.strike = strike;
            ff.size = sizeFloat;
            ff.fontName = fontFace;
            ff.setColor(new ArgbColor((short) Color.alpha(color), (short) Color.red(color), (short) Color.green(color),
                (short) Color.blue(color)));
            formatObject = ff;
        }
        else
        {
            Workbook workbook = sheetController.getWorkbook();
            float sizeFloat = Float.parseFloat(fontSize);
            XlsFont xf = ((XlsWorkbook) workbook).getFont();
            // Weights 700 and 400 are the bold and normal font weights of the xls font record.
            xf.setBoldWeight(bold ? (short) 700 : (short) 400);
            xf.setItalic(italic);
            xf.setUnderline(underline ? (byte) 1 : (byte)0);
            xf.setStrikeout(strike);
            // Fractional sizes are truncated here, so 10.5 becomes 10.
            xf.setFontSize((short) sizeFloat);
            xf.setFontName(fontFace);
            // The xls font holds a palette index rather than an RGB value, so the colour is mapped
            // through the workbook.
            xf.setColor(ColorUtils.getColorIndex(workbook, color));
            formatObject = xf;
        }

        Map<Cell, FontFormat> cellStyles = getCellStyles();

        // run commands
        Command cmd = CommandFactory.getInstance().create(formatObject, formats, cellStyles);
        ActionManager.getInstance().execute(cmd);
        cmd.run();
    }

    /**
     * Gathers the font names and sizes of every selected cell, then sets each control to the value
     * shared by all of them or to a default.
     */
    public final void refreshFromSelection() {
        FontTabHelper helper = this.fontTabHelper;
        helper.isPresentation = helper.sheetController.getWorkbook() instanceof PptDocument;
        CellRange range = helper.sheetController.getSelection().getBounds();
        helper.fontNames = new ArrayList<>();
        helper.fontSizes = new ArrayList<>();
        Workbook workbook = helper.sheetController.getWorkbook();
        // Selection types 0 and 2 walk each cell address of the bounds; 4 takes whole columns and
        // 3 whole rows. Any other type collects nothing.
        if (helper.sheetController.getSelectionType() != 2 && helper.sheetController.getSelectionType() != 0) {
            if (helper.sheetController.getSelectionType() == 4) {
                // whole columns are selected
                SheetViewSettings sheet = workbook.getSheet(workbook.getActiveSheetIndex());
                int firstColumn = range.firstColumn;
                int lastColumn = range.lastColumn;
                for (int column = firstColumn; column <= lastColumn; column++) {
                    CellFormat format = sheet.getColumnFormat(column);
                    // A column format equal to the sheet default style is resolved the same way as
                    // a missing one.
                    if (format == null || format != null && sheet != null && format.getStyleIndex() == sheet.getDefaultStyleIndex()) {
                        format = helper.resolveFormat(column, format);
                    }
                    helper.collectFont(format, workbook);
                }
                // Every row up to the row count is scanned, since column formats are overridden by
                // cell formats in any row.
                for (int row = 0; row < helper.sheetController.getRowCount(); row++) {
                    Row sheetRow = workbook.getCurrentSheet().getRow(row);
                    if (sheetRow != null) {
                        for (int column = firstColumn; column <= lastColumn; column++) {
                            RowCell cell = sheetRow.getCell(column);
                            if (cell != null) {
                                CellFormat format = cell.getFormat();
                                if (format == null || format != null && sheet != null && format.getStyleIndex() == sheet.getDefaultStyleIndex()) {
                                    format = helper.resolveFormat(column, format);
                                }
                                helper.collectFont(format, workbook);
                            }
                        }
                    }
                }
            } else if (helper.sheetController.getSelectionType() == 3) {
                // whole rows are selected
                SheetViewSettings sheet = workbook.getSheet(workbook.getActiveSheetIndex());
                int firstRow = range.firstRow;
                int lastRow = range.lastRow;
                for (int row = firstRow; row <= lastRow; row++) {
                    Row sheetRow = sheet.getRow(row);
                    if (sheetRow != null) {
                        helper.collectFont(sheetRow.getFormat(), workbook);
                    }
                }
                // Reuses firstRow as the loop counter; it is not read again after this loop.
                for (; firstRow <= lastRow; firstRow++) {
                    Row sheetRow = workbook.getCurrentSheet().getRow(firstRow);
                    if (sheetRow != null) {
                        for (int column = 0; column < helper.sheetController.getColumnCount(); column++) {
                            RowCell cell = sheetRow.getCell(column);
                            if (cell != null) {
                                helper.collectFont(cell.getFormat(), workbook);
                            }
                        }
                    }
                }
            }
        } else {
            int lastRow = range.lastRow;
            int lastColumn = range.lastColumn;
            for (CellAddress address : (List<CellAddress>) range.getCellAddresses(lastRow, lastColumn)) {
                CellFormat format = helper.sheetController.getCell(address).getFormat();
                if (format == null) {
                    // The last column of the range is passed for every address, not the cell's own
                    // column.
                    format = helper.resolveFormat(lastColumn, format);
                }
                helper.collectFont(format, workbook);
            }
        }
        helper.updateFontName();
        String[] sizes = helper.context.getResources().getStringArray(ResourceHelper.getArrayId("font_sizes"));
        String fontSize = FontTabHelper.getCommonValue(helper.fontSizes);
        // A mixed or empty common size falls back to the default.
        if (fontSize == null || fontSize.trim().equals("")) {
            fontSize = helper.getDefaultFontName();
        }
        // offered sizes plus the current one, sorted
        HashSet set = new HashSet<>();
        set.addAll(Arrays.asList(sizes));
        set.add(fontSize);
        List list = Arrays.asList(set.toArray(new String[0]));
        Collections.sort(list, new FontSizeComparator(helper));
        QSFontFormatTabView view = helper.fontTabView;
        view.fontSizeButton.setText(fontSize);
        view.fontSizeButton.setOnClickListener(new FontSizeClickListener(view, list));
        view.boldButton.setChecked(helper.isSetForAll(new BoldCheck(helper)));
        view.italicButton.setChecked(helper.isSetForAll(new ItalicCheck(helper)));
        view.underlineButton.setChecked(helper.isSetForAll(new UnderlineCheck(helper)));
        view.strikeButton.setChecked(helper.isSetForAll(new StrikeCheck(helper)));
        int fontColor = helper.getFontColor();
        // A font colour of 0 is shown as black.
        if (fontColor == 0) {
            view.fontColorButton.setColor(Color.BLACK);
            view.postHighlightState(view.activeColorButton != null && view.activeColorButton == view.fontColorButton);
        } else {
            view.fontColorButton.setColor(Color.rgb(Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor)));
            view.postLayoutUpdate();
        }
        int fillColor = helper.getFillColor();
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
        if (sheetController.getWorkbook() != null) {
            refreshFromSelection();
        }
    }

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
     * Live preview from the colour picker goes to whichever colour button is active; font colour
     * is applied at once through the same path as a font change.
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
        runCommand(Color.rgb(red, green, blue));
    }

    @Override
    public final void onClearFill() {
        runCommand(0);
    }
}
