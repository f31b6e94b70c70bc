/*
 * Evaluates the text functions and LOOKUP for the formula engine in one method. evaluate picks the
 * behaviour by testing the runtime subclass, reduces each argument to a single value and reads it
 * as text or as an integer. A wrong argument count or range gives ErrorValue.VALUE, and an
 * unmatched LOOKUP gives ErrorValue.NA. A subclass not listed gives ErrorValue.NAME, and an
 * EvaluationException raised while reading an argument returns its own error value.
 */
package unnamed;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;

/**
 * The text and lookup functions. Each subclass (ConcatFunction, LeftFunction, ...) only names
 * the function; the work for all of them is done here, chosen by the subclass.
 */
public class BaseFunction implements FormulaFunction {

    @Override
    public final Refreshable evaluate(Refreshable[] args, int srcCellRow, short srcCellCol) {
        try {
            if (this instanceof LookupFunction) {
                return lookup(args, srcCellRow, srcCellCol);
            }
            // CONCAT takes any number of arguments; with none it yields an empty string.
            if (this instanceof ConcatFunction) {
                StringBuilder sb = new StringBuilder();
                for (Refreshable arg : args) {
                    sb.append(text(arg, srcCellRow, srcCellCol));
                }
                return new StringValue(sb.toString());
            }
            if (args.length == 0) {
                return ErrorValue.VALUE;
            }
            // For every remaining function the first argument is read before the count is checked,
            // so an error inside it is returned even when the count is wrong.
            String s = text(args[0], srcCellRow, srcCellCol);
            if (this instanceof LengthFunction) {
                return checkArgs(args, 1, 1) ? new NumberValue(s.length()) : ErrorValue.VALUE;
            }
            if (this instanceof LowerFunction) {
                return checkArgs(args, 1, 1) ? new StringValue(s.toLowerCase()) : ErrorValue.VALUE;
            }
            if (this instanceof UpperFunction) {
                return checkArgs(args, 1, 1) ? new StringValue(s.toUpperCase()) : ErrorValue.VALUE;
            }
            if (this instanceof TrimFunction) {
                // Trims both ends, then collapses runs of spaces inside, so "  a   b " becomes "a
                // b". Only the space character is collapsed, not tabs.
                return checkArgs(args, 1, 1) ? new StringValue(s.trim().replaceAll(" +", " ")) : ErrorValue.VALUE;
            }
            if (this instanceof ValueFunction) {
                if (!checkArgs(args, 1, 1)) {
                    return ErrorValue.VALUE;
                }
                // A text that parseDouble cannot read, shown by a null result, gives
                // ErrorValue.VALUE.
                Double d = IntentUtils.parseDouble(s);
                return d == null ? (Refreshable) ErrorValue.VALUE : new NumberValue(d.doubleValue());
            }
            if (this instanceof LeftFunction) {
                if (!checkArgs(args, 1, 2)) {
                    return ErrorValue.VALUE;
                }
                // The count defaults to 1 and is clamped to the length, so LEFT("abc", 5) gives
                // "abc".
                int n = args.length > 1 ? number(args[1], srcCellRow, srcCellCol) : 1;
                if (n < 0) {
                    return ErrorValue.VALUE;
                }
                return new StringValue(s.substring(0, Math.min(n, s.length())));
            }
            if (this instanceof MidFunction) {
                if (!checkArgs(args, 3, 3)) {
                    return ErrorValue.VALUE;
                }
                int start = number(args[1], srcCellRow, srcCellCol);
                int n = number(args[2], srcCellRow, srcCellCol);
                if (start < 1 || n < 0) {
                    return ErrorValue.VALUE;
                }
                if (start > s.length()) {
                    return StringValue.EMPTY;
                }
                // The start is 1-based: MID("hello", 2, 3) takes indexes 1 to 4 and gives "ell". A
                // start past the end gives an empty string.
                return new StringValue(s.substring(start - 1, Math.min(s.length(), start - 1 + n)));
            }
            if (this instanceof FindFunction) {
                if (!checkArgs(args, 2, 3)) {
                    return ErrorValue.VALUE;
                }
                String within = text(args[1], srcCellRow, srcCellCol);
                // The search is case-sensitive through indexOf, so FIND("l", "hello") gives 3. The
                // start may be one past the end, where an empty search text still matches.
                int start = args.length > 2 ? number(args[2], srcCellRow, srcCellCol) : 1;
                if (start < 1 || start > within.length() + 1) {
                    return ErrorValue.VALUE;
                }
                int at = within.indexOf(s, start - 1);
                return at < 0 ? (Refreshable) ErrorValue.VALUE : new NumberValue(at + 1);
            }
            if (this instanceof ReplaceFunction) {
                if (!checkArgs(args, 4, 4)) {
                    return ErrorValue.VALUE;
                }
                int start = number(args[1], srcCellRow, srcCellCol);
                int n = number(args[2], srcCellRow, srcCellCol);
                String with = text(args[3], srcCellRow, srcCellCol);
                if (start < 1 || n < 0) {
                    return ErrorValue.VALUE;
                }
                // Both ends are clamped to the text. REPLACE("abcdef", 2, 3, "X") keeps "a", drops
                // "bcd" and gives "aXef", and a start past the end appends the new text.
                int from = Math.min(start - 1, s.length());
                int to = Math.min(from + n, s.length());
                return new StringValue(s.substring(0, from) + with + s.substring(to));
            }
            if (this instanceof TextValueFunction) {
                if (!checkArgs(args, 2, 2)) {
                    return ErrorValue.VALUE;
                }
                Refreshable v = IntentUtils.getSingleValue(args[0], srcCellRow, srcCellCol);
                String format = text(args[1], srcCellRow, srcCellCol);
                // Text that reads as a number is formatted as one; other text comes back
                // unchanged, and the format is ignored.
                if (v instanceof StringValue) {
                    Double d = IntentUtils.parseDouble(s);
                    if (d == null) {
                        return new StringValue(s);
                    }
                    v = new NumberValue(d.doubleValue());
                }
                // Booleans format as 1 or 0, and any other value formats as 0.
                double d = v instanceof NumberValue ? ((NumberValue) v).getNumberValue()
                        : v instanceof BooleanValue ? (((BooleanValue) v).getBooleanValue() ? 1 : 0) : 0;
                // The format string goes to Apache POI's CellFormat, so "0.00" turns 3.14159 into
                // "3.14".
                return new StringValue(org.apache.poi.ss.format.CellFormat.getInstance(format).apply(d).text);
            }
            return ErrorValue.NAME;
        } catch (EvaluationException e) {
            return e.getErrorEval();
        }
    }

    private static boolean checkArgs(Refreshable[] args, int min, int max) {
        return args.length >= min && args.length <= max;
    }

    private static String text(Refreshable arg, int row, short col) throws EvaluationException {
        Refreshable v = IntentUtils.getSingleValue(arg, row, col);
        if (v instanceof StringValue) {
            return ((StringValue) v).getStringValue();
        }
        if (v instanceof NumberValue) {
            return ((NumberValue) v).getStringValue();
        }
        if (v instanceof BooleanValue) {
            return ((BooleanValue) v).getStringValue();
        }
        return "";
    }

    private static int number(Refreshable arg, int row, short col) throws EvaluationException {
        return IntentUtils.coerceToInt(IntentUtils.getSingleValue(arg, row, col));
    }

    // LOOKUP(value, vector[, result]): the last entry not greater than the value, in a vector
    // sorted ascending; the result comes from the same position of the result vector.
    private static Refreshable lookup(Refreshable[] args, int row, short col) throws EvaluationException {
        // The vector and the result must be area arguments; anything else gives ErrorValue.VALUE.
        if (!checkArgs(args, 2, 3) || !(args[1] instanceof AreaValue)
                || (args.length == 3 && !(args[2] instanceof AreaValue))) {
            return ErrorValue.VALUE;
        }
        Refreshable key = IntentUtils.getSingleValue(args[0], row, col);
        AreaValue vector = (AreaValue) args[1];
        // Without a third argument the result comes from the search vector itself.
        AreaValue result = args.length == 3 ? (AreaValue) args[2] : vector;
        // A vector at least as tall as it is wide is read down its first column, otherwise across
        // its first row. n is its longer side.
        int n = Math.max(vector.getHeight(), vector.getWidth());
        int found = -1;
        for (int i = 0; i < n; i++) {
            Refreshable v = vector.getHeight() >= vector.getWidth()
                    ? vector.getRelativeValue(i, 0) : vector.getRelativeValue(0, i);
            int cmp = IntentUtils.compareValues(v, key);
            // compareValues returns Integer.MIN_VALUE for values it cannot compare with the key;
            // these are skipped rather than ending the search.
            if (cmp == Integer.MIN_VALUE) {
                continue;
            }
            // The scan stops at the first larger value, which relies on ascending order. LOOKUP(5,
            // {1, 3, 7}) ends with found=1 and returns the second result entry.
            if (cmp > 0) {
                break;
            }
            found = i;
        }
        if (found < 0) {
            return ErrorValue.NA;
        }
        // The result vector is read along its own orientation, and a position beyond its length
        // gives ErrorValue.NA.
        Refreshable out = result.getHeight() >= result.getWidth()
                ? (found < result.getHeight() ? result.getRelativeValue(found, 0) : null)
                : (found < result.getWidth() ? result.getRelativeValue(0, found) : null);
        return out == null ? (Refreshable) ErrorValue.NA : out;
    }
}
