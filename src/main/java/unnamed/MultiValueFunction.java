/*
 * Base of spreadsheet functions that fold many arguments into one number. evaluate flattens every
 * argument into a growing double array, collect handling direct values and collectReferenced
 * handling cells of ranges and references, and the subclass's compute makes the result. Any error
 * value, or text that is not a number, raises an exception that evaluate turns back into the error
 * result, so one bad input ends the whole call.
 */
package unnamed;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

/**
 * A function of any number of numeric arguments (SUM, AVERAGE, MAX...). Numbers, booleans and
 * numeric text given directly count; in referenced cells only numbers count, booleans when the
 * first flag is set and blanks (as 0) when the second is set. An error anywhere is the result.
 */
public abstract class MultiValueFunction implements FormulaFunction {
    /**
     * When false, TRUE or FALSE in a referenced cell is skipped rather than counted as 1 or 0.
     */
    private final boolean referenceBoolCounted;
    /**
     * When true, an empty or missing referenced cell adds 0 and so counts toward averages and
     * counts.
     */
    private final boolean blankCounted;

    protected MultiValueFunction(boolean referenceBoolCounted, boolean blankCounted) {
        this.referenceBoolCounted = referenceBoolCounted;
        this.blankCounted = blankCounted;
    }

    // compute the result from the collected numbers.
    protected abstract double compute(double[] values) throws EvaluationException;

    @Override
    public final Refreshable evaluate(Refreshable[] args, int srcCellRow, short srcCellCol) {
        try {
            DoubleList list = new DoubleList();
            for (Refreshable arg : args) {
                collect(arg, list);
            }
            // compute always gets a fresh, exactly sized array, empty when every argument was
            // skipped.
            return new NumberValue(compute(list.toArray()));
        } catch (EvaluationException e) {
            // An error found in any argument becomes the function's value instead of propagating
            // as an exception.
            return e.getErrorEval();
        }
    }

    private void collect(Refreshable arg, DoubleList list) throws EvaluationException {
        // Range cells are read row by row, each through collectReferenced, so the reference rules
        // apply. With neither flag set, A1 TRUE, A2 blank, plus direct TRUE and "3", the collected
        // values are [1, 3].
        if (arg instanceof AreaValue) {
            AreaValue area = (AreaValue) arg;
            for (int i = 0; i < area.getHeight(); i++) {
                for (int j = 0; j < area.getWidth(); j++) {
                    collectReferenced(area.getRelativeValue(i, j), list);
                }
            }
        } else if (arg instanceof ValueRef) {
            collectReferenced(((ValueRef) arg).getInnerValue(), list);
        } else if (arg instanceof NumberValue) {
            list.add(((NumberValue) arg).getNumberValue());
        } else if (arg instanceof BooleanValue) {
            list.add(((BooleanValue) arg).getBooleanValue() ? 1 : 0);
        } else if (arg instanceof StringValue) {
            // Text given directly must parse as a number; null from the parse means #VALUE! for
            // the whole function.
            Double d = IntentUtils.parseDouble(((StringValue) arg).getStringValue());
            if (d == null) {
                throw new EvaluationException(ErrorValue.VALUE);
            }
            list.add(d.doubleValue());
        } else if (arg instanceof ErrorValue) {
            // Argument kinds not matched above add nothing.
            throw new EvaluationException((ErrorValue) arg);
        }
    }

    /**
     * Referenced text is skipped entirely, unlike direct text.
     */
    private void collectReferenced(Refreshable value, DoubleList list) throws EvaluationException {
        if (value instanceof NumberValue) {
            list.add(((NumberValue) value).getNumberValue());
        } else if (value instanceof BooleanValue) {
            if (referenceBoolCounted) {
                list.add(((BooleanValue) value).getBooleanValue() ? 1 : 0);
            }
        } else if (value instanceof ErrorValue) {
            throw new EvaluationException((ErrorValue) value);
        } else if (value == null || value instanceof BlankValue) {
            if (blankCounted) {
                list.add(0);
            }
        }
    }

    /**
     * Growable array of primitive doubles, avoiding boxing; capacity doubles when full, 8 then 16
     * then 32.
     */
    private static final class DoubleList {
        private double[] items = new double[8];
        private int size;

        void add(double d) {
            if (size == items.length) {
                double[] grown = new double[size * 2];
                System.arraycopy(items, 0, grown, 0, size);
                items = grown;
            }
            items[size++] = d;
        }

        double[] toArray() {
            double[] out = new double[size];
            System.arraycopy(items, 0, out, 0, size);
            return out;
        }
    }
}
