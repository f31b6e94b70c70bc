/*
 * Background task that rewrites series references after a sheet rename. For every non-null chart
 * model in the set, each series whose values or categories reference starts with the old sheet
 * name, compared case-insensitively, gets that reference rewritten by
 * ReferenceUtils.replaceSheetName. An XPOISeries with a matching categories reference also has its
 * category sheet name rewritten. The owner's listener then receives the whole set.
 */
package unnamed;

import com.qo.android.quickcommon.AsyncTask;

import java.util.ArrayList;
import java.util.Set;

import org.apache.poi.ss.util.SpreadSheetFormat;
import org.apache.poi.ss.util.SpreadSheetFormat.SSFormat;
import org.apache.poi.xssf.usermodel.chart.XPOISeries;

final class SeriesReferenceUpdater extends AsyncTask
{
    private ChartSeriesController owner;
    private Set sheets;
    private SheetModel model;
    private int sheetIndex;
    private String newSheetName;
    private String lowerSheetName;
    private String oldSheetName;
    
    
    SeriesReferenceUpdater(ChartSeriesController owner, Set sheets, SheetModel model, int sheetIndex, String newSheetName)
    {
        this.owner = owner;
        this.sheets = sheets;
        this.model = model;
        this.sheetIndex = sheetIndex;
        this.newSheetName = newSheetName;
        // The old name is read from the collection when the task is built, so it has to be built
        // while that index still carries the old name.
        this.oldSheetName = model.getCollection().getSheetName(sheetIndex);
        this.lowerSheetName = oldSheetName.toLowerCase();
    }
    

    @Override
    protected final Object doInBackground()
    {
    	// In XLS format nothing is rewritten and the listener is not called.
    	if (SpreadSheetFormat.instance.format != SSFormat.XLS)
    	{
	        for (ChartModel2 sm : (Set<ChartModel2>) sheets)
	        {
	            if (sm != null)
	            {
	                ArrayList series = sm.getSeries();

	                for (ChartSeries s : (ArrayList<ChartSeries>) series)
	                {
	                    String seriesRef = s.getValuesReference();
	                    if ((seriesRef != null) && seriesRef.toLowerCase().startsWith(lowerSheetName))
	                    {
	                        s.setValuesReference(ReferenceUtils.replaceSheetName(oldSheetName, newSheetName, seriesRef));
	                    }

	                    seriesRef = s.getCategoriesReference();
	                    if ((seriesRef != null) && seriesRef.toLowerCase().startsWith(lowerSheetName))
	                    {
	                    	s.setCategoriesReference(ReferenceUtils.replaceSheetName(oldSheetName, newSheetName, seriesRef));
	                    	// The category sheet name changes only when the categories reference
	                    	// itself matched.
	                    	if (s instanceof XPOISeries)
	                    	{
	                    		String catSheetName = ((XPOISeries)s).getCategorySheetName();
	                    		if (catSheetName != null)
	                    		{
	                    			String updatedSheetName = ReferenceUtils.replaceSheetName(oldSheetName, newSheetName, catSheetName);
	                    			((XPOISeries)s).setCategorySheetName(updatedSheetName);
	                    		}
	                    	}
	                    }
	                }
	            }
	        }

	        if (owner.listener != null)
	        {
	            // The listener gets every model in the set, including ones where nothing matched.
	            owner.listener.onSheetsChanged(sheets);
	        }
    	}

        return null;
    }
}
