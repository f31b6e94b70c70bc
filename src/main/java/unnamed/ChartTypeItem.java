/*
 * Describes one chart kind: a label returned by toString, an id, and resource keys that
 * ChartToolboxDialog resolves for the button's title and icon. sortOrder and flags start at 0.
 */
package unnamed;

public final class ChartTypeItem
{
    private String label;
    public int chartId;
    public int sortOrder;
    public String titleKey;
    public String iconKey;
    int flags;

    public ChartTypeItem(String label, int chartId, String titleKey, String iconKey)
    {
        this.label = label;
        this.chartId = chartId;
        this.titleKey = titleKey;
        this.iconKey = iconKey;
    }

    @Override
    public final String toString()
    {
        return label;
    }
}
