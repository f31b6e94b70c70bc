/*
 * Declares one chart series as the renderers read it: a name, a point count, fill and stroke
 * flags, and two maps from point index to value and to category name. It also records where each
 * part comes from on a sheet, as a reference string and as the list of cells the range covers. The
 * maps and their sources are set independently. onAdded is called after the series sits in its
 * chart's list, once its data is in place.
 */
package unnamed;

import java.util.Map;

/**
 * One series of a chart: its name, its values and its category names, both keyed by the point's
 * index (Integer) from 0.
 */
public interface ChartSeries {
    String getName();

    /** Integer index to Double value; a point with no value has no entry. */
    Map getValues();

    /** Integer index to the category's name (String). */
    Map getCategories();

    /**
     * The number of points; it can exceed either map's size, because a point without a value or a
     * category has no entry.
     */
    short getPointCount();

    /** Whether the points are marked (lines) or the shape filled. */
    boolean isFilled();

    /** Whether the series is drawn with a line. */
    boolean isStroked();

    // ---- where the series' data comes from on the sheet (sheet-fx: ChartSeriesController) ----

    void setName(String name);

    /** The series name's cell, on a sheet. */
    void setNameSource(String sheetName, CellRange range);

    /** Integer index to Double value, as SheetModel.getCellNumbers reads a range. */
    void setValues(java.util.Map values);

    /**
     * Records only where the values come from; the values themselves arrive separately through
     * setValues.
     */
    void setValuesSource(String sheetName, CellRange range);

    /** Integer index to the category's name, as SheetModel.getCellTexts reads a range. */
    void setCategories(java.util.Map categories);

    void setCategoriesSource(String sheetName, CellRange range);

    /** The values' reference ("Sheet1!$B$2:$B$5"), or null. */
    String getValuesReference();

    void setValuesReference(String reference);

    String getCategoriesReference();

    void setCategoriesReference(String reference);

    /** The cells (CellCoord) the values, categories, name and X values come from, in order. */
    java.util.ArrayList getValueSequence();

    java.util.ArrayList getCategorySequence();

    java.util.ArrayList getLabelSequence();

    java.util.ArrayList getXValueSequence();

    /** Called once the series is in its chart's list. */
    void onAdded();
}
