/*
 * Subclasses supply an empty model and an empty Apache POI workbook for their format, while the
 * final read and write share all conversion. read sniffs the first bytes, parses plain
 * comma-separated text when the subclass allows it, and otherwise lets WorkbookFactory open the
 * file. It then copies sheets, cells, formats, sizes, merges, frozen panes and, for .xlsx, tables
 * and charts into the model, and recalculates it. write walks the model the other way into a new
 * workbook. Both close the POI workbook in a finally block.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XPOISheet;
import org.apache.poi.xssf.usermodel.XPOITableData;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFTable;
import org.apache.poi.ss.util.PaneInformation;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * Reads a workbook file into the project's model and writes the model back, for one file format.
 * The file formats themselves are read and written by Apache POI.
 */
public abstract class FormatStrategy {

    /**
     * Each read starts from a new collection of the subclass's kind; toModel checks for
     * XlsCollection to decide whether the palette is copied.
     */
    protected abstract SheetCollection newCollection();

    /**
     * The workbook's concrete type decides how writeFormat stores colours. XSSF fonts and styles
     * get RGB; any other workbook is cast to HSSFWorkbook and gets the nearest palette entry.
     */
    protected abstract Workbook newWorkbook();

    // whether a file that is no workbook is read as comma-separated text.
    protected boolean readsText() {
        // Only a subclass that returns true makes read send input matching neither signature to
        // readCsv.
        return false;
    }

    /**
     * Read a workbook.
     *
     * @throws IOException when the file is damaged or of no known format
     */
    public final SheetCollection read(InputStream input) throws IOException {
        // The buffer supplies mark and reset, so the peeked bytes are given back and
        // WorkbookFactory or readCsv still read the stream from its start.
        BufferedInputStream in = new BufferedInputStream(input);
        // The mark limit of 8 covers the single 8-byte read below.
        in.mark(8);
        byte[] head = new byte[8];
        // A read may return fewer than 8 bytes, or -1 on an empty stream. n is checked before each
        // signature test, so a short or empty input matches neither.
        int n = in.read(head);
        in.reset();
        boolean zip = n >= 2 && head[0] == 'P' && head[1] == 'K';
        boolean ole = n >= 4 && (head[0] & 0xFF) == 0xD0 && (head[1] & 0xFF) == 0xCF && (head[2] & 0xFF) == 0x11;
        // Input that matches neither signature becomes text only when the subclass reads text.
        // Otherwise even an unknown file goes to WorkbookFactory and fails there.
        if (!zip && !ole && readsText()) {
            return readCsv(in);
        }
        Workbook wb;
        try {
            // WorkbookFactory picks the POI workbook class from the content, not from newWorkbook,
            // so toModel branches on the HSSF and XSSF types it actually gets.
            wb = WorkbookFactory.create(in);
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            // Runtime failures while parsing become an IOException that keeps the cause, so
            // callers handle one exception type; IOExceptions pass through unchanged.
            throw new IOException("Damaged workbook", e);
        }
        try {
            // The workbook is closed even when the conversion throws.
            return toModel(wb);
        } finally {
            wb.close();
        }
    }

    /**
     * Parses UTF-8 comma-separated text into sheet 0, named "Sheet1", one model row per record.
     * Fields split on commas outside quotes, a doubled quote inside quotes stands for one quote,
     * and a quoted field may run over line breaks, which are kept as newlines. The model is
     * recalculated once all rows are in.
     */
    private SheetCollection readCsv(InputStream in) throws IOException {
        SheetCollection model = newCollection();
        model.addSheet("Sheet1");
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        int row = 0;
        while ((line = r.readLine()) != null) {
            List fields = new ArrayList();
            StringBuilder f = new StringBuilder();
            boolean quoted = false;
            // The loop has no end test. It leaves by break at the end of a line that is not inside
            // quotes, or at the end of input while a quote is still open.
            for (int i = 0; ; i++) {
                if (i == line.length()) {
                    // Inside quotes the record goes on with the next line: the field gets a
                    // newline, and i is set to -1 so the increment restarts at 0. Example: the
                    // lines a,"x and y" give the fields a and x, newline, y.
                    String next = quoted ? r.readLine() : null;
                    if (next == null) {
                        break;
                    }
                    f.append('\n');
                    line = next;
                    i = -1;
                    continue;
                }
                char ch = line.charAt(i);
                if (quoted) {
                    // A quote followed by another quote inside a quoted field is an escaped quote.
                    // One is appended and i++ skips the second, so "a""b" yields a"b.
                    if (ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        f.append('"');
                        i++;
                    } else if (ch == '"') {
                        quoted = false;
                    } else {
                        f.append(ch);
                    }
                } else if (ch == '"') {
                    // A quote opens a quoted run anywhere in a field, not only at its start, and
                    // text around it is kept: ab"c,d"e gives the single field abc,de.
                    quoted = true;
                } else if (ch == ',') {
                    fields.add(f.toString());
                    f.setLength(0);
                } else {
                    f.append(ch);
                }
            }
            // The last field is added after the line ends. So "a,b," gives three fields, the last
            // one empty, and an empty line gives one empty field.
            fields.add(f.toString());
            for (int c = 0; c < fields.size(); c++) {
                String text = (String) fields.get(c);
                // Empty fields make no cell but still count as columns: in ",5" the 5 lands in
                // column 1.
                if (text.length() > 0) {
                    // A leading "=" marks a formula. The text after it is stored with a blank
                    // value, which is left to model.recalculate() after loading.
                    if (text.startsWith("=")) {
                        model.putLoadedCell(0, row, c, text.substring(1), BlankValue.INSTANCE, null);
                    } else {
                        // Other text is handed to SheetCollection.parseValue, which decides what
                        // kind of value it holds.
                        model.putLoadedCell(0, row, c, null, SheetCollection.parseValue(text), null);
                    }
                }
            }
            // row counts records, not physical lines, so a quoted field spanning two lines still
            // makes one row.
            row++;
        }
        model.recalculate();
        return model;
    }

    /**
     * Copies every sheet of the POI workbook into a new model. Per sheet it copies visibility,
     * grid lines, .xlsx tables and charts, row heights and formats, and cells with their formula,
     * cached value and format. It then copies column widths and formats, merged regions and frozen
     * panes. Last it sets the active sheet and recalculates.
     */
    private SheetCollection toModel(Workbook wb) {
        SheetCollection model = newCollection();
        // The palette is copied only when the model is an XlsCollection and the file is an HSSF
        // workbook; any other pairing keeps no palette.
        if (model instanceof XlsCollection && wb instanceof HSSFWorkbook) {
            ((XlsCollection) model).setWorkbookRecord(readPalette((HSSFWorkbook) wb));
        }
        // Maps each POI style index to its converted format, so each style is converted once and
        // its cells share one CellFormat instance; changing that instance changes all of those
        // cells.
        Map formats = new HashMap();
        for (int s = 0; s < wb.getNumberOfSheets(); s++) {
            org.apache.poi.ss.usermodel.Sheet ps = wb.getSheetAt(s);
            SheetViewSettings sheet = model.addSheet(ps.getSheetName());
            // Hidden and very hidden sheets both become invisible in the model.
            sheet.setVisible(!wb.isSheetHidden(s) && !wb.isSheetVeryHidden(s));
            sheet.setGridVisible(ps.isDisplayGridlines());
            // Tables and charts are read only for an XSSF sheet going into a model sheet that is
            // an XPOISheet.
            if (sheet instanceof XPOISheet && ps instanceof XSSFSheet) {
                for (Iterator tables = ((XSSFSheet) ps).getTables().iterator(); tables.hasNext();) {
                    XSSFTable table = (XSSFTable) tables.next();
                    ((XPOISheet) sheet).addTable(new XPOITableData(table.getName(), table.getArea().formatAsString()));
                }
                readCharts((XSSFSheet) ps, sheet);
            }
            for (Iterator rows = ps.rowIterator(); rows.hasNext();) {
                Row pr = (Row) rows.next();
                // A row height is kept when the row is formatted or its height differs from the
                // sheet default. getHeight and getDefaultRowHeight are compared in the same POI
                // units, while the model stores points.
                if (pr.isFormatted() || pr.getHeight() != ps.getDefaultRowHeight()) {
                    sheet.setRowHeight(pr.getRowNum(), pr.getHeightInPoints());
                }
                // A row format is taken only from a formatted row that has a style.
                if (pr.isFormatted() && pr.getRowStyle() != null) {
                    sheet.setRowFormat(pr.getRowNum(), readFormat(wb, pr.getRowStyle()));
                }
                for (Iterator cells = pr.cellIterator(); cells.hasNext();) {
                    org.apache.poi.ss.usermodel.Cell pc = (org.apache.poi.ss.usermodel.Cell) cells.next();
                    CellFormat format = null;
                    // A style with index 0 is treated as no format, so such cells get a null
                    // format.
                    if (pc.getCellStyle() != null && pc.getCellStyle().getIndex() != 0) {
                        Integer key = Integer.valueOf(pc.getCellStyle().getIndex());
                        format = (CellFormat) formats.get(key);
                        if (format == null) {
                            format = readFormat(wb, pc.getCellStyle());
                            formats.put(key, format);
                        }
                    }
                    String formula = null;
                    CellType type = pc.getCellType();
                    // For a formula cell the cached result type chooses the value kind, so the
                    // result last saved in the file is loaded together with the formula.
                    if (type == CellType.FORMULA) {
                        formula = pc.getCellFormula();
                        type = pc.getCachedFormulaResultType();
                    }
                    Refreshable value;
                    switch (type) {
                        case NUMERIC:
                            value = new NumberValue(pc.getNumericCellValue());
                            break;
                        case STRING:
                            value = new StringValue(pc.getStringCellValue());
                            break;
                        case BOOLEAN:
                            value = BooleanValue.valueOf(pc.getBooleanCellValue());
                            break;
                        case ERROR:
                            value = ErrorValue.valueOf(pc.getErrorCellValue());
                            break;
                        default:
                            // Blank cells and any other type load as BlankValue.
                            value = BlankValue.INSTANCE;
                    }
                    // A cell with no formula, no format and a blank value is not stored in the
                    // model.
                    if (formula != null || format != null || !(value instanceof BlankValue)) {
                        model.putLoadedCell(s, pc.getRowIndex(), pc.getColumnIndex(), formula, value, format);
                    }
                }
            }
            // Widths and styles are checked only up to the model sheet's last column after its
            // cells are loaded. Math.max keeps column 0 in the loop even if getLastColumn reports
            // a negative value.
            int lastColumn = Math.max(sheet.getLastColumn(), 0);
            for (int c = 0; c <= lastColumn; c++) {
                // getColumnWidth is in 1/256ths of a character while getDefaultColumnWidth counts
                // characters, hence the * 256. With a default of 8, a width of 2048 counts as
                // default and is not stored.
                if (ps.getColumnWidth(c) != ps.getDefaultColumnWidth() * 256) {
                    sheet.setColumnWidth(c, ps.getColumnWidth(c));
                }
                CellStyle columnStyle = ps.getColumnStyle(c);
                if (columnStyle != null && columnStyle.getIndex() != 0) {
                    sheet.setColumnFormat(c, readFormat(wb, columnStyle));
                }
            }
            for (int m = 0; m < ps.getNumMergedRegions(); m++) {
                CellRangeAddress a = ps.getMergedRegion(m);
                // CellRange takes first row, first column, last row, last column and sheet index.
                // This differs from CellRangeAddress's rows-then-columns order, which write
                // switches back.
                sheet.getMerges().add(new CellRange(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn(), s));
            }
            PaneInformation pane = ps.getPaneInformation();
            // Only frozen panes are carried into the model; a pane that is not frozen is left out.
            if (pane != null && pane.isFreezePane()) {
                sheet.setFreeze(pane.getHorizontalSplitPosition(), pane.getVerticalSplitPosition());
            }
        }
        // The active sheet is set and the formulas recalculated once, after all sheets and cells
        // are in.
        model.setActiveSheetIndex(wb.getActiveSheetIndex());
        model.recalculate();
        return model;
    }

    // the .xls file's palette, entries 8 to 63.
    private static BiffWorkbook readPalette(HSSFWorkbook wb) {
        // Copies palette colours from PaletteRecord.FIRST_INDEX for up to 56 entries in order. It
        // stops at the first index with no colour, so the list stays contiguous from the first
        // index.
        BiffWorkbook record = new BiffWorkbook();
        record.palette = new PaletteRecord();
        org.apache.poi.hssf.usermodel.HSSFPalette palette = wb.getCustomPalette();
        for (int i = PaletteRecord.FIRST_INDEX; i < PaletteRecord.FIRST_INDEX + 56; i++) {
            HSSFColor color = palette.getColor((short) i);
            if (color == null) {
                break;
            }
            short[] rgb = color.getTriplet();
            record.palette.colors.add(new ColorRecord(rgb[0], rgb[1], rgb[2]));
        }
        return record;
    }

    /**
     * Builds a model CellFormat from a POI style and its font. It copies the number format
     * ("General" when the style has none), font name, size in points, bold, italic, underline as a
     * flag and strikeout. Font and solid fill colours become opaque ARGB, alongside both
     * alignments and the border codes.
     */
    private static CellFormat readFormat(Workbook wb, CellStyle style) {
        CellFormat f = new CellFormat();
        f.numberFormat = style.getDataFormatString() == null ? "General" : style.getDataFormatString();
        Font font = wb.getFontAt(style.getFontIndex());
        f.fontName = font.getFontName();
        f.fontSize = font.getFontHeightInPoints();
        f.bold = font.getBold();
        f.italic = font.getItalic();
        // Every underline kind becomes true; writeFormat writes true back as a single underline.
        f.underline = font.getUnderline() != Font.U_NONE;
        f.strikeout = font.getStrikeout();
        if (font instanceof XSSFFont) {
            f.fontColor = argb(((XSSFFont) font).getXSSFColor());
        } else if (font instanceof HSSFFont) {
            // An HSSF font colour needs the workbook's palette, so the HSSF font is paired with
            // the workbook cast to HSSFWorkbook.
            f.fontColor = argb(((HSSFFont) font).getHSSFColor((HSSFWorkbook) wb));
        }
        // Only a solid fill gives a fill colour; any other pattern leaves fillColor as CellFormat
        // starts it.
        if (style.getFillPattern() == FillPatternType.SOLID_FOREGROUND) {
            if (style instanceof XSSFCellStyle) {
                f.fillColor = argb(((XSSFCellStyle) style).getFillForegroundXSSFColor());
            } else if (style instanceof HSSFCellStyle) {
                f.fillColor = argb(((HSSFCellStyle) style).getFillForegroundColorColor());
            }
        }
        HorizontalAlignment h = style.getAlignment();
        // Alignments other than left, center and right, such as justify or fill, become general.
        f.horizontalAlignment = h == HorizontalAlignment.LEFT ? CellFormat.ALIGN_LEFT
                : h == HorizontalAlignment.CENTER ? CellFormat.ALIGN_CENTER
                : h == HorizontalAlignment.RIGHT ? CellFormat.ALIGN_RIGHT : CellFormat.ALIGN_GENERAL;
        VerticalAlignment v = style.getVerticalAlignment();
        // Anything other than top or center reads as bottom.
        f.verticalAlignment = v == VerticalAlignment.TOP ? CellFormat.VALIGN_TOP
                : v == VerticalAlignment.CENTER ? CellFormat.VALIGN_CENTER : CellFormat.VALIGN_BOTTOM;
        f.wrapText = style.getWrapText();
        // Borders are stored as POI BorderStyle codes, which writeFormat turns back with
        // BorderStyle.valueOf.
        f.borderTop = style.getBorderTop().getCode();
        f.borderBottom = style.getBorderBottom().getCode();
        f.borderLeft = style.getBorderLeft().getCode();
        f.borderRight = style.getBorderRight().getCode();
        return f;
    }

    /**
     * Turns a POI colour into opaque ARGB. null, any other colour class, or fewer than three RGB
     * bytes give 0. Example: the bytes 0x12, 0x34, 0x56 give 0xFF123456.
     */
    private static int argb(Object color) {
        byte[] rgb = null;
        if (color instanceof XSSFColor) {
            rgb = ((XSSFColor) color).getRGB();
        } else if (color instanceof HSSFColor) {
            short[] t = ((HSSFColor) color).getTriplet();
            // HSSF triplets are shorts from 0 to 255. Narrowing them to bytes and masking with
            // 0xFF below restores them: 200 becomes the byte -56 and comes back as 200.
            rgb = new byte[] {(byte) t[0], (byte) t[1], (byte) t[2]};
        }
        if (rgb == null || rgb.length < 3) {
            return 0;
        }
        // Alpha is always 0xFF, so every colour read is nonzero, black included as 0xFF000000, and
        // stays apart from the 0 that means no colour.
        return 0xFF000000 | ((rgb[0] & 0xFF) << 16) | ((rgb[1] & 0xFF) << 8) | (rgb[2] & 0xFF);
    }

    /**
     * Write a workbook in this strategy's format.
     */
    public final void write(SheetCollection model, OutputStream out) throws IOException {
        // Each write fills a new workbook of this strategy's format and closes it after writing to
        // out; out itself is not closed here.
        Workbook wb = newWorkbook();
        try {
            // Maps CellFormat.key() to the POI style already made, so formats with equal keys
            // share one style instead of each cell getting its own.
            Map styles = new HashMap();
            for (int s = 0; s < model.getSheetCount(); s++) {
                SheetViewSettings sheet = model.getSheet(s);
                org.apache.poi.ss.usermodel.Sheet ps = wb.createSheet(sheet.getName());
                for (Iterator it = sheet.getCells().iterator(); it.hasNext();) {
                    Cell c = (Cell) it.next();
                    // A row is created on first use, and later cells of the same row reuse it.
                    Row pr = ps.getRow(c.getRow());
                    if (pr == null) {
                        pr = ps.createRow(c.getRow());
                    }
                    org.apache.poi.ss.usermodel.Cell pc = pr.createCell(c.getColumn());
                    // Blank values and any other value kinds write nothing, leaving the POI cell
                    // blank.
                    writeValue(pc, c.getValue());
                    if (c.hasFormula()) {
                        try {
                            pc.setCellFormula(c.getFormula());
                        } catch (RuntimeException e) {
                            // a formula the file format cannot hold keeps its computed value
                        }
                    }
                    if (c.hasFormat()) {
                        // Cells are grouped by key, not by object, so two distinct formats with
                        // the same key share the style made for the first.
                        String key = c.getFormat().key();
                        CellStyle style = (CellStyle) styles.get(key);
                        if (style == null) {
                            style = writeFormat(wb, c.getFormat());
                            styles.put(key, style);
                        }
                        pc.setCellStyle(style);
                    }
                }
                // Heights are written after the cells and create rows that hold no cells, so an
                // empty row keeps its height.
                for (Iterator it = sheet.getRowHeights().entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    int r = ((Integer) e.getKey()).intValue();
                    Row pr = ps.getRow(r) == null ? ps.createRow(r) : ps.getRow(r);
                    pr.setHeightInPoints(((Float) e.getValue()).floatValue());
                }
                for (Iterator it = sheet.getColumnWidths().entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    // Widths are capped at 255 characters (255 * 256 units), the most POI's
                    // setColumnWidth accepts without throwing.
                    ps.setColumnWidth(((Integer) e.getKey()).intValue(), Math.min(255 * 256, ((Integer) e.getValue()).intValue()));
                }
                for (Iterator it = sheet.getMerges().iterator(); it.hasNext();) {
                    CellRange r = (CellRange) it.next();
                    // The model's fields are passed in CellRangeAddress order: first row, last
                    // row, first column, last column.
                    ps.addMergedRegion(new CellRangeAddress(r.firstRow, r.lastRow, r.firstColumn, r.lastColumn));
                }
                if (sheet.getFrozenRows() > 0 || sheet.getFrozenColumns() > 0) {
                    // POI's createFreezePane takes columns first and rows second.
                    ps.createFreezePane(sheet.getFrozenColumns(), sheet.getFrozenRows());
                }
            }
            // The active sheet is set only after every sheet exists, since POI checks the index
            // against the sheet count.
            wb.setActiveSheet(model.getActiveSheetIndex());
            wb.write(out);
        } finally {
            wb.close();
        }
    }

    /**
     * Copies the model value into the POI cell by kind; BlankValue and any other kind leave the
     * cell blank.
     */
    private static void writeValue(org.apache.poi.ss.usermodel.Cell pc, Refreshable v) {
        if (v instanceof NumberValue) {
            pc.setCellValue(((NumberValue) v).getNumberValue());
        } else if (v instanceof StringValue) {
            pc.setCellValue(((StringValue) v).getStringValue());
        } else if (v instanceof BooleanValue) {
            pc.setCellValue(((BooleanValue) v).getBooleanValue());
        } else if (v instanceof ErrorValue) {
            // The model's error code goes through FormulaError.forInt, which throws for a code it
            // does not know, and back to its code for POI.
            pc.setCellErrorValue(FormulaError.forInt(((ErrorValue) v).getErrorCode()).getCode());
        }
    }

    /**
     * Creates one new POI style and font per call. Because write caches the result by key, each
     * distinct format costs one style and one font.
     */
    private static CellStyle writeFormat(Workbook wb, CellFormat f) {
        CellStyle style = wb.createCellStyle();
        style.setDataFormat(wb.createDataFormat().getFormat(f.numberFormat));
        Font font = wb.createFont();
        font.setFontName(f.fontName);
        // The cast truncates the size to whole points: 10.5 is written as 10.
        font.setFontHeightInPoints((short) f.fontSize);
        font.setBold(f.bold);
        font.setItalic(f.italic);
        font.setUnderline(f.underline ? Font.U_SINGLE : Font.U_NONE);
        font.setStrikeout(f.strikeout);
        // 0 means no colour, so the font keeps its default. A black read from a file is 0xFF000000
        // and is therefore still written.
        if (f.fontColor != 0) {
            if (font instanceof XSSFFont) {
                ((XSSFFont) font).setColor(new XSSFColor(rgb(f.fontColor), null));
            } else {
                // Fonts other than XSSF get the nearest colour from the palette through
                // paletteIndex; the workbook must then be an HSSFWorkbook, or the cast throws.
                font.setColor(paletteIndex((HSSFWorkbook) wb, f.fontColor));
            }
        }
        style.setFont(font);
        // A fill is written only for a nonzero colour and always as a solid pattern, matching
        // readFormat, which reads fills only from solid patterns.
        if (f.fillColor != 0) {
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            if (style instanceof XSSFCellStyle) {
                ((XSSFCellStyle) style).setFillForegroundColor(new XSSFColor(rgb(f.fillColor), null));
            } else {
                style.setFillForegroundColor(paletteIndex((HSSFWorkbook) wb, f.fillColor));
            }
        }
        style.setAlignment(f.horizontalAlignment == CellFormat.ALIGN_LEFT ? HorizontalAlignment.LEFT
                : f.horizontalAlignment == CellFormat.ALIGN_CENTER ? HorizontalAlignment.CENTER
                : f.horizontalAlignment == CellFormat.ALIGN_RIGHT ? HorizontalAlignment.RIGHT : HorizontalAlignment.GENERAL);
        style.setVerticalAlignment(f.verticalAlignment == CellFormat.VALIGN_TOP ? VerticalAlignment.TOP
                : f.verticalAlignment == CellFormat.VALIGN_CENTER ? VerticalAlignment.CENTER : VerticalAlignment.BOTTOM);
        style.setWrapText(f.wrapText);
        // BorderStyle.valueOf turns the codes stored by readFormat back into border styles.
        style.setBorderTop(BorderStyle.valueOf((short) f.borderTop));
        style.setBorderBottom(BorderStyle.valueOf((short) f.borderBottom));
        style.setBorderLeft(BorderStyle.valueOf((short) f.borderLeft));
        style.setBorderRight(BorderStyle.valueOf((short) f.borderRight));
        return style;
    }

    /**
     * Drops alpha and keeps the red, green and blue bytes: 0xFF123456 gives 0x12, 0x34, 0x56.
     */
    private static byte[] rgb(int argb) {
        return new byte[] {(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb};
    }

    /**
     * Takes the palette colour closest to the RGB value; when the palette offers none, the
     * automatic colour's index is used.
     */
    private static short paletteIndex(HSSFWorkbook wb, int argb) {
        HSSFColor c = wb.getCustomPalette().findSimilarColor((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb);
        return c == null ? HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex() : c.getIndex();
    }

    // ---- the charts of an .xlsx sheet, as the grid draws them (sheet-fx: ChartLayer) ----

    /**
     * The sheet's charts, each with its kind, its series (the values and category names saved with
     * the chart), title, legend and the cells its corners are anchored to.
     */
    private static void readCharts(XSSFSheet ps, SheetViewSettings sheet) {
        // A sheet without a drawing has no charts; getDrawingPatriarch returns null instead of
        // creating one.
        org.apache.poi.xssf.usermodel.XSSFDrawing drawing = ps.getDrawingPatriarch();
        if (drawing == null) {
            return;
        }
        for (Iterator it = drawing.getCharts().iterator(); it.hasNext();) {
            org.apache.poi.xssf.usermodel.XSSFChart pc = (org.apache.poi.xssf.usermodel.XSSFChart) it.next();
            // Charts with no chart data are skipped, and so is a chart whose frame is not found
            // among the drawing's shapes.
            if (pc.getChartSeries().isEmpty()) {
                continue;
            }
            org.apache.poi.xssf.usermodel.XSSFClientAnchor anchor = chartAnchor(drawing, pc);
            if (anchor == null) {
                continue;
            }
            int width = 0;
            // The width in pixels is the whole columns from col1 up to but not including col2,
            // plus dx2 minus dx1 converted from EMU. Example: two 64-pixel columns, dx1 0 and dx2
            // worth 10 pixels give 138.
            for (int c = anchor.getCol1(); c < anchor.getCol2(); c++) {
                width += Math.round(ps.getColumnWidthInPixels(c));
            }
            width += (anchor.getDx2() - anchor.getDx1()) / org.apache.poi.util.Units.EMU_PER_PIXEL;
            int height = 0;
            for (int r = anchor.getRow1(); r < anchor.getRow2(); r++) {
                Row row = ps.getRow(r);
                // Row heights are in points and become pixels at 96 per 72, so a 15-point row is
                // 20 pixels; a row that does not exist takes the sheet's default height.
                height += Math.round((row != null ? row.getHeightInPoints() : ps.getDefaultRowHeightInPoints()) * 96 / 72);
            }
            height += (anchor.getDy2() - anchor.getDy1()) / org.apache.poi.util.Units.EMU_PER_PIXEL;

            // Only the first chart data set decides the kind and the series, so a combined chart
            // is read as its first part.
            org.apache.poi.xddf.usermodel.chart.XDDFChartData data = pc.getChartSeries().get(0);
            // Both sizes are at least 1 pixel, so a zero or negative span still gives a chart of
            // positive size.
            org.apache.poi.xssf.usermodel.XPOIChart chart = newChart(data, Math.max(width, 1), Math.max(height, 1));
            for (int i = 0; i < data.getSeriesCount(); i++) {
                org.apache.poi.xddf.usermodel.chart.XDDFChartData.Series ds = data.getSeries(i);
                ChartWrapper.Series series = new ChartWrapper.Series(null);
                // Values and categories are kept by point index. Points without a value are left
                // out rather than stored as 0, so gaps stay gaps.
                Map values = new HashMap();
                Map categories = new HashMap();
                for (int p = 0; p < ds.getValuesData().getPointCount(); p++) {
                    Number v = (Number) ds.getValuesData().getPointAt(p);
                    if (v != null) {
                        values.put(Integer.valueOf(p), Double.valueOf(v.doubleValue()));
                    }
                }
                // Category data is optional; a series without it gets an empty category map.
                if (ds.getCategoryData() != null) {
                    for (int p = 0; p < ds.getCategoryData().getPointCount(); p++) {
                        Object category = ds.getCategoryData().getPointAt(p);
                        if (category != null) {
                            categories.put(Integer.valueOf(p), category.toString());
                        }
                    }
                }
                series.setValues(values);
                series.setCategories(categories);
                chart.addSeries(series);
            }
            if (pc.getTitleText() != null) {
                chart.setTitle(pc.getTitleText().getString());
            }
            if (pc.getCTChart().isSetLegend()) {
                // Any legend in the file becomes a legend at position "r", whatever position the
                // file gives.
                chart.setLegend(new org.apache.poi.xssf.usermodel.chart.XPOIChartLegend("r"));
            }
            chart.setFromColumn(anchor.getCol1());
            chart.setFromRow(anchor.getRow1());
            // Integer division truncates the EMU offsets to whole pixels.
            chart.setFromOffsetX(anchor.getDx1() / org.apache.poi.util.Units.EMU_PER_PIXEL);
            chart.setFromOffsetY(anchor.getDy1() / org.apache.poi.util.Units.EMU_PER_PIXEL);
            chart.setToColumn(anchor.getCol2());
            chart.setToRow(anchor.getRow2());
            chart.setToOffsetX(anchor.getDx2() / org.apache.poi.util.Units.EMU_PER_PIXEL);
            chart.setToOffsetY(anchor.getDy2() / org.apache.poi.util.Units.EMU_PER_PIXEL);
            sheet.getCharts().add(chart);
        }
    }

    // where a chart read from a file stands: the anchor of the drawing's frame that names it.
    private static org.apache.poi.xssf.usermodel.XSSFClientAnchor chartAnchor(org.apache.poi.xssf.usermodel.XSSFDrawing drawing,
            org.apache.poi.xssf.usermodel.XSSFChart chart) {
        // The relation id is searched for with its quotes inside the frame's graphic XML, so rId1
        // does not match inside rId10.
        String id = "\"" + drawing.getRelationId(chart) + "\"";
        for (Iterator it = drawing.getShapes().iterator(); it.hasNext();) {
            Object shape = it.next();
            if (shape instanceof org.apache.poi.xssf.usermodel.XSSFGraphicFrame) {
                org.apache.poi.xssf.usermodel.XSSFGraphicFrame frame = (org.apache.poi.xssf.usermodel.XSSFGraphicFrame) shape;
                if (frame.getCTGraphicalObjectFrame().getGraphic().getGraphicData().xmlText().indexOf(id) >= 0) {
                    return frame.getAnchor();
                }
            }
        }
        // No frame names the chart.
        return null;
    }

    // the model of a chart's kind (bars standing or lying, stacked or stacked to 100%).
    private static org.apache.poi.xssf.usermodel.XPOIChart newChart(org.apache.poi.xddf.usermodel.chart.XDDFChartData data, int width, int height) {
        // Picks the model class from the type of the chart data and gives it the pixel size.
        org.apache.poi.xssf.usermodel.XPOIChart chart;
        if (data instanceof org.apache.poi.xddf.usermodel.chart.XDDFBarChartData) {
            org.apache.poi.xddf.usermodel.chart.XDDFBarChartData bars = (org.apache.poi.xddf.usermodel.chart.XDDFBarChartData) data;
            // BarDirection.BAR, horizontal bars, gets Bar; any other direction gets Column.
            chart = bars.getBarDirection() == org.apache.poi.xddf.usermodel.chart.BarDirection.BAR
                    ? new org.apache.poi.xssf.usermodel.XPOIChart.Bar(width, height)
                    : new org.apache.poi.xssf.usermodel.XPOIChart.Column(width, height);
            org.apache.poi.xddf.usermodel.chart.BarGrouping grouping = bars.getBarGrouping();
            // setStacked gets two flags: the first is true for both stacked groupings, the second
            // only for percent stacking. Clustered and standard groupings give false, false.
            chart.setStacked(grouping == org.apache.poi.xddf.usermodel.chart.BarGrouping.STACKED
                    || grouping == org.apache.poi.xddf.usermodel.chart.BarGrouping.PERCENT_STACKED,
                    grouping == org.apache.poi.xddf.usermodel.chart.BarGrouping.PERCENT_STACKED);
        } else if (data instanceof org.apache.poi.xddf.usermodel.chart.XDDFLineChartData) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Line(width, height);
        } else if (data instanceof org.apache.poi.xddf.usermodel.chart.XDDFAreaChartData) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Area(width, height);
        } else if (data instanceof org.apache.poi.xddf.usermodel.chart.XDDFDoughnutChartData) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Doughnut(width, height);
        } else if (data instanceof org.apache.poi.xddf.usermodel.chart.XDDFPieChartData) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Pie(width, height);
        } else if (data instanceof org.apache.poi.xddf.usermodel.chart.XDDFScatterChartData) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Scatter(width, height);
        } else {
            // Any other type of chart data is given a Radar chart.
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Radar(width, height);
        }
        return chart;
    }
}
