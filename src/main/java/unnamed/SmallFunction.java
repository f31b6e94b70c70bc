package unnamed;

import java.util.Arrays;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

final class SmallFunction extends StatisticalFunction {
    // compute the num-th lowest value.
    @Override
    protected final double compute(double[] values) throws EvaluationException {
        // At least one data value plus k are required.
        if (values.length < 2) {
            throw new EvaluationException(ErrorValue.NUM_ERROR);
        }
        double val;
        double[] vals = new double[values.length - 1];
        // the small function parameter is the last element in the set.
        int smallTh = (int) values[values.length - 1];
        System.arraycopy(values, 0, vals, 0, vals.length);
        // A k outside 1 to the data count gives NaN, not an error.
        if (vals.length > smallTh - 1 && smallTh - 1 >= 0) {
            Arrays.sort(vals);
            val = vals[smallTh - 1];
        } else {
            val = Double.NaN;
        }
        return val;
    }
}
