/*
 * Returns the largest value through IntentUtils.max, or 0 for an empty set.
 */
package unnamed;

final class MaxFunction extends StatisticalFunction {
    // get the maximum value.
    @Override
    protected final double compute(double[] values) {
        double max = 0;
        if (values.length > 0) {
            max = IntentUtils.max(values);
        }
        return max;
    }
}
