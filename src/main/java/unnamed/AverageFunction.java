/*
 * Returns the arithmetic mean of the values, so 2, 4 and 9 give 5.
 */
package unnamed;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

final class AverageFunction extends StatisticalFunction {
    // get the average
    @Override
    protected final double compute(double[] values) throws EvaluationException {
        // Without this check an empty set would give 0/0, which is NaN.
        if (values.length <= 0) {
            throw new EvaluationException(ErrorValue.DIV_ZERO);
        }
        double total = 0;
        for (double val : values) {
            total += val;
        }
        return total / (double) values.length;
    }
}
