/*
 * Asks for the series references in the given charts to be moved to a new sheet name.
 */
package unnamed;

import java.util.Set;

public interface SeriesReferenceListener 
{
	public void updateSeriesReferences(Set charts, int sheetIndex, String newSheetName);
}
