/*
 * Callbacks from the chart details control for type, selected item and size changes.
 */
package unnamed;

public interface ChartDetailsListener 
{
	void onTypeChanged(int index);
	void onItemSelected(int index);
	void onPositionChanged(int width, int height);
}
