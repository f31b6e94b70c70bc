/*
 * Maintains the chart models kept per sheet and the series inside them. Models are found by
 * scanning a sheet's chart list for a matching hashCode, and their anchor cells and offsets are
 * rewritten from given bounds. Series data is filled from cell ranges of the sheet model. Each
 * range comparison converts a series sequence back to a range with IntentUtils.toReference before
 * calling equals. Renaming a sheet starts a SeriesReferenceUpdater task, which notifies the
 * listener field when done.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.chart.XPOISeries;

public final class ChartSeriesController implements SeriesReferenceListener 
{
	public SheetModel model;
	
	public ChartChangeListener listener;
	
	
	public ChartSeriesController(SheetModel sheetModel)
	{
		model = sheetModel;
	}
		
	
	
	/**
	 * The seriesIndex is matched as a hashCode; the start anchor comes from pixelBounds and the
	 * end anchor from bounds. Returns the hashCode read after the setters, or the passed value
	 * unchanged when the model is null, nothing matches or pixelBounds is null. bounds is not
	 * checked and must be non-null once a match is found.
	 */
	public int updateSeriesBounds(int sheetIndex, int seriesIndex, CellBounds pixelBounds, CellBounds bounds) 
	{
		int hashcode = seriesIndex;
		
		if (model != null) 
		{
			ChartModel2 sm = findSeries(sheetIndex, seriesIndex); 
			if (sm != null && pixelBounds != null) 
			{
				sm.setFromColumn(pixelBounds.column);
				sm.setFromRow(pixelBounds.row);
				sm.setFromOffsetX(pixelBounds.offsetX);
				sm.setFromOffsetY(pixelBounds.offsetY);
				
				sm.setToColumn(bounds.column);
				sm.setToRow(bounds.row);
				sm.setToOffsetX(bounds.offsetX);
				sm.setToOffsetY(bounds.offsetY);
				
				hashcode = sm.hashCode();
			}
		}

		return hashcode; 
	}
	
	
	public ChartModel2 findSeries(int sheetIndex, int hashCode) 
	{
		ChartModel2 result = null;
		
		// A sheet that does not exist yields an empty list, so the result is null; null entries
		// are skipped and the first match wins.
		List series = getSeriesList(sheetIndex);
		
		for (Iterator i = series.iterator(); i.hasNext();) 
		{
			ChartModel2 sm = (ChartModel2) i.next();
			if (sm != null) 
			{
				if (sm.hashCode() == hashCode) 
				{
					result = sm;
					break;
				}
			}
		}
		
		return result;
	}
	
	
	public int updateSeriesPosition(int sheetIndex, CellBounds bounds, int hashcode) 
	{
		if (model != null) 
		{
			ChartModel2 sm = findSeries(sheetIndex, hashcode); 
			if (sm != null) 
			{
				
				// Only the end anchor moves; the start anchor is left as it was.
				sm.setToRow(bounds.row);
				sm.setToColumn(bounds.column);
				sm.setToOffsetX(bounds.offsetX);
				sm.setToOffsetY(bounds.offsetY);
				
				hashcode = sm.hashCode();
			}
		}
		
		return hashcode;
	}
	
	
	
	public static boolean isSeriesType(ChartSeries s) 
	{
		return (s instanceof XPOISeries) && ((XPOISeries)s).getToken() != null && (((XPOISeries)s).getToken().getCode() == 69
				|| ((XPOISeries)s).getToken().getCode() == 55);
	}
	
	
	public CellRange createSeriesModel(ArrayList sequence) 
	{
		return IntentUtils.toReference(model, sequence);
	}
	
	
	
	/**
	 * A null list is replaced by a new one, so callers must keep the returned list; onAdded runs
	 * after the series is in the list.
	 */
	public static ArrayList addSeries(ArrayList seriesList, ChartSeries addition) 
	{
		if (seriesList == null)
			seriesList = new ArrayList();
			
   		seriesList.add(addition);
   		addition.onAdded();
   		return seriesList;
	}
	
	
	public List getAllSeries()
    {
    	return getSeriesList(model.getCollection().getActiveSheetIndex());
    }
    
	
	
	/**
	 * Returns series list of a sheet
	 */
	public List getSeriesList(int sheetIndex) 
	{
		SheetCollection sheet = model.getCollection();
		// For a missing sheet a fresh list is returned, and adding to it changes nothing in the
		// model.
		return sheet.getSheet(sheetIndex) != null ? sheet.getSheet(sheetIndex).getCharts() : new ArrayList();
	}
	
	
	public void notifySeriesChanged(ChartModel2 data) 
	{
		if (listener != null) 
		{
			listener.onSheetChanged(data);
		}
	}
	

	/**
	 * Sets the category sequence for the series
	 */
	public void applyChartData(ChartSeries s, CellRange ref) 
	{
		s.setCategories(model.getCellTexts(ref));
		s.setCategoriesSource(model.getCollection().getSheetName(ref.sheetIndex), ref);
	}
	

	public boolean matchesCategory(ChartSeries s, CellRange ref) 
	{
		CellRange model = createSeriesModel(s.getCategorySequence());
		return ref.equals(model);
	}
	

	public void applySeriesName(ChartSeries s, CellRange ref) 
	{
		
		String seriesName = null;
		// The name is the value of the first entry the map's iterator yields; an empty range sets
		// the name to null.
		Map series = model.getCellTexts(ref); 
		if ((series.size()) > 0)
		{
			Iterator iterator = series.keySet().iterator();
			if ((iterator != null) && iterator.hasNext())
			{
				seriesName = (String)series.get(iterator.next());
			}
		}
		
		s.setName(seriesName);
		s.setNameSource(model.getCollection().getSheetName(ref.sheetIndex), ref);
	}



	@Override
	public void updateSeriesReferences(Set charts, int sheetIndex, String newSheetName)
	{
	    (new SeriesReferenceUpdater(this, charts, model, sheetIndex, newSheetName)).execute(new Void[0]);
	}



	public boolean matchesLabels(ChartSeries s, CellRange ref) 
	{
		CellRange model = createSeriesModel(s.getLabelSequence());
		return ref.equals(model);
	}

	public boolean matchesValues(ChartSeries s, CellRange ref) 
	{
		CellRange model = createSeriesModel(s.getValueSequence());
		return ref.equals(model);
	}
	
	public void applyValues(ChartSeries s, CellRange ref) 
	{
		s.setValues(model.getCellNumbers(ref));
		s.setValuesSource(model.getCollection().getSheetName(ref.sheetIndex), ref);
	}
	
	

	public boolean matchesXValues(ChartSeries s, CellRange ref) 
	{
		CellRange model = createSeriesModel(s.getXValueSequence());
		return ref.equals(model);
	}
}
