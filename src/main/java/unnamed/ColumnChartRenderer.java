/*
 * Draws vertical column charts: categories run left to right across the plot width, and values
 * rise from the bottom or from the zero line. onDraw sizes columns from gap width and overlap,
 * then computes a rectangle for each series and category, stacking onto per-category top and
 * bottom edges when the model is stacked. Each series' labels and label anchor points are cached
 * by series index on the first draw and reused on later draws until onRefresh clears them.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  Renderer for Column Charts.
 */
public final class ColumnChartRenderer extends AxisRenderer
{
    private ColumnChartModel model;
    /**
     * Maps series index to the label list from getLabels, filled lazily in onDraw.
     */
    private LinkedHashMap seriesLabels;
    /**
     * Maps series index to one label anchor per category slot, with null where the series has no
     * value.
     */
    private LinkedHashMap labelPoints;

    public ColumnChartRenderer(ColumnChartModel model, float zoom)
    {
        super(model, zoom);
        this.model = model;
        
        this.seriesLabels = new LinkedHashMap();
        this.labelPoints = new LinkedHashMap();
    }
    

    /**
     * Empties both caches, so the next onDraw recomputes labels and anchor points from the current
     * layout.
     */
    @Override
    public final void onRefresh(){
       if (seriesLabels != null){
          this.seriesLabels.clear();
        }
       if (labelPoints != null){
          this.labelPoints.clear();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        boolean stacked = this.model.isStacked();
        boolean fullStacked = this.model.isPercentage();

        ArrayList series = this.model.getSeries();

        Paint paint = new Paint();
        float xOrigin = this.getDimensions().left;
        float yOrigin = this.getDimensions().top + this.getDimensions().height;

        int pointCount = getPointCount();
        int seriesCount = getSeriesCount();
        seriesCount = (seriesCount > pointCount)
                        ? seriesCount
                        : pointCount;
        float[] prevValues = new float[seriesCount];

        float categoryWidth = this.getDimensions().width / (seriesCount * this.getZoom());
        // Uses the same divisor as BarChartRenderer.barWidth: a 100 px slot with 2 series, gap 150
        // and overlap 0 gives 20 px.
        float barWidth = (categoryWidth
                        / (series.size() + this.model.getGapWidth() * 2 / 100f
                                        - (this.model.getOverlap() / 100 * (series.size() - 1))));

        if(this.model.getGapWidth() == 150 && seriesCount == 1) {
            barWidth = categoryWidth / (series.size() + 2);
        }

        float seriesShift;

        // Negative overlap gives a positive seriesShift: overlap -50 with 20 px columns gives 20 /
        // (1 - 1 / -0.5) = 20 / 3, about 6.67 px. Positive overlap gives a negative shift, so
        // overlap 50 gives -10 px.
        if(this.model.getOverlap() < 0){
           seriesShift =  barWidth / (1-(1f / (model.getOverlap() / 100f)));
        }else {
           seriesShift = - (this.model.getOverlap() / 100f * barWidth);
        }

        // With a positive shift each column narrows to barWidth minus the shift, so the step
        // between series, seriesMult + seriesShift, stays one barWidth.
        float seriesMult = (seriesShift > 0)?barWidth - seriesShift: barWidth;
        // Centres the group in its slot: the group spans barWidth plus one step per later series.
        // For a 100 px slot with 2 series of 20 px and overlap 0, this gives (100 - 40) / 2 = 30.
        float groupGapWidth = (categoryWidth - (barWidth + (seriesMult + seriesShift) * (series.size() - 1))) / 2;

        float min = (float) this.getDimensions().minValue;
        float max = (float) this.getDimensions().maxValue;

        // Compute 0 value offset.
        float zeroY = yOrigin;
        // zeroY moves up by the negative part's share of the height: an axis of -50..150 over 400
        // px puts zero 100 px above the bottom.
        if (this.getDimensions().minValue < 0 && this.getDimensions().maxValue > 0) {
            // Axis minimum is negative and maximum is positive
            zeroY -= getDimensions().height * Math.abs(this.getDimensions().minValue)
                            / (this.getDimensions().maxValue - this.getDimensions().minValue);
        }

        //original chart height
        float maxPercent = yOrigin - this.getDimensions().height;
        //modify height according to real percentage max        
        if (max > 100){
            // maxPercent, the y used for the 100 mark in percentage stacks, starts at the plot top
            // and is offset by the share above 100 when the axis max exceeds it.
            maxPercent -= getDimensions().height * (max-100) / (max-min);
         }

        // Per category, maxValues holds the upper edge of the positive stack and minValues the
        // lower edge of the negative stack; both start at zeroY.
        float[] maxValues = new float[seriesCount];
        float[] minValues = new float[seriesCount];

        for(int i = 0; i < seriesCount; i++) {
            maxValues[i] = zeroY;
            minValues[i] = zeroY;
        }

        int seriesIndex = 0;
        for (Object seriesObject : series) {
            ChartSeries chartSeries = (ChartSeries) seriesObject;

            int yColor = this.getSeriesColor(seriesIndex, chartSeries, true);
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

            RectF r = new RectF(0, 0, 0, 0);

            // Labels management.
            ArrayList labels = (ArrayList) seriesLabels.get(seriesIndex);
            // getLabels runs only when no labels are cached for this series index.
            if (labels == null){
               labels = this.getLabels(chartSeries);
               seriesLabels.put(seriesIndex, labels);
             }

            ArrayList seriesPoints = (ArrayList) this.labelPoints.get(seriesIndex);
            boolean newList = false;
            // newList is true only on the first draw for a series after creation or onRefresh;
            // anchor points are then recorded, and on later draws the recorded ones are reused.
            if(seriesPoints == null) {
                seriesPoints = new ArrayList();
                newList = true;
            }

            float lastMin = min, lastMax = max;

            for (int index = 0; index < seriesCount; index++) {
                Map yValues = chartSeries.getValues();

                float length = 0f;

                // Percentage stacks scale each category by its own getMin and getMax.
                if(stacked && fullStacked) {
                    lastMax = (float) getMax(index);
                    lastMin = (float) getMin(index);              
                }

                if (yValues.get(index) != null) {
                    // Convert model values sequence to plot values.
                    length = (float) ((Double)yValues.get(index) - 0) * getDimensions().height / (lastMax - lastMin);

                    if(stacked){
                        if(fullStacked) {
                            // Percentage stacks use the series' share times the distance from
                            // zeroY to maxPercent: 25% of 300 px gives 75 px.
                            length = (float) percentageOf(series, chartSeries, index) * (zeroY - maxPercent) / 100;
                        } else {
                           length = (float) ((Double)yValues.get(index)-0);
                           length = length * getDimensions().height / (lastMax - lastMin);
                        }
                    }

                    float fin = 0, top;

                    // Shift drawing origin point for negative values.
                    if (stacked) {
                        // Screen y grows downward, so top = edge - length lies above the stack
                        // edge for positive values and below it for negative ones.
                        if (length < 0) {
                            fin = minValues[index];
                            top = minValues[index] - length;
                        } else {
                            fin = maxValues[index];
                            top = maxValues[index] - length;
                        }
                    } else {
                        // Unstacked columns rise from zeroY by length, or drop below it when the
                        // value is negative.
                        top = zeroY - length;
                        fin = zeroY;
                    }

                    if(!stacked) {
                        prevValues[index] = - lastMin * getDimensions().height / ( getZoom() * lastMax);
                    }

                    // x runs from the category offset plus one step per series plus the group gap,
                    // all zoomed, and the column is seriesMult wide. With 100 px slots, 20 px
                    // columns and a 30 px gap, series 1 of category 2 spans 250 to 270 at zoom 1.
                    r.set(xOrigin + (getZoom() * (index * categoryWidth + seriesIndex * seriesMult + groupGapWidth + seriesIndex * seriesShift)),
                                    top,
                                    xOrigin + (getZoom() * (index * categoryWidth + seriesIndex * seriesMult + groupGapWidth + seriesIndex * seriesShift + seriesMult)),
                                    fin);

                    // Negative columns have top below fin, so sort swaps them into a valid
                    // rectangle.
                    r.sort();

                    // The stack edge for this column's sign moves to its far end, so the next
                    // series in this category starts there.
                    if (stacked) {
                        prevValues[index] = length;

                        if (length < 0) {
                            minValues[index] = top;
                        } else {
                            maxValues[index] = top;
                        }
                    }

                    canvas.drawRect(r, paint);

                    PointF textPoint;
                    if(newList) {
                        // The anchor is the top centre of the sorted rectangle, which for a
                        // negative unstacked column is the zero line.
                        textPoint = new PointF(r.left + r.width() / 2, r.top);
                        seriesPoints.add(textPoint);
                    }else {
                        // Cached points are looked up by category index. Missing values keep a
                        // placeholder in the list, so the indexes stay aligned.
                        textPoint = (PointF) seriesPoints.get(index);
                    }

                    // Draw the data label.
                    if (labels != null && index >=0 && index < labels.size()) {
                        // A label is drawn only when the label list has an entry at this category
                        // index.
                        this.drawLabel(canvas, textPoint, (String)labels.get(index), 1);
                    }
                } else if (newList) {
                    seriesPoints.add(null);
                }
            }
            if(newList) {
                // On a first draw the list is stored only after all categories are processed, so
                // it holds exactly one entry per category slot.
                labelPoints.put(seriesIndex, seriesPoints);
            }
            seriesIndex++;
        }
    }
}
