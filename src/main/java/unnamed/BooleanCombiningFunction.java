/*
 * Folds every argument that can be read as a boolean into one result, starting from defaultValue
 * and merging each value through combine, so subclasses supply only those two methods. Areas are
 * read cell by cell, ValueRefs are unwrapped, and other ValueMarkers are coerced directly. If no
 * argument yields a boolean, the result is VALUE.
 */
package unnamed;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

// a boolean combining function abstracts boolean functions such as AND.
public abstract class BooleanCombiningFunction implements FormulaFunction {
    // the first value is the "initial" default value, while the second value is how the
    // values should be combined.

    // return the default value.
    protected abstract boolean defaultValue();

    // return the combined value.
    protected abstract boolean combine(boolean a, boolean b);

    @Override
    public final Refreshable evaluate(Refreshable[] args, int col, short row) {
        // With no arguments at all the result is VALUE, and the subclass is never called.
        if (args.length <= 0) {
            return ErrorValue.VALUE;
        }
        boolean retval = false;
        try {
            retval = defaultValue();
            // Tracks whether any value was combined, so the bare default is never returned as if
            // it were a result.
            boolean foundValue = false;
            for (Refreshable refreshable : args) {
                if (refreshable instanceof AreaValue) {
                    Refreshable ev;
                    AreaValue ae = (AreaValue) refreshable;
                    int height = ae.getHeight();
                    int width = ae.getWidth();
                    for (int i = 0; i < height; i++) {
                        for (int j = 0; j < width; j++) {
                            ev = ae.getRelativeValue(i, j);
                            // A null coercion means the cell holds nothing that reads as a
                            // boolean, so it is skipped rather than combined.
                            Boolean val = IntentUtils.coerceToBoolean(ev, true);
                            if (val != null) {
                                foundValue = true;
                                retval = combine(retval, val.booleanValue());
                            }
                        }
                    }
                } else {
                    Refreshable val;
                    Boolean b;
                    if (refreshable instanceof ValueRef) {
                        val = ((ValueRef) refreshable).getInnerValue();
                        b = IntentUtils.coerceToBoolean(val, true);
                    } else if (refreshable instanceof ValueMarker) {
                        b = IntentUtils.coerceToBoolean((ValueMarker) refreshable, false);
                    } else {
                        // This is not an EvaluationException, so the catch below lets it reach the
                        // caller.
                        throw new RuntimeException("Unexpected eval (" + refreshable.getClass().getName() + ")");
                    }
                    if (b != null) {
                        foundValue = true;
                        retval = combine(retval, b.booleanValue());
                    }
                }
            }
            if (!foundValue) {
                throw new EvaluationException(ErrorValue.VALUE);
            }
            return BooleanValue.valueOf(retval);
        } catch (EvaluationException e) {
            return e.getErrorEval();
        }
    }
}
