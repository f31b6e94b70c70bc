/*
 * Told when the selected cell range changes and when a tab index is picked.
 */
package unnamed;

public interface ContentListener
{
    public void onSelectionChanged(CellRange model);
    public void onTabSelected(int index);
}
