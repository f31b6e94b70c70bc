/*
 * Returns the smallest value through IntentUtils.min, or 0 for an empty set.
 */
package unnamed;

final class MinFunction extends StatisticalFunction {
    // get the minimum value.
    @Override
    protected final double compute(double[] values) {
        double val = 0;
        if (values.length > 0) {
            val = IntentUtils.min(values);
        }
        return val;
    }
}
