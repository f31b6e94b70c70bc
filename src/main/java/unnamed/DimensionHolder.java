/*
 * Exposes only the width and height of a wrapped ChartModel2, read on each call; a null model
 * makes both getters throw.
 */
package unnamed;

public final class DimensionHolder
{
    private ChartModel2 dimensions;

    public DimensionHolder(ChartModel2 dimensions)
    {
        this.dimensions = dimensions;
    }

    public final int getWidth()
    {
        return dimensions.getWidth();
    }

    public final int getHeight()
    {
        return dimensions.getHeight();
    }
}
