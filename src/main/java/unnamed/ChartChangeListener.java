/*
 * Callback told when one chart model or a set of them changes.
 */
package unnamed;

import java.util.Set;

public interface ChartChangeListener
{
    public void onSheetChanged(ChartModel2 sheetModel);
    public void onSheetsChanged(Set sheetModels);
}
