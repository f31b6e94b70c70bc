package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Base for chart dialogs shown and hidden by an activity.
 */
public abstract class ChartDialogController
{
	private Activity activity;
	public ChartHost host;
    private ToolboxManager2 toolboxManager;
	private ChartTypeItem selectedType;

    public ChartDialogController(Activity activity)
    {
        this.activity = activity;
        toolboxManager = ToolboxManager2.getInstance(activity);
        selectedType = null;
    }
    public abstract void onShow();
    public abstract boolean isVisible();
    /**
     * Hands the kind of chart picked in the selector to the host; always returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (host != null)
    	{
    		ChartHost currentHost = host;
    		// The result code is the id of the kind of chart picked (0, a cancel, names none): the
    		// host inserts a chart of that kind.
    		selectedType = toolboxManager.getChartType(resultCode);
    		if (selectedType != null)
    		{
    			currentHost.insertChart(selectedType);
    		}
    	}
    	return true;
    }
    
    public abstract void onHide();
}
