/*
 * Adds the values in order. An empty set gives 0.
 */
package unnamed;

final class SumFunction extends StatisticalFunction {
    /**
     * The byte constructor passes (false, true) to MultiValueFunction, unlike the no-argument
     * constructor.
     */
    SumFunction() {
        super((byte) 0);
    }

    // sum a group of values.
    @Override
    protected final double compute(double[] values) {
        double total = 0;
        if (values.length != 0) {
            for (int i = 0, n = values.length; i < n; i++) {
                total = total + values[i];
            }
        }
        return total;
    }
}
