/*
 * Returns IntentUtils.variance of the values.
 */
package unnamed;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

final class VarFunction extends StatisticalFunction {
    // get the variance.
    @Override
    protected final double compute(double[] values) throws EvaluationException {
        // An empty set is reported as DIV_ZERO instead of reaching IntentUtils.variance.
        if (values.length <= 0) {
            throw new EvaluationException(ErrorValue.DIV_ZERO);
        }
        return IntentUtils.variance(values);
    }
}
