/*
 * Holds an in-memory chart for the renderers: its size in pixels, a list of series, an optional
 * title and legend, a category axis and a value axis, plot margins, and stacking flags. Callers
 * construct it with a size, then call addSeries, setTitle, setLegend, setStyle and setStacked. The
 * nested Series, Text, Axis and Margins classes supply fixed defaults for the interface methods. A
 * secondary chart, when one is set, supplies the secondary value axis, and prepareCopy pushes this
 * chart's size and margins onto it when it is itself a ChartWrapper. The from and to anchors
 * record the cells and offsets the chart spans.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A chart of a workbook as the renderers draw it: its size in pixels, its series, title, legend
 * and axes. A chart combined with another (drawn over it against the secondary axis) is its
 * secondary chart, and has it as parent.
 */
public class ChartWrapper implements ChartObject {
    /**
     * Points back to the chart this one is drawn over when this chart is a secondary chart.
     */
    public ChartWrapper parentChart;
    protected int width;
    protected int height;
    protected int style = 2;
    /**
     * Holds ChartSeries in the order they were added; getSeries returns this same list, so changes
     * made through it reach the chart.
     */
    protected final ArrayList series = new ArrayList();
    /**
     * Null when no title is set, in which case getTitle returns null.
     */
    protected Text title;
    protected ChartElement legend;
    protected final Axis categoryAxis = new Axis();
    protected final Axis valueAxis = new Axis();
    /**
     * Not final, because prepareCopy gives the secondary chart this very Margins object, so both
     * charts share one plot area.
     */
    protected Margins margins = new Margins();
    /**
     * No method of this class assigns it. While it is null, getSecondaryYAxis and getSecondaryAxis
     * return null; getSecondaryChart and getZoneData both return it as it stands.
     */
    protected ChartModel2 secondaryChart;
    protected boolean stacked;
    protected boolean percent;

    public ChartWrapper(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the chart ready to lend its size and plot area to its secondary chart's copy: the
     * secondary, when it is a chart of its own, takes them.
     */
    public final void prepareCopy() {
        // A secondary chart of any other ChartModel2 type is left unchanged. Example: a 400x300
        // chart makes its ChartWrapper secondary 400x300 and hands it the same Margins instance
        // rather than a copy.
        if (secondaryChart instanceof ChartWrapper) {
            ChartWrapper copy = (ChartWrapper) secondaryChart;
            copy.width = width;
            copy.height = height;
            copy.margins = margins;
        }
    }

    public final void addSeries(ChartSeries s) {
        series.add(s);
    }

    public final void setTitle(String text) {
        // A null text clears the title; an empty string still makes a Text, which then reports
        // itself not visible.
        title = text == null ? null : new Text(text);
    }

    /** The legend (an .xlsx chart's XPOIChartLegend), or null for none. */
    public final void setLegend(ChartElement legend) {
        this.legend = legend;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    /**
     * percent is stored independently of stacked; isPercent and isPercentage both return it.
     */
    public final void setStacked(boolean stacked, boolean percent) {
        this.stacked = stacked;
        this.percent = percent;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ChartMargins getMargins() {
        return margins;
    }

    public ChartText getTitle() {
        return title;
    }

    public ChartElement getLegend() {
        return legend;
    }

    /**
     * The layout element is the legend itself, so it is null whenever no legend is set.
     */
    public ChartElement getLayoutElement() {
        return legend;
    }

    public ChartAxis getXAxis() {
        return categoryAxis;
    }

    public ChartAxis getYAxis() {
        return valueAxis;
    }

    public ChartAxis getSecondaryYAxis() {
        // Asks the secondary chart for its value axis, and returns null when there is no secondary
        // chart.
        return secondaryChart == null ? null : secondaryChart.getValueAxis();
    }

    public ChartAxis getValueAxis() {
        return valueAxis;
    }

    public ChartAxis getSecondaryAxis() {
        return getSecondaryYAxis();
    }

    /**
     * Returns the category axis only when that axis's title field is set, and null otherwise.
     */
    public ChartAxis getGridLines() {
        return categoryAxis.title != null ? categoryAxis : null;
    }

    public ArrayList getSeries() {
        return series;
    }

    public ChartModel2 getSecondaryChart() {
        return secondaryChart;
    }

    public ChartModel2 getZoneData() {
        return secondaryChart;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Reports no offset here; the method is not final, so a subclass can answer otherwise.
     */
    public boolean isOffset() {
        return false;
    }

    public boolean isStacked() {
        return stacked;
    }

    public boolean isPercent() {
        return percent;
    }

    public boolean isPercentage() {
        return percent;
    }

    public boolean isReversed() {
        return false;
    }

    // ---- where the chart stands on its sheet (sheet-fx) ----
    public final CellBounds from = new CellBounds(0, 0, 0, 0);
    /**
     * Both anchors are final, so the setters below change these objects in place, and anyone
     * holding an anchor sees the change.
     */
    public final CellBounds to = new CellBounds(0, 0, 0, 0);

    /**
     * Each setter writes one part of an anchor: a column, a row, or an offset, for either the
     * start or the end.
     */
    public void setFromColumn(int column) {
        from.column = column;
    }

    public void setFromRow(int row) {
        from.row = row;
    }

    public void setFromOffsetX(int offset) {
        from.offsetX = offset;
    }

    public void setFromOffsetY(int offset) {
        from.offsetY = offset;
    }

    public void setToColumn(int column) {
        to.column = column;
    }

    public void setToRow(int row) {
        to.row = row;
    }

    public void setToOffsetX(int offset) {
        to.offsetX = offset;
    }

    public void setToOffsetY(int offset) {
        to.offsetY = offset;
    }

    /** A series of a chart: values and category names by point index. */
    public static class Series implements ChartSeries {
        /**
         * Never null: both the constructor and setName turn null into an empty string.
         */
        private String name;
        /**
         * Both maps are keyed by Integer point index; a point given a null value or category has
         * no entry, so the keys can have gaps.
         */
        private final java.util.Map values = new java.util.HashMap();
        private final java.util.Map categories = new java.util.HashMap();
        /**
         * Held as a short. lastPoint and onAdded cast an int to short, so a last index above 32766
         * wraps to a negative count.
         */
        private short count;
        private boolean filled = true;
        private boolean stroked = true;

        public Series(String name) {
            this.name = name == null ? "" : name;
        }

        /** Adds the next point: its category name and its value (null for an empty cell). */
        public final void addPoint(String category, Double value) {
            // Post-increment gives each call the next index. Example: addPoint("Q1", 5.0) then
            // addPoint("Q2", null) leaves values {0=5.0}, categories {0=Q1, 1=Q2} and a count of
            // 2.
            Integer key = Integer.valueOf(count++);
            if (value != null) {
                values.put(key, value);
            }
            if (category != null) {
                categories.put(key, category);
            }
        }

        public final void setLook(boolean filled, boolean stroked) {
            this.filled = filled;
            this.stroked = stroked;
        }

        public String getName() {
            return name;
        }

        public java.util.Map getValues() {
            return values;
        }

        public java.util.Map getCategories() {
            return categories;
        }

        public short getPointCount() {
            return count;
        }

        public boolean isFilled() {
            return filled;
        }

        public boolean isStroked() {
            return stroked;
        }

        // ---- where the data comes from on the sheet (sheet-fx: ChartSeriesController) ----
        private String valuesReference;
        private String categoriesReference;
        private String nameReference;
        private final ArrayList valueSequence = new ArrayList();
        private final ArrayList categorySequence = new ArrayList();
        private final ArrayList labelSequence = new ArrayList();
        private final ArrayList xValueSequence = new ArrayList();

        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        public void setNameSource(String sheetName, CellRange range) {
            // The reference string and the cell list are both built from the same range; the label
            // sequence holds the cells of the name.
            nameReference = ReferenceUtils.toReference(sheetName, range);
            fillSequence(labelSequence, range);
        }

        public void setValues(java.util.Map values) {
            this.values.clear();
            this.values.putAll(values);
            // Replaces the map rather than merging into it, then recounts from the highest key in
            // either map. Example: value keys 0 and 4 with category key 1 give a count of 5.
            count = lastPoint();
        }

        public void setValuesSource(String sheetName, CellRange range) {
            valuesReference = ReferenceUtils.toReference(sheetName, range);
            fillSequence(valueSequence, range);
        }

        public void setCategories(java.util.Map categories) {
            this.categories.clear();
            this.categories.putAll(categories);
            // Uses the same recount as setValues, which looks at both maps, so calling the two
            // setters in either order gives the same count.
            count = lastPoint();
        }

        public void setCategoriesSource(String sheetName, CellRange range) {
            categoriesReference = ReferenceUtils.toReference(sheetName, range);
            fillSequence(categorySequence, range);
        }

        public String getValuesReference() {
            return valuesReference;
        }

        /**
         * Sets only the string; the value sequence built by setValuesSource stays as it was.
         */
        public void setValuesReference(String reference) {
            valuesReference = reference;
        }

        public String getCategoriesReference() {
            return categoriesReference;
        }

        public void setCategoriesReference(String reference) {
            categoriesReference = reference;
        }

        public ArrayList getValueSequence() {
            return valueSequence;
        }

        public ArrayList getCategorySequence() {
            return categorySequence;
        }

        public ArrayList getLabelSequence() {
            return labelSequence;
        }

        public ArrayList getXValueSequence() {
            return xValueSequence;
        }

        /** The point count takes in the highest point index that has a value or a category. */
        public void onAdded() {
            // Never lowers the count, so trailing points added by addPoint with no value and no
            // category stay counted. Example: a count of 3 with keys only up to 1 stays 3.
            count = (short) Math.max(count, lastPoint());
        }

        // one past the highest point index that has a value or a category.
        private short lastPoint() {
            // Starts at -1, so two empty maps give a count of 0.
            int last = -1;
            for (java.util.Iterator it = values.keySet().iterator(); it.hasNext();) {
                last = Math.max(last, ((Integer) it.next()).intValue());
            }
            for (java.util.Iterator it = categories.keySet().iterator(); it.hasNext();) {
                last = Math.max(last, ((Integer) it.next()).intValue());
            }
            return (short) (last + 1);
        }

        // the cells of a range, row by row.
        private static void fillSequence(ArrayList sequence, CellRange range) {
            // Clears the list first, so setting a source again replaces the old cells instead of
            // adding to them.
            sequence.clear();
            // Goes row by row with inclusive bounds. Rows 1 to 2 and columns 1 to 2 yield (1,1),
            // (1,2), (2,1), (2,2); a range whose first row is past its last row yields nothing.
            for (int r = range.firstRow; r <= range.lastRow; r++) {
                for (int c = range.firstColumn; c <= range.lastColumn; c++) {
                    sequence.add(new CellCoord(r, c, range.sheetIndex));
                }
            }
        }
    }

    /** A text of the chart. */
    public static class Text implements ChartText {
        /**
         * Final, so a title's string is fixed once it is made; setTitle replaces the whole Text
         * instead.
         */
        final String text;

        public Text(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public ChartFill getTextStyle() {
            return null;
        }

        /**
         * A null or empty text counts as not visible.
         */
        public boolean isVisible() {
            return text != null && text.length() > 0;
        }

        /**
         * Position and size are all zero: the text carries no layout of its own.
         */
        public float getX() {
            return 0;
        }

        public float getY() {
            return 0;
        }

        public float getWidth() {
            return 0;
        }

        public float getHeight() {
            return 0;
        }
    }

    /** An axis with its values' range following the values. */
    protected static class Axis implements ChartAxis {
        /**
         * Whether this is set decides label visibility and grid visibility together.
         */
        Text title;

        public boolean isEnabled() {
            return true;
        }

        public boolean isVisible() {
            return true;
        }

        public boolean isLabelVisible() {
            return title != null;
        }

        public boolean isGridVisible() {
            return title != null;
        }

        public boolean isAutoRange() {
            return true;
        }

        public ChartText getTitle() {
            // Never returns null: a missing title becomes a fresh empty Text, which reports itself
            // not visible.
            return title != null ? title : new Text("");
        }

        /**
         * Gives no fixed range, in line with isAutoRange returning true.
         */
        public ValueRange getRange() {
            return null;
        }
    }

    /** The plot area at its default place. */
    protected static class Margins implements ChartMargins {
        /**
         * Every side and size is zero and there is no fill.
         */
        public float getLeft() {
            return 0;
        }

        public float getTop() {
            return 0;
        }

        public float getWidth() {
            return 0;
        }

        public float getHeight() {
            return 0;
        }

        public ChartFill getFill() {
            return null;
        }
    }
}
