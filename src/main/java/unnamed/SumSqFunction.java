/*
 * Adds the square of each value, so 3 and 4 give 25 and an empty set gives 0.
 */
package unnamed;

final class SumSqFunction extends StatisticalFunction {
    // get the sum of the squares.
    @Override
    protected final double compute(double[] values) {
        double total = 0;
        for (int i = 0, n = values.length; i < n; i++) {
            total = total + (values[i] * values[i]);
        }
        return total;
    }
}
