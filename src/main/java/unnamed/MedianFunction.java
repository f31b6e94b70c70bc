/*
 * Returns the middle value of the sorted set, or NaN when the set is null or empty.
 */
package unnamed;

import java.util.Arrays;

final class MedianFunction extends StatisticalFunction {
    // get the median value.
    @Override
    protected final double compute(double[] values) {
        double med;
        if (values == null || values.length <= 0) {
            med = Double.NaN;
        } else {
            int countOfValues = values.length;
            // Sorts the caller's array in place.
            Arrays.sort(values);
            if (countOfValues % 2 == 0) {
                // For the four values 1, 2, 3, 4, it averages indexes 2 and 1, giving 2.5.
                med = (values[countOfValues / 2] + values[(countOfValues / 2) - 1]) / 2.0d;
            } else {
                med = values[countOfValues / 2];
            }
        }
        return med;
    }
}
