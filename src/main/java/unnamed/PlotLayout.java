/*
 * Computes the pixel geometry of a chart at a given zoom: the plot rectangle, the rectangle of its
 * title or legend element, axis label strings, and the coordinates of ticks, labels and grid
 * lines. All the work happens in the constructor. It scales the model's size and margin fractions,
 * trims the plot for a visible title, grid and value-axis labels, and then moves the plot and the
 * legend area according to the legend position. It next builds label arrays from series data and
 * axis ranges through one shared range-rounding routine, and only then derives position arrays
 * from those label counts and the final plot bounds. Results are left in package and public fields
 * for callers to read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.xssf.usermodel.chart.XPOIChartLegend;

public final class PlotLayout {
    
    
    /**
     * Space between the plot and the legend area; layoutLegend sets it to a tenth of the plot
     * height, and the top and bottom legend placements use it.
     */
    float gapHeight;
    
    public float plotWidth;
    public float plotHeight;
    /**
     * Horizontal distance between neighbouring tick positions, set by computeTickPositions.
     */
    float tickStep;
    /**
     * Vertical distance between label positions; computeXPositions sets it, and computeYPositions
     * overwrites it when it runs.
     */
    float labelStep;
    
    /**
     * Rounded axis bounds that computeLabels produces only for pie and doughnut charts; other
     * chart types leave them untouched.
     */
    public float minValue;
    public float maxValue;
    /**
     * Rounded lower and upper bounds of the value axis, which computeValueLabels copies back from
     * computeAxisLabels.
     */
    public float minBound;
    public float maxBound;
    
    /**
     * Copies of the plot's left edge and width, taken by layoutLegend.
     */
    private float originX;
    private float originY;
    
    /**
     * Number of series, filled only when the chart has zone data.
     */
    private int seriesCount = 0;
    ChartModel2 chart;
    
    /**
     * Chart size in pixels at the requested zoom; every margin fraction and legend offset is
     * multiplied by these.
     */
    float scaleWidth;
    float scaleHeight;
    
    /**
     * Legend anchor and spacing, first derived from the plot bounds and later reset by the left
     * and right legend placements; a positive legendX makes those placements leave legendGap
     * before the plot.
     */
    float legendX;
    float legendY;
    float legendGap;
    float bottomHeight;
    
    /**
     * Rectangle of the chart's layout element, which is either a title or a legend, in pixels.
     */
    float areaX;
    float areaY;
    float areaHeight;
    float areaWidth;
    
    
    /**
     * Label strings for the horizontal axis, the vertical axis and the secondary value axis; for
     * bar charts the first two hold swapped content.
     */
    String categoryLabels[];
    String secondaryLabels[];
    String valueLabels[];
    /**
     * Horizontal tick coordinates, spaced evenly from plotX across plotWidth.
     */
    float tickPositions[];
    /**
     * Vertical label coordinates counted upward from the plot bottom, one per secondary label (one
     * more when axes are swapped); yPositions does the same for valueLabels.
     */
    float xPositions[];
    float yPositions[];
    private float[] gridPositions;
    float fontSize;

    public float plotY;
    /**
     * Bottom of the plot; the bottom legend placement shifts it by the same amount it moves plotY.
     */
    float bottomEdge;
    public float plotX;

    
	/**
	 * Fields are filled in a fixed order: plot bounds, legend placement, labels, then positions.
	 * This order matters because the position methods size their arrays from the label arrays and
	 * read the final plotX, plotY, plotWidth and plotHeight.
	 */
	public PlotLayout(ChartModel2 chartModel, float zoom)
    {
		this.chart = chartModel;
		
		DimensionHolder holder = new DimensionHolder(chartModel);
		
		this.scaleWidth = holder.getWidth() * zoom - 1.0F;
		this.scaleHeight = holder.getHeight() * zoom - 1.0F;
		
		float scaleWidth = this.scaleWidth;
		float scaleHeight = this.scaleHeight;
		
		ChartMargins chartMargins = chartModel.getMargins();
		float left;
		float top;
		float width;
		float height;
		// Margins are stored as fractions of the chart size; a zero fraction means unset and is
		// replaced by a default fraction below.
		left = chartMargins.getLeft() * scaleWidth;
		top = chartMargins.getTop() * scaleHeight;
		width = chartMargins.getWidth() * scaleWidth;
		height = chartMargins.getHeight() * scaleHeight;
		
		// 0값은 기본값으로
		if (left == 0.0F) left = 0.10721268F * scaleWidth;
		if (top == 0.0F) top = 0.072423F * scaleHeight;
		if (width == 0.0F) width = 0.6920091F * scaleWidth;
		if (height == 0.0F) height = 0.816156F * scaleHeight;
		
		// A visible title takes a fixed share of the plot height off the top, so the plot shrinks
		// and moves down by the same amount.
		if (isTitleShow()) {
			float titleHeight = 0.17412935F * height;
			height -= titleHeight;
			top += titleHeight;
		}
		
		if (isGridShow()) {
			height -= 0.12437811F * height;
		}
		
		// Visible value-axis labels take room on the left: the plot starts further right and
		// narrows by the same width.
		if (isLabelShow()) { // labels
			float labelWidth = 0.07643312F * width;
			left += labelWidth;
			width -= labelWidth;
		}
		
		// Offset charts also lose a width equal to the left margin.
		if (chartModel.isOffset()) {
			width -= left;
		}
		
        setPlotBounds(left, top, width, height);
        
        // The legend anchor starts a tenth of the plot width to the left of the plot. If that
        // lands at or below zero, the right placement later puts the plot at the outer margin with
        // no gap.
        legendX = left - 0.1F * width;
        legendY = top;
		legendGap = 0.1F * width;
        bottomHeight = height;

        // Called before xPositions is built, so its scan loop sees null and bottomEdge becomes top
        // plus height.
        layoutLegend(left, top, width, height);

        ChartElement chartElement = chartModel.getLayoutElement();
        float startX = plotX;
        float startWidth = plotWidth;
        // Labelled block so that a legend with a fully specified rectangle can leave through break
        // layout and keep its explicit position.
        layout:
        {
	        if(chartElement instanceof ChartTitle) {
	            ChartTitle chartTitle = (ChartTitle)chartElement;
	            // Title layout values are scaled as if 4000 units span the whole chart; a value of
	            // 2000 in an 800-pixel-wide chart gives 800 / 4000 * 2000 = 400.
	            areaX = (scaleWidth / 4000F) * chartTitle.getLayoutX();
	            areaY = (scaleHeight / 4000F) * chartTitle.getLayoutY();
	            areaHeight = (scaleHeight / 4000F) * chartTitle.getLayoutHeight();
	            areaWidth = chartTitle.getLayoutWidth() * (scaleWidth / 4000F);
	        } else
	        if(chartElement instanceof XPOIChartLegend){
	        	if (this.chart.isOffset()){
	        		
	        	}
	        	
	        	XPOIChartLegend chartLegend = (XPOIChartLegend)chartElement;
	            String layout;
	            if(chartElement != null && chartLegend.getPosition() != null)
	            {
	                // Legend coordinates are fractions of the chart size; the legend stays where
	                // it is only when all four come out non-zero.
	                areaX = chartElement.getX() * scaleWidth;
	                areaY = chartElement.getY() * scaleHeight;
	                areaHeight = chartElement.getHeight() * scaleHeight;
	                areaWidth = chartElement.getWidth() * scaleWidth;
	                // 위치가 모두 지정되어 있으면 그대로 사용
	                if(areaX != 0.0F && areaY != 0.0F && areaHeight != 0.0F && areaWidth != 0.0F)
	                	break layout;
	                // Otherwise the position attribute decides the placement; a legend without a
	                // position falls through to the right-hand branch with an empty string.
	                layout = chartLegend.getPosition().getAttribute("val");
	            } else
	            {
	            	layout = "";
	            }
	            
	            if(layout.equals(XPOIChartLegend.TOP))
	            {
	                // Top legend: it spans the plot width and starts 3% below the chart top, and
	                // the plot is pushed down to sit 3% below it. Without an explicit height, the
	                // legend gets whatever remains after the plot, the gap and 9% of margin.
	                areaWidth = plotWidth;
	                areaX = plotX;
	                areaY = 0.03F * scaleHeight;
	                if(areaHeight == 0.0F)
	                	areaHeight = scaleHeight - plotHeight - gapHeight - 0.089999996F * scaleHeight;
	                plotY = areaHeight + areaY + 0.03F * scaleHeight;
	                bottomEdge = plotY + plotHeight; 
	            } else
	            if(layout.equals(XPOIChartLegend.BOTTOM))
	            {
	                // Bottom legend: the plot moves up to 3% from the top, or further by 16 pixels
	                // plus another 3% when a title shows. bottomEdge follows by the same shift so
	                // the plot keeps its height, and the legend starts gapHeight below it.
	                areaWidth = plotWidth;
	                areaX = plotX;
	                float oldPlotY = plotY;
	                plotY = 0.03F * scaleHeight;
	                if (isTitleShow()) {
	                	plotY = plotY + 16.0F + 0.03F * scaleHeight;
	                }
	                bottomEdge = bottomEdge - oldPlotY + plotY;
	                areaY = bottomEdge + gapHeight;
	                if(areaHeight == 0.0F)
	                	areaHeight = scaleHeight - plotHeight - gapHeight - 0.089999996F * scaleHeight;
	            } else
	            if(layout.equals(XPOIChartLegend.LEFT))
	            {
	                // 범례가 왼쪽
	                if(areaHeight == 0.0F)
	                	areaHeight = 0.5F * scaleHeight;
	                // Left legend: vertically centred and half the chart height by default; the
	                // plot is moved to its right by 3% plus legendGap.
	                areaY = (scaleHeight - areaHeight) / 2.0F;
	                areaX = 0.03F * scaleWidth;
	            	areaWidth = scaleWidth - plotWidth - (legendX > 0.0F ? legendGap : 0.0F) - 0.089999996F * scaleWidth;
	                legendX = areaX + areaWidth + 0.03F * scaleWidth;
	                plotX = legendX + legendGap;
	            } else
	            {
					// 범례가 오른쪽
	                if (legendX > 0.0F) {
	                	// Right legend, also used for unknown or missing positions: the plot
	                	// starts at 3% of the width, after legendGap when legendX was positive,
	                	// and the legend begins 3% past the plot's right edge.
	                	legendX = 0.03F * scaleWidth;
	                	plotX = legendX + legendGap;
	                } else {
	                	plotX = 0.03F * scaleWidth;
	                }
	                areaX = plotX + plotWidth + 0.03F * scaleWidth;
	                // Offset charts push the legend one more plot width to the right.
	                if (this.chart.isOffset()) {
	                	areaX += plotWidth;
	                }
					if(areaHeight == 0.0F)
						areaHeight = 0.5F * scaleHeight;
					areaY = (scaleHeight - areaHeight) / 2.0F;
	            	// Legend width is what remains after the plot, the gap and 9% of margins; for
	            	// example a width of 1000 with plot 600 and gap 60 gives 1000 - 600 - 60 - 90
	            	// = 250.
	            	areaWidth = scaleWidth - plotWidth - (legendX > 0.0F ? legendGap : 0.0F) - 0.089999996F * scaleWidth;
	                
	                // When that remainder is negative for category, doughnut and line charts, the
	                // legend sits flush against the plot and is sized from the remaining width
	                // minus a 3% margin and 10 pixels.
	                if ((this.chart instanceof CategoryChart 
	                		|| this.chart instanceof DoughnutChartModel
	                		|| this.chart instanceof LineChart) && areaWidth < 0.0F) {
	                	areaWidth = scaleWidth - plotWidth - 0.03F * scaleWidth - 10.0F;
	                	areaX = plotX + plotWidth;
	                }
	            }
	        }
        }
            
        if (chart.getZoneData() != null) {
            seriesCount = chart.getSeries().size();
        }
        // Bar charts other than column models swap axes: value labels go on the horizontal axis
        // and category names on the vertical one.
        boolean swapAxes = (chart instanceof BarChart && !(chart instanceof ColumnChartModel));
        if (!swapAxes) {
        	categoryLabels = computeLabels();	// x축의 label들
            ChartAxis chartAxis = chart.getValueAxis();	// y축의 label들
            if (chartAxis != null)
            	secondaryLabels = computeValueLabels(chartAxis.getRange());
            
            // Secondary-axis labels are built only when zone data and a secondary axis both exist,
            // from the zone data's own extremes; an axis without a range passes zeros, so all
            // three values are computed.
            if (chart.getZoneData() != null && chart.getSecondaryAxis() != null) {
            	ValueRange valueRange = chart.getSecondaryAxis().getRange();
            	float[] ranges = {0, 0, 0};
            	if (valueRange != null) {
                	ranges[0] = (float)valueRange.getMin();
                	ranges[1] = (float)valueRange.getMax();
                	ranges[2] = (float)valueRange.getStep();
            	}
            	
            	boolean bAddPercent = this.chart.getZoneData() instanceof PercentChart 
            						&& ((PercentChart)this.chart.getZoneData()).isStacked()
            						&& ((PercentChart)this.chart.getZoneData()).isPercent();
            	float min = (float) minValueOf(this.chart.getZoneData());
            	float max = (float) maxValueOf(this.chart.getZoneData());
            	valueLabels = computeAxisLabels(min, max, ranges, bAddPercent);
            }
        }
        else
        {
            // 막대형은 축이 뒤바뀜
        	secondaryLabels = computeLabels(); // y축 data
        	categoryLabels = computeValueLabels(chart.getValueAxis() != null ? chart.getValueAxis().getRange() : null); 
        }
        
		// Positions must come after the labels, since each array's size is derived from a label
		// count.
		tickPositions = computeTickPositions(swapAxes);
		xPositions = computeXPositions(swapAxes);
		// yPositions stays null without zone data; with zone data but no secondary axis it becomes
		// an empty array.
		if(chart.getZoneData() != null)
			yPositions = computeYPositions(swapAxes);
		gridPositions = computeGridPositions();
		fontSize = 1.681529F * zoom;
    }
    
	private double minSeriesValue()
	{
		// Smallest category name of the first series that parses as a number; names that do not
		// parse are skipped, and Double.MAX_VALUE is returned when none do.
		double result = Double.MAX_VALUE;
		ArrayList arraylist = chart.getSeries();
		if(arraylist != null && arraylist.size() > 0)
		{
			Map map = ((ChartSeries)arraylist.get(0)).getCategories();
			if(map != null)
			{
				Iterator iterator = map.values().iterator();
				do {
		             if(!iterator.hasNext())
		                 break;
		             String value = (String)iterator.next();
		             try
		             {
		            	 double value2 = Double.parseDouble(value);
		            	 result = value2 < result ? value2 : result;
		             }
		             catch(Exception ignored) { }
	         	} while(true);
			}
		}
		return result;
	}

    private double minValueOf(ChartModel2 zoneData)
    {
		// Lowest value to plot: for stacked percent-chart data, the lowest stacked total from
		// computeRanges; otherwise the smallest value across all series maps, or 0 when no series
		// has values.
		double nRet;
		
		if (zoneData instanceof PercentChart && ((PercentChart)zoneData).isStacked())
		{
			boolean bAreaChart = chart instanceof AreaChart || chart instanceof AreaChartModel;
			double[] aData = computeRanges(((PercentChart)zoneData).isPercent(), bAreaChart);
			nRet = aData[1];
		}
		else
		{			
			nRet = Double.MAX_VALUE;
			Iterator iterSeries = zoneData.getSeries().iterator();
	        do
	        {
	            if(!iterSeries.hasNext())
	                break;
	            ChartSeries chartSerie = (ChartSeries)iterSeries.next();
	            Map map = chartSerie.getValues();
	            if(map.size() > 0)
	            {
	                Double min = (Double)Collections.min(map.values());
	                if(min != null && min < nRet)
	                    nRet = min;
	            }
	        } while(true);
			
        	// Nothing lowered the start value, so no series had values; fall back to zero.
        	if (!(nRet < Double.MAX_VALUE))
        	{
        		nRet =  0;
        	}
		}

		return nRet;
    }
    
    // 누적 합계의 최대/최소값: [0] 최대, [1] 최소
    private double[] computeRanges(boolean isPercent, boolean isAreaChart)
    {
        // For each category, runs a cumulative sum over the series in order. For area charts it
        // tracks the highest and lowest running total; for other charts it tracks the separate
        // sums of positive and negative values. With values 3 and -1 the running totals are 3 then
        // 2, so the stack range is 2..3 while the sums are 3 and -1. In percent mode each result
        // is divided by the absolute total, here 4, giving 75 and -25.
        double nRet[] = {
            Double.MIN_VALUE, Double.MAX_VALUE
        };
        int count = getCategoryCount();
        double positiveSums[] = new double[count];
        double negativeSums[] = new double[count];
        double minStacks[] = new double[count];
        double maxStacks[] = new double[count];
        ArrayList arraylist = chart.getSeries();
        for(int i = 0; i < count; i++)
        {
            double sum = 0.0D;
            for(int j = 0; j < arraylist.size(); j++)
            {
                ChartSeries chartSerie = (ChartSeries)arraylist.get(j);
                Map map = chartSerie.getValues();
                // Series shorter than the category count, or with a null value at this index, are
                // skipped for this category.
                if(map != null && i < map.size() && chartSerie.getValues().get(i) != null)
                {
                    double value = ((Double) chartSerie.getValues().get(i)).doubleValue();
                    sum += value;
                    if(j == 0)
                        maxStacks[i] = minStacks[i] = sum;
                	else
                	{
                		if(maxStacks[i] < sum)
                			maxStacks[i] = sum;
                		if(minStacks[i] > sum)
                			minStacks[i] = sum;
                	}
                	if(value > 0.0D)
                		positiveSums[i] += value;
                	if(value < 0.0D)
                		negativeSums[i] += value;
                }
            }

            if(isPercent)
            {
                double total = positiveSums[i] - negativeSums[i];
                if(!isAreaChart)
                {
               		positiveSums[i] = (positiveSums[i] * 100D) / total;
                	negativeSums[i] = (negativeSums[i] * 100D) / total;
                } else
                {
                	// Area percent stacks are clamped so the top is at least 0 and the bottom at
                	// most 0, keeping zero inside the range.
                	maxStacks[i] = (maxStacks[i] * 100D) / total;
                	if(maxStacks[i] < 0.0D)
                		maxStacks[i] = 0.0D;
                	minStacks[i] = (minStacks[i] * 100D) / total;
                	if(minStacks[i] > 0.0D)
                		minStacks[i] = 0.0D;
                }
            }
        }

        // Reduces the per-category results to the overall maximum in [0] and the minimum in [1].
        for(int i = 0; i < count; i++)
        {
            if(isAreaChart)
            {
                if(maxStacks[i] > nRet[0])
                    nRet[0] = maxStacks[i];
                if(minStacks[i] < nRet[1])
                    nRet[1] = minStacks[i];
            } else
            {
                if(positiveSums[i] > nRet[0])
                    nRet[0] = positiveSums[i];
                if(negativeSums[i] < nRet[1])
                    nRet[1] = negativeSums[i];
            }
        }

        return nRet;
    }
    
	private float[] computeGridPositions()
	{
		// Places one grid coordinate per gap between categories, at plotX plus half the plot width
		// plus i steps; 3 categories over a 200-wide plot at x 50 give 150 and 250. With no
		// categories, a single line marks the plot centre.
		int nCategoryCount = getCategoryCount();
		float nRet[];
		if(nCategoryCount > 0)
		{
			// With a single category lineCount is 0, so the array is empty and the division by zero is
			// never used.
			int lineCount = nCategoryCount - 1;
			nRet = new float[lineCount];
			float step = plotWidth / (float)lineCount;
			float halfWidth = plotWidth /2.0F;
			for(int i = 0; i < lineCount; i++)
				nRet[i] = plotX + (float)i * step + halfWidth;

		} else
		{
			nRet = (new float[] {
				plotWidth / 2.0F + plotX
			});
		}
		
		return nRet;
	}
	
	private float[] computeTickPositions(boolean bRotate)
	{
		int tickCount;
		// Area, pie, doughnut and swapped-axis charts get one tick per label; others get one more,
		// so the ticks bound each category slot. For 4 labels on a column chart over a 400-wide
		// plot this gives 5 ticks with step 100, at plotX + 0 through plotX + 400.
		if((chart instanceof AreaChartModel) || (chart instanceof PieChart) || (chart instanceof DoughnutChart) || bRotate)
			tickCount = categoryLabels.length;
		else
			tickCount = 1 + categoryLabels.length;
		
		float positions[] = new float[tickCount];
		tickStep = plotWidth / (float)(tickCount - 1);
		for(int i = 0; i < tickCount; i++)
			positions[i] = plotX + tickStep * (float)i;

		
		return positions;
	}

	private String[] computeLabels()
	{
		// Non-pie charts take names from the first series whose category map has the largest size,
		// keyed by Integer index. When no series has any categories the labels are numbered from
		// 1, and missing names become empty strings. Pie and doughnut charts instead get a numeric
		// scale built from numeric category names, with its rounded bounds stored in minValue and
		// maxValue.
		String labels[];
        
		if(!(chart instanceof PieChart) && !(chart instanceof DoughnutChart))
        {
        	// 항목 수가 가장 많은 계열의 항목 이름을 사용
        	Map names = null;
        	if(chart != null)
        	{
                ArrayList seriesList = chart.getSeries();
                if(seriesList != null)
                {
                    Iterator iterator = seriesList.iterator();
                    while(iterator.hasNext())
                    {
                        Map categories = ((ChartSeries)iterator.next()).getCategories();
                        if(categories != null && categories.size() == getMaxPointCount())
                        {
                            names = categories;
                            break;
                        }
                    }
                }
        	}
        	
        	int categoryCount = getCategoryCount();
        	labels = new String[categoryCount];
        	for(int i = 0; i < categoryCount; i++)
        	{
                boolean bEmptyLabel = true;
                if(chart != null)
                {
                    ArrayList seriesList = chart.getSeries();
                    if(seriesList != null)
                    {
                        Iterator iterator = seriesList.iterator();
                        while(iterator.hasNext())
                        {
                            Map categories = ((ChartSeries)iterator.next()).getCategories();
                            if(categories != null && categories.size() > 0)
                            {
                                bEmptyLabel = false;
                                break;
                            }
                        }
                    }
                }
                if(bEmptyLabel)
                	labels[i] = "" + (i + 1);
                else
                if(names != null && names.get(Integer.valueOf(i)) != null)
                	labels[i] = (String)names.get(Integer.valueOf(i));
                else
                	labels[i] = "";
        	}
        } 
        else
        {
            float min = (float) minSeriesValue();
            float max = (float) maxSeriesValue();
            
            // No category name parsed, so min stayed above max; the scale then runs from 0 to the
            // category count.
            if (min > max) {
                min = 0.0F;
                max = (float) getCategoryCount();
            }
            
            float[] nRange = { 0.0F, 0.0F, 0.0F };
            labels = computeAxisLabels(min, max, nRange, false);
            minValue = nRange[0];
            maxValue = nRange[1];
		} 
		return labels;
	}

	// 축 눈금의 범위와 간격을 정하고 눈금 라벨을 만듦 (ranges에 결과를 되돌려 줌)
	private String[] computeAxisLabels(float min, float max, float[] ranges, boolean bAddPercent)
	{
		// Preset lower, upper and step values in ranges are kept, and only zero values are
		// computed. For min 3, max 47 and no presets: lower is 0 and upper is 47 + 0.05 * 47 =
		// 49.35. The step starts at 10 and halves to 5 because the span is under five steps. Upper
		// then rounds up to 50, giving eleven labels 0.0, 5.0 ... 50.0, and ranges becomes {0, 50,
		// 5}.
		String suffix = chart instanceof PercentChart && ((PercentChart)chart).isPercent() ? "%" : "";
		float lower = 0.0F;
		float upper = 0.0F;
		float step = 0.0F;
		if (ranges != null && ranges.length == 3) {
			lower = ranges[0];
			upper = ranges[1];
			step = ranges[2];
		}
		
		if (max > 0.0F && min >= 0.0F) {
			// All-positive data starts at 0 unless the spread is under about a sixth of max, in
			// which case lower is half the spread below min: 100..110 gives 95.
			if (lower == 0.0F)
				lower = max - min < max * 0.16667 ? min - (max - min) / 2.0F : 0.0F;
			if (upper == 0.0F)
				upper = !bAddPercent ? (float) (max + 0.05 * (max - lower)) : 100.0F;
		} else if (max > 0.0F && min < 0.0F) {
			// Data crossing zero is padded below min by 5% of the spread and above max by 5% of
			// the padded spread.
			if (lower == 0.0F)
				lower = (float) (min - 0.05 * (max - min));
			if (upper == 0.0F)
				upper = (float) (max + 0.05 * (max - lower));
		} else {
			// When max is not positive, upper is 0 unless the spread is small relative to |min|,
			// and lower is padded 5% below min.
			if (upper == 0.0F)
				upper = max - min < Math.abs(min) * 0.16667 ? (max - min) / 2.0F + max : 0.0F;
			if (lower == 0.0F)
				lower = (float) (min - 0.05 * (upper - min));
		}
		
		// A zero span would make the step computation fail, so a flat range is widened to include
		// 0 and 20% beyond the value, or to 0..1.2 when the value is 0.
		if (upper == lower) {
			if (upper > 0.0F) {
				lower = 0.0F;
				upper *= 1.2F;
			} else if (upper < 0.0F) {
				upper = 0.0F;
				lower *= 1.2F;
			} else {
				lower = 0.0F;
				upper = 1.2F;
			}
		}
		
		// Automatic step: the power of ten at or below the span (one lower when the span is below
		// 1), then divided by 10, 5 or 2 when the span covers at most 1, 2 or 5 such steps.
		if (step == 0.0F) {
			int exponent = (int) Math.log10(upper - lower);
			step = (float) Math.pow(10.0, Math.log10(upper - lower) < 0.0 ? exponent - 1 : exponent);
			if ((upper - lower) / step <= 1.0F) {
				step /= 10.0F;
			} else if ((upper - lower) / step <= 2.0F) {
				step /= 5.0F;
			} else if ((upper - lower) / step <= 5.0F) {
				step /= 2.0F;
			}
		}
		
		// The int cast truncates toward zero, so upper is rounded up to a whole step here. For a
		// negative lower such as -7 with step 5, floor is -5 and bottom steps down to -10.
		float top = (int) (upper / step) * step;
		if (upper > top)
			upper = top + step;
		if (!(upper < top))
			top = upper;
		float floor = (int) (lower / step) * step;
		if (lower > floor)
			lower = floor;
		float bottom = lower < floor ? floor - step : lower;
		
		// Percent charts override this with a 10-step scale, from min rounded down to max rounded
		// up to multiples of 10.
		if (chart instanceof PercentChart && ((PercentChart)chart).isPercent()) {
			top = (float) (Math.ceil(max / 10.0F) * 10.0);
			bottom = (float) (Math.floor(min / 10.0F) * 10.0);
			step = 10.0F;
		}
		
		// The count includes both ends; a negative count is clamped to zero, giving no labels.
		int count = Math.round((top - bottom) / step) + 1;
		if (count < 0)
			count = 0;
		String[] labels = new String[count];
		for (int i = 0; i < count; i++)
			labels[i] = i * step + bottom + suffix;
		
		// Writes the final bounds and step back through ranges for the caller.
		if (ranges != null && ranges.length == 3) {
			ranges[0] = bottom;
			ranges[1] = top;
			ranges[2] = step;
		}
		return labels;
	}

    private String[] computeValueLabels(ValueRange valueRange)
    {
        // Builds value-axis labels from the model's data extremes and the axis's preset range, and
        // keeps the rounded bounds in minBound and maxBound. A stacked percent chart passes
        // bAddPercent, so an unset upper bound becomes 100 for all-positive data.
        float[] ranges = { 0.0F, 0.0F, 0.0F };
        if (valueRange != null) {
        	ranges[0] = (float)valueRange.getMin();
        	ranges[1] = (float)valueRange.getMax();
        	ranges[2] = (float)valueRange.getStep();
        }
		
		boolean bAddPercent = chart instanceof PercentChart 
				&& ((PercentChart)chart).isStacked()
				&& ((PercentChart)chart).isPercent();
    	
		float min = (float) minValueOf(chart);
		float max = (float) maxValueOf(chart);
		String[] labels = computeAxisLabels(min, max, ranges, bAddPercent);
		
		minBound = ranges[0];
		maxBound = ranges[1];
		
		return labels;
	}

	private double maxSeriesValue()
	{
		// Largest numeric category name of the first series, mirroring minSeriesValue; non-numeric
		// names are ignored.
		double result = Double.MIN_VALUE;
		ArrayList arraylist = chart.getSeries();
		if(arraylist != null && arraylist.size() > 0)
		{
			Map map = ((ChartSeries)arraylist.get(0)).getCategories();
			if(map != null)
			{
				Iterator iterator = map.values().iterator();
				do {
		             if(!iterator.hasNext())
		                 break;
		             String value = (String)iterator.next();
		             try
		             {
		             	double value2 = Double.parseDouble(value);
		             	result = value2 > result ? value2 : result;
		             }
		             catch(Exception ignored) { }
	         	} while(true);
			}
		}
        
        return result;
    }

    private double maxValueOf(ChartModel2 zoneData)
    {
		// Highest value to plot: the largest stacked total from computeRanges for stacked percent
		// data, otherwise the largest value across all series maps.
		if (zoneData instanceof PercentChart)
		{
			if (((PercentChart)zoneData).isStacked()) {
				boolean bAreaChart = chart instanceof AreaChart || chart instanceof AreaChartModel;
				double[] aData = computeRanges(((PercentChart)zoneData).isPercent(), bAreaChart);
				return aData[0];
			}
			if (((PercentChart)zoneData).isStacked() && ((PercentChart)zoneData).isPercent()) {
				return 100.0;
			}
		}		
		
		double nRet = Double.MIN_VALUE;
		Iterator iterSeries = zoneData.getSeries().iterator();
        do
        {
            if(!iterSeries.hasNext())
                break;
            ChartSeries chartSerie = (ChartSeries)iterSeries.next();
            Map map = chartSerie.getValues();
            if(map.size() > 0)
            {
                Double max = (Double)Collections.max(map.values());
                if(max != null && max > nRet)
                    nRet = max;
            }
        } while(true);
		
        return nRet;
    }

	private void layoutLegend(float left, float top, float width, float height)
	{
        // Records the plot's left edge and width and sets bottomEdge to the plot bottom.
        // bottomEdge moves up to the first zero entry in xPositions when that array exists. Also
        // sets gapHeight to a tenth of the height.
        originX = left;
        bottomEdge = top + height;
        if(xPositions != null)
        {
            float step = plotHeight / (float)(xPositions.length - 1);
            for(int i = 0; i < xPositions.length; i++)
                if(xPositions[i] == 0.0F)
                {
                	bottomEdge = top + height - (float)i * step;
                	break;
                }

        }

        originY = width;
        gapHeight = 0.1F * height;
	}
    
	private float[] computeXPositions(boolean bISRotate)
    {
		// The slot count is the number of secondary labels, plus one when axes are swapped.
		// Positions start at the plot bottom and climb by plotHeight / (count - 1), so 5 labels
		// over a 200-high plot at y 40 give 240, 190, 140, 90, 40.
		int labelCount;
        if(secondaryLabels != null) {
        	if (!bISRotate) {
        		labelCount = secondaryLabels.length;
        	} else {
        		labelCount = 1 + secondaryLabels.length;
        	}
        } else
            labelCount = 0;
        float positions[] = new float[labelCount];
        labelStep = plotHeight / (float)(labelCount - 1);
        
        for(int i = 0; i < labelCount; i++)
            positions[i] = plotY + plotHeight - labelStep * (float)i;

        return positions;
    }
	
	private float[] computeYPositions(boolean bISRotate)
		{
			// Same layout as computeXPositions, applied to the secondary-axis value labels.
			int labelCount;
	        if(valueLabels != null) {
	        	if (!bISRotate) {
	        		labelCount = valueLabels.length;
	        	} else {
	        		labelCount = 1 + valueLabels.length;
	        	}
	        } else
	            labelCount = 0;
	        float positions[] = new float[labelCount];
	        labelStep = plotHeight / (float)(labelCount - 1);
	        
	        for(int i = 0; i < labelCount; i++)
	            positions[i] = plotY + plotHeight - labelStep * (float)i;
	
	        return positions;
		}
	
	public final int getCategoryCount()
	{
		// Largest getPointCount among non-null series, kept in a short; 0 for an empty series
		// list.
		short count = 0;
        short count2 = 0;
        Iterator iter = chart.getSeries().iterator();
        do
        {
            if(!iter.hasNext())
                break;
            ChartSeries chartSeries = (ChartSeries)iter.next();
            if(chartSeries != null)
            {
                count2 = chartSeries.getPointCount();
                if(count >= count2)
                	count2 = count;
            } else
            {
                count2 = count;
            }
            count = count2;
        } while(true);
        
		return count;
	}
	
    public final void setPlotBounds(float x, float y, float width, float height)
    {
        plotX = x;
        plotY = y;
        plotWidth = width;
        plotHeight = height;
    }

    public final boolean isAutoRange()
    {
    	// Falls back to automatic ranging when the chart has no value axis.
    	boolean result;

    	if (chart.getValueAxis() != null)
    		result = chart.getValueAxis().isAutoRange();
    	else
        	result = true;
    	
    	return result;
    
    }

    public final int getMaxPointCount()
    {
        // Largest category-map size across series, skipping null series and null maps; returns 1
        // instead of 0, so the result is at least one.
        int result = 0;
        int size = 0;
        Iterator iter = chart.getSeries().iterator();
        do
        {
            if(!iter.hasNext())
                break;
            ChartSeries chartSeries = (ChartSeries)iter.next();
            if(chartSeries != null)
            {
                Map map = chartSeries.getCategories();
                if(map != null)
                {
                    size = map.size();
                    if(result >= size)
                        size = result;
                } else
                {
                    size = result;
                }
            } else
            {
                size = result;
            }
            result = size;
        } while(true);
        
        return result != 0 ? result : 1;
    }

    public final boolean isTitleShow()
    {
    	return (chart.getTitle() != null && chart.getTitle().isVisible());
    }

    public final boolean isGridShow()
    {
    	return (chart.getGridLines() != null && chart.getGridLines().isGridVisible());
    }

    public final boolean isLabelShow()
    {
    	return (chart.getValueAxis() != null && chart.getValueAxis().isLabelVisible());
    }
}
