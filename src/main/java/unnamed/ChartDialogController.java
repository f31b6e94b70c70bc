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
     * Always returns true here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (host != null)
    	{
    		ChartHost currentHost = host;
    	}
    	return true;
    }
    
    public abstract void onHide();
}
