/*
 * Returns IntentUtils.stdev of the values.
 */
package unnamed;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

final class StdevFunction extends StatisticalFunction {
    // get the standard deviation.
    @Override
    protected final double compute(double[] values) throws EvaluationException {
        // An empty set is reported as DIV_ZERO before IntentUtils.stdev is ever called.
        if (values.length <= 0) {
            throw new EvaluationException(ErrorValue.DIV_ZERO);
        }
        return IntentUtils.stdev(values);
    }
}
