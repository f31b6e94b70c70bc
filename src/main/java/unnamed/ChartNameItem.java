/*
 * Label and value pair whose toString gives the label, so views that show toString, like an
 * ArrayAdapter's, show the label.
 */
package unnamed;

public final class ChartNameItem
{
    private String label;
    public String value;

    public ChartNameItem(String label, String value)
    {
        this.label = label;
        this.value = value;
    }

    @Override
    public final String toString()
    {
        return label;
    }
}
