/*
 * Returns IntentUtils.vars of the values.
 */
package unnamed;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

final class VarSFunction extends StatisticalFunction {
    // get the sample variance.
    @Override
    protected final double compute(double[] values) throws EvaluationException {
        // An empty set raises DIV_ZERO rather than being passed to IntentUtils.vars.
        if (values.length <= 0) {
            throw new EvaluationException(ErrorValue.DIV_ZERO);
        }
        return IntentUtils.vars(values);
    }
}
