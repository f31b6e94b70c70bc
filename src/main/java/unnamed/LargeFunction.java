/*
 * Returns the k-th largest value, where k is taken from the last element of the set.
 */
package unnamed;

import java.util.Arrays;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

final class LargeFunction extends StatisticalFunction {
    // get the k-th largest value.
    @Override
    protected final double compute(double[] values) throws EvaluationException {
        // At least one data value plus k is needed. Fewer gives NUM_ERROR.
        if (values.length < 2) {
            throw new EvaluationException(ErrorValue.NUM_ERROR);
        }
        double val;
        double[] vals = new double[values.length - 1];
        // the large function's parameter is the last element in the set.
        int largeTh = (int) values[values.length - 1];
        System.arraycopy(values, 0, vals, 0, vals.length);
        if (vals.length > largeTh - 1 && largeTh - 1 >= 0) {
            Arrays.sort(vals);
            // Values 3, 9, 5 with k 2 sort to 3, 5, 9, and index 3-1-1=1 gives 5. A k outside 1 to
            // count gives NaN.
            val = vals[(vals.length - (largeTh - 1)) - 1];
        } else {
            val = Double.NaN;
        }
        return val;
    }
}
