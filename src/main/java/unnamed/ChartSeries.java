package unnamed;

import java.util.Map;

/**
 * One series of a chart: its name, its values and its category names, both keyed by the point's
 * index (Integer) from 0.
 */
public interface ChartSeries {
    String getName();

    /** Integer index to Double value; a point with no value has no entry. */
    Map getValues();

    /** Integer index to the category's name (String). */
    Map getCategories();

    short getPointCount();

    /** Whether the points are marked (lines) or the shape filled. */
    boolean isFilled();

    /** Whether the series is drawn with a line. */
    boolean isStroked();
}
