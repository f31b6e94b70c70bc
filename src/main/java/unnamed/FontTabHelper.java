/*
 * collectFont gathers one CellFormat per selected cell, keeping their names and sizes in parallel
 * lists. The tab then reads what the cells share through getCommonValue, isSetForAll, getFontColor
 * and getFillColor. updateFontName also walks every cell of the active sheet to build the sorted
 * list of names the name button offers. The format list is cleared only when a collectFont call
 * finds fontNames empty, so emptying fontNames is what starts a new gathering.
 */
package unnamed;

import android.content.Context;

import com.qo.android.quicksheet.dragtoolbox.control.FontNameClickListener;
import com.qo.android.quicksheet.dragtoolbox.control.QSFontFormatTabView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Gathers the fonts of the selected cells for the font tab: their names, sizes and formats, and
 * what they all share.
 */
public final class FontTabHelper {
    public final Context context;
    public final QSFontFormatTabView fontTabView;
    public final SheetModel sheetController;
    public List<String> fontNames = new ArrayList<String>();
    public List<String> fontSizes = new ArrayList<String>();
    private final List<CellFormat> formats = new ArrayList<CellFormat>();
    /**
     * One shared default instance stands in for every unformatted cell, so changing it would
     * change all of them at once.
     */
    private static final CellFormat DEFAULT = new CellFormat();
    /**
     * At most one decimal and no trailing zero: 11.0 formats as "11" and 10.5 as "10.5".
     */
    private static final DecimalFormat SIZE = new DecimalFormat("###.#");

    public FontTabHelper(Context context, QSFontFormatTabView fontTabView, SheetModel sheetController) {
        this.context = context;
        this.fontTabView = fontTabView;
        this.sheetController = sheetController;
    }

    // a cell without a format of its own shows the default font.
    public final CellFormat resolveFormat(int column, CellFormat format) {
        return format != null ? format : DEFAULT;
    }

    public final void collectFont(CellFormat format, SheetCollection workbook) {
        // the tab starts each gathering with new name and size lists
        if (fontNames.isEmpty()) {
            formats.clear();
        }
        // A null format becomes DEFAULT here, so formats, fontNames and fontSizes stay the same
        // length and line up by index.
        CellFormat f = resolveFormat(0, format);
        formats.add(f);
        fontNames.add(f.fontName);
        // Sizes are kept as the text the tab shows, so getCommonValue compares them as displayed:
        // 11.04 and 11.0 both become "11" and count as common.
        fontSizes.add(SIZE.format(f.fontSize));
    }

    // the size the tab shows when the cells have none in common: the default font's.
    public final String getDefaultFontSize() {
        return SIZE.format(DEFAULT.fontSize);
    }

    // the name the tab shows; the name button offers the fonts the sheet uses.
    public final void updateFontName() {
        // When the names differ, or the common name is empty or blank, the default font's name is
        // shown instead.
        String name = getCommonValue(fontNames);
        if (name == null || name.trim().length() == 0) {
            name = DEFAULT.fontName;
        }
        // A TreeSet drops duplicates and sorts by String order, so each font is offered once and
        // in order.
        TreeSet<String> names = new TreeSet<String>();
        names.add(DEFAULT.fontName);
        names.add(name);
        // Every cell of the active sheet is visited, not only the selection, so the list covers
        // all fonts used on the sheet.
        for (Iterator it = sheetController.getActiveSheet().getCells().iterator(); it.hasNext();) {
            names.add(((Cell) it.next()).getFormat().fontName);
        }
        fontTabView.fontNameButton.setText(name);
        fontTabView.fontNameButton.setOnClickListener(new FontNameClickListener(fontTabView, new ArrayList<String>(names)));
    }

    // the value all entries share, or null when they differ or there are none.
    public static String getCommonValue(List<String> values) {
        // Example: ["Arial", "Arial"] gives "Arial"; ["Arial", "Calibri"] returns null at the
        // second entry; an empty list gives null.
        String common = null;
        for (String v : values) {
            if (common == null) {
                common = v;
            } else if (!common.equals(v)) {
                return null;
            }
        }
        return common;
    }

    /**
     * Checks a condition, such as bold, against every collected format. With nothing collected the
     * answer is false, not the vacuous true.
     */
    public final boolean isSetForAll(Predicate<CellFormat> check) {
        if (formats.isEmpty()) {
            return false;
        }
        for (CellFormat f : formats) {
            if (!check.test(f)) {
                return false;
            }
        }
        return true;
    }

    // the font colour (ARGB) all the cells share, 0 when they differ or have the automatic one.
    public final int getFontColor() {
        // The first collected format supplies the candidate colour. The loop returns 0 at the
        // first format with another colour, and nothing collected also gives 0.
        int color = formats.isEmpty() ? 0 : formats.get(0).fontColor;
        for (CellFormat f : formats) {
            if (f.fontColor != color) {
                return 0;
            }
        }
        return color;
    }

    // the fill colour all the cells share, 0 when they differ or have none.
    public final int getFillColor() {
        // Same scheme as getFontColor, applied to fill colours.
        int color = formats.isEmpty() ? 0 : formats.get(0).fillColor;
        for (CellFormat f : formats) {
            if (f.fillColor != color) {
                return 0;
            }
        }
        return color;
    }
}
