package unnamed;

import java.util.Set;

/**
 * Called when a sheet's name changes so series references can follow it.
 */
public interface SeriesReferenceListener 
{
	public void updateSeriesReferences(Set set, int i, String s);
}
