/*
 * Draws horizontal bar charts onto an Android Canvas. Category slots are laid out upward from the
 * bottom of the plot area, and each series value becomes a rectangle along the horizontal axis.
 * onDraw chooses one of two layouts. A positive overlap goes to drawBars, which tracks
 * per-category stacking edges in minValues and maxValues. Zero or negative overlap uses an inline
 * loop that moves xOrigin to the zero line and keeps a running stacked offset in prevValues. Both
 * layouts share barWidth for sizing and percentageOf for percentage stacks, and read dimensions,
 * zoom, colors and labels from the AxisRenderer base.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Map;

/**
 * Renderer for Bar Charts. 
 */
public final class BarChartRenderer extends AxisRenderer
{
    /**
     * Typed reference to the same model passed to the base class, kept so gap width, overlap,
     * stacking and percentage mode can be read.
     */
    private BarChart model;

    public BarChartRenderer(BarChart model, float zoom)
    {
        super(model, zoom);
        this.model = model;
    }

    /**
     * Divides one category slot among the series plus the gap on both sides. With a 100 px slot, 2
     * series, gap width 150 and overlap 0, the divisor is 2 + 3 - 0 = 5, giving 20 px bars. A gap
     * of 150 with a single category slot is special-cased to size + 2, so one series in a 90 px
     * slot gets 30 px.
     */
    private float barWidth(ArrayList series, int seriesCount, float categoryWidth) {
        float width = categoryWidth / (series.size() + model.getGapWidth() * 2 / 100f
                        - (model.getOverlap() / 100 * (series.size() - 1)));
        if(model.getGapWidth() == 150 && seriesCount == 1){
            width = categoryWidth / (series.size() + 2);
        }

        return width;
    }

    /**
     * Draws every series for the positive-overlap layout. In stacked mode each bar starts at the
     * far edge already reached by earlier bars of the same sign in that category, so positive and
     * negative stacks grow in opposite directions from zeroX.
     */
    private void drawBars(Canvas canvas, boolean stacked, boolean fullStacked) {
      
        ArrayList series = model.getSeries();
        if (series == null) {
            return;
        }

        // One Paint is reused for all series, and its style and color are reset at the start of
        // each series.
        Paint paint = new Paint();
        float xOrigin = this.getDimensions().left;
        // yOrigin is the bottom of the plot area; bar offsets are subtracted from it, so category
        // 0 sits lowest.
        float yOrigin = this.getDimensions().top + this.getDimensions().height;

        int pointCount = getPointCount();
        int seriesCount = getSeriesCount();
        // The loop bound and the per-category arrays use the larger of the two counts.
        seriesCount = (seriesCount > pointCount) ? seriesCount : pointCount;
        float[] prevValues = new float[seriesCount];

        // The plot height is split evenly into category slots and divided by zoom here, because
        // offsets are multiplied by zoom again when rectangles are placed. Example: a height of
        // 400 with 4 slots at zoom 1 gives 100 px per category.
        float categoryWidth = this.getDimensions().height / (seriesCount * getZoom());
        float barWidth = barWidth(series, seriesCount, categoryWidth);
        // Half of the gap-width percentage of one bar goes below the first bar of each category: a
        // gap of 150 with 20 px bars gives 15 px.
        float groupGapWidth = (model.getGapWidth() / 100f * barWidth) / 2;

        float min = (float) this.getDimensions().minValue;
        float max = (float) this.getDimensions().maxValue;

        // Compute 0 value offset.
        float zeroX = xOrigin;
        // zeroX moves right only when the axis spans zero, by the negative part's share of the
        // width: a range of -50..150 on 400 px puts zero at left + 100.
        if (this.getDimensions().minValue < 0 && this.getDimensions().maxValue > 0) {
            // Axis minimum is negative and maximum is positive
            zeroX += getDimensions().width * Math.abs(this.getDimensions().minValue)
                            / (this.getDimensions().maxValue - this.getDimensions().minValue);
        }

        //original chart width
        float maxPercent = xOrigin + this.getDimensions().width;

        //modify width according to real percentage max
        //create percentage charts according to real min/max percentage value
        if (max > 100){
           // For percentage stacks the 100 mark is pulled in from the right edge by the share
           // above 100: min 0 and max 120 on 600 px remove 100 px.
           maxPercent -= getDimensions().width * (max-100) / (max-min);
         }

        // Per category, maxValues holds the right edge of the positive stack and minValues the
        // left edge of the negative stack; both start at zeroX, so the first bar of each sign
        // begins at zero.
        float[] maxValues = new float[seriesCount];
        float[] minValues = new float[seriesCount];
        for (int i = 0; i < seriesCount; i++) {
            maxValues[i] = zeroX;
            minValues[i] = zeroX;
        }

        int seriesIndex = 0;
        for (Object seriesObject : series) {
            ChartSeries chartSeries = (ChartSeries) seriesObject;

            // The series color is compared below with the label text color, which is read only
            // when the label settings, the text style and its colors are all present.
            int yColor = getSeriesColor(seriesIndex, chartSeries, true);
            int[] fontColors = null;

            if (model.getLabelSettings() != null && model.getLabelSettings().getTextStyle() != null 
                && model.getLabelSettings().getTextStyle().getColors() != null){
               fontColors = model.getLabelSettings().getTextStyle().getColors();
             }

            // Draw only the outline when the bar color matches the label text color.
            if (fontColors != null && Color.rgb(fontColors[0], fontColors[1], fontColors[2]) == yColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(yColor);
            }

            // One rectangle is reused for every bar of this series; set and sort overwrite it each
            // time.
            RectF r = new RectF(0, 0, 0, 0);
   
            // Labels management.
            ArrayList labels = this.getLabels(chartSeries);

            // lastMin and lastMax are the range used for scaling; in percentage stacks they are
            // replaced per category by getMin and getMax.
            float lastMin = min, lastMax = max;
            for (int index = 0; index < seriesCount; index++) {
                Map yValues = chartSeries.getValues();
                
                float length = 0f;
                float lastLength = 0f;
                // direction only sets the sign of barShift below: negative for side-by-side bars,
                // positive for stacked ones.
                float direction = -1f;

                if(stacked) {
                    direction = 1f;
                }
                // Each later series ends up (1 - overlap%) of a bar from the previous one, so an
                // overlap of 100 puts every series in the same place. Stacked bars shift up by that
                // amount; unstacked bars already advance a whole bar, so they shift down by overlap%.
                float barShift = direction * seriesIndex * (stacked ? 1f - (model.getOverlap() / 100f) : model.getOverlap() / 100f) * barWidth;

                if(stacked && fullStacked) {
                    lastMax = (float) getMax(index);
                    lastMin = (float) getMin(index);              
                }

                // A category with no value in this series draws nothing and leaves the stacking
                // edges untouched; values are looked up by the boxed category index.
                if (yValues.get(index) != null) {
                    // Convert model values sequence to plot values.
                    length = (float) ((Double)yValues.get(index) - lastMin)
                                    * getDimensions().width / (getZoom() * (lastMax - lastMin));

                    // start and end are the unstacked extent; in stacked mode both are replaced
                    // from the stacking edges below.
                    float start = xOrigin;

                    // Checks model.isStacked() rather than the stacked parameter; onDraw passes
                    // that same value, so the two agree.
                    if(model.isStacked()) {
                        start += prevValues[index] * getZoom();
                    }

                    // Because length subtracts lastMin, a value equal to the axis minimum gives a
                    // zero-width bar at xOrigin.
                    float end = xOrigin + length * getZoom();

                    if(stacked){
                        if(fullStacked) {
                            // Percentage stacks use the series' share of its category times the
                            // distance from zeroX to the 100 mark: 25% of a 400 px span is 100 px.
                            length = (float) percentageOf(series, chartSeries, index) * (maxPercent - zeroX) / 100;
                        } else {
                            length = (float) ((Double)yValues.get(index)-0);
                            // Values scale by width over span without a minimum offset, except for
                            // the first series when the axis minimum is above zero. That bar
                            // subtracts the minimum, so on a 50..150 axis over 400 px a value of
                            // 60 gives 40 px instead of 240.
                            if(!(seriesIndex == 0 && lastMin > 0)) {
                                length = length * getDimensions().width / (lastMax - lastMin);
                            } else {
                                length = (length - lastMin) * getDimensions().width / (lastMax - lastMin);
                            }
                        }
                    }

                    // Stack onto the previous bars of the same sign.
                    if (stacked) {
                        if (length < 0) {
                            start = minValues[index];
                            end = minValues[index] + length;
                        } else {
                            start = maxValues[index];
                            end = maxValues[index] + length;
                        }
                    }

                    // Side-by-side bars step up by one bar width per series within the category
                    // slot.
                    if (!stacked) {
                        lastLength = seriesIndex * barWidth;
                        prevValues[index] = -lastMin * getDimensions().width / (getZoom() * lastMax);
                    }

                    float top, bottom;

                    // Both edges are distances up from yOrigin: category offset, per-series step,
                    // half gap and shift, scaled by zoom, with top adding one bar width. With 100
                    // px slots, 20 px bars, a 15 px half gap, zoom 1 and no shift, series 1 of
                    // category 2 spans 235 to 255 px above the bottom.
                    bottom = yOrigin - (getZoom() * (index * categoryWidth
                                    + lastLength
                                    + groupGapWidth
                                    + barShift));

                    top = yOrigin - ((lastLength
                                    + index * categoryWidth
                                    + barWidth
                                    + groupGapWidth
                                    + barShift) * getZoom());

                    // bottom holds the larger y yet is passed as the rectangle's top, and end lies
                    // left of start for negative bars, so sort normalizes the rectangle before
                    // drawing and label placement.
                    r.set(start, bottom, end, top);
                    r.sort();

                    // The stack edge for this bar's sign moves to its far end, so the next series
                    // in the same category continues from there.
                    if(stacked) {
                        prevValues[index] = length;
                        if (length < 0) {
                            minValues[index] = end;
                        } else {
                            maxValues[index] = end;
                        }
                    }                  

                    canvas.drawRect(r, paint);

                    // Draw the data label.
                    if (labels != null) {
                        // The label is anchored at the bar's right edge and centred vertically;
                        // labels.get(index) needs an entry for every category index that has a
                        // value.
                        PointF textPoint = new PointF(r.right, r.bottom - r.height() / (float) 2);
                        this.drawLabel(canvas, textPoint, (String)labels.get(index), 21);
                    }
                }
            }
            // seriesIndex advances for every series, including ones with no values, so colors and
            // shifts stay tied to series position.
            seriesIndex++;
        }
    }
    
    /**
     Returns percentage for given value based on stacked chart's total value for this category
     	@param categoryIndex, for which we should get the percentage according to the total
    */
    @Override
    public final double percentageOf(ArrayList series, ChartSeries targetSeries, int categoryIndex) {
    	// targetValue keeps its sign while the total sums magnitudes, so shares in mixed-sign
    	// categories can be negative: values 30 and -10 give 75 and -25.
    	double targetValue = 0;
    	double categoryTotal = 0;
        for (Object seriesObject : series) {
            ChartSeries chartSeries = (ChartSeries) seriesObject;
            // A series with no value in this category is skipped, so it adds nothing to the total;
            // if it is the target, the result is 0.
            Object value = chartSeries.getValues().get(Integer.valueOf(categoryIndex));
            if (value == null)
                continue;
        	// The target is matched by reference, not by equals.
        	if (targetSeries == chartSeries)
        	    targetValue =(Double)value;
            // Sum the absolute values of all series in this category.
        	categoryTotal += Math.abs((Double)value);
        }
        // A category whose values are all missing or zero yields 0 rather than dividing by zero.
        return categoryTotal == 0 ? 0 : targetValue*100/categoryTotal;
    }
    
    /**
     * Positive overlap goes to drawBars. Zero or negative overlap is drawn inline, where bars
     * start from a shifted xOrigin and series are stepped by seriesMult.
     */
    @Override
    protected final void onDraw(Canvas canvas) {

        if(model.getOverlap()>0) {
           drawBars(canvas, model.isStacked(), model.isPercentage());
        }else {
            boolean stacked = model.isStacked();
            boolean fullStacked = model.isPercentage();

            ArrayList series = model.getSeries();

            Paint paint = new Paint();
            float xOrigin = getDimensions().left;
            float yOrigin = getDimensions().top + getDimensions().height;

            int pointCount = getPointCount();
            int seriesCount = getSeriesCount();
            seriesCount = (seriesCount > pointCount) ? seriesCount : pointCount;
            float[] prevValues = new float[seriesCount];

            float categoryWidth = getDimensions().height / (seriesCount * this.getZoom());
            float barWidth = barWidth(series, seriesCount, categoryWidth);

            float groupGapWidth = (model.getGapWidth() / 100f * barWidth) / 2;

            double min = getDimensions().minValue;
            // Here max holds the span of the axis rather than its maximum, so scaling divides by
            // it directly: an axis of -50..150 gives 200.
            double max = getDimensions().maxValue - min;

            // Here xOrigin itself moves to the zero line, so unstacked bars and the first stacked
            // bar start at zero.
            if (getDimensions().minValue < 0 && getDimensions().maxValue > 0) {
                // Axis minimum is negative and maximum is positive
                xOrigin += getDimensions().width
                    * Math.abs(getDimensions().minValue) / (getDimensions().maxValue - getDimensions().minValue);
            }

            int seriesIndex = 0;
            for (Object seriesObject : series) {
                ChartSeries chartSeries = (ChartSeries) seriesObject;

                int yColor = getSeriesColor(seriesIndex, chartSeries, true);
                int[] fontColors = null;

                if(model.getLabelSettings() != null && model.getLabelSettings().getTextStyle() != null 
                    && model.getLabelSettings().getTextStyle().getColors() != null ){
                   fontColors = model.getLabelSettings().getTextStyle().getColors();
                 }

                // Draw only the outline when the bar color matches the label text color.
                if (fontColors != null && Color.rgb(fontColors[0], fontColors[1], fontColors[2]) == yColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(yColor);
                }

                RectF r = new RectF(0, 0, 0, 0);

                // Labels management.
                ArrayList labels = getLabels(chartSeries);

                for (int index = 0; index < seriesCount; index++) {
                    Map yValues = chartSeries.getValues();
            
                    float length = 0f;
                    float lastLength = 0f;

                    // With overlap exactly 0, series are one bar width apart; with negative
                    // overlap the half gap is added to each step.
                    float seriesMult = (model.getOverlap() == 0) ? barWidth : barWidth + groupGapWidth;

                    // Overlap is at most zero on this path, so the shift is zero or negative and
                    // moves later series down.
                    float barShift = seriesIndex * (model.getOverlap() / 100f) * barWidth;

                    if(stacked && fullStacked) {
                        // Percentage stacks replace the span with getMax for the category, while
                        // min stays the axis minimum.
                        max = getMax(index);
                    }

                    if (yValues.get(index) != null) {
                        // Convert model values sequence to plot values.
                        length = (float) (((Double) yValues.get(index) - min)
                            * getDimensions().width / (getZoom() * max));

                        float start = xOrigin;
                        lastLength = 0;

                        if (!stacked) {
                            lastLength = seriesIndex * seriesMult;
                            prevValues[index] = (float) (- min * getDimensions().width / (getZoom() * max));
                        }

                        // This replaces the length computed above. It is the value times the width
                        // divided by the span, unzoomed, so a negative value grows leftward from
                        // its start.
                        length = (float) ((Double)yValues.get(index) * getDimensions().width / max);

                        if(model.isStacked()) {
                            // In stacked mode each bar starts where earlier series in this
                            // category ended, scaled by zoom; positive and negative values share
                            // one running total.
                            start += prevValues[index] * getZoom();
                        }

                        // left is start + length and right is start; for non-negative lengths they
                        // are swapped, so the bar runs rightward from start.
                        float left = start + length;
                        float right = start;

                        // Positive bars run from the start point to the value.
                        if (!(length < 0)) {
                            float tmp = left;
                            left = right;
                            right = tmp;
                        }

                        /**
                         * left, top, right, bottom
                         */
                        float top, bottom;

                        // Vertical placement follows the same sum as drawBars: category offset,
                        // series step, half gap and shift, with top adding one bar width.
                        top = yOrigin - (getZoom()
                                        * (index * categoryWidth
                                            + lastLength
                                            + barWidth
                                            + groupGapWidth
                                            + barShift));

                        bottom = yOrigin - (getZoom()
                                        * (index * categoryWidth
                                            + lastLength
                                            + groupGapWidth
                                            + barShift));

                        r.set(left, top, right, bottom);
                        r.sort();

                        if (stacked) {
                            // The running offset adds the signed, unzoomed length, so a negative
                            // bar pulls the next stacked bar's start to the left.
                            prevValues[index] += length;
                        }

                        canvas.drawRect(r, paint);

                        // Draw the data label.
                        if (labels != null) {
                            // The label sits at the bar's right edge, vertically centred, and is
                            // looked up by category index.
                            PointF textPoint = new PointF(r.right, r.bottom - r.height() / (float) 2);
                            this.drawLabel(canvas, textPoint, (String)labels.get(index), 21);
                        }
                    }
                }
                seriesIndex++;
            }
        }
    }

}
