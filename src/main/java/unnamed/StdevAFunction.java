/*
 * Passes the whole set unchanged to IntentUtils.stdeva and returns its result.
 */
package unnamed;

final class StdevAFunction extends StatisticalFunction {
    // compute the standard deviation.
    @Override
    protected final double compute(double[] values) {
        return IntentUtils.stdeva(values);
    }
}
