/*
 * Turns numeric row and column arguments into address text, with an optional reference type, a
 * fourth argument that must be a boolean, and a sheet name put straight in front with no
 * separator. A wrong argument count or a negative coordinate gives VALUE. Any exception while
 * building, such as a failed cast, gives ERROR.
 */
package unnamed;

public final class AsNumberFunction implements FormulaFunction {
    // the to-number method casts a refreshable to a number value.
    private static NumberValue toNumber(Refreshable val) {
        NumberValue result;
        if (val instanceof ValueRef) {
            result = (NumberValue) ((ValueRef) val).getInnerValue();
        } else if (val instanceof NumberValue) {
            result = (NumberValue) val;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public final Refreshable evaluate(Refreshable[] args, int col, short row) {
        Refreshable result;
        try {
            int nArgs = args.length;
            if (nArgs < 2 || nArgs > 5) {
                result = ErrorValue.VALUE;
            } else {
                // Fractional coordinates pass the negative check and are cut by the int casts
                // below, so row 5.7 becomes 5.
                double refRow = toNumber(args[0]).getNumberValue();
                double refCol = toNumber(args[1]).getNumberValue();
                if (refRow < 0 || refCol < 0) {
                    result = ErrorValue.VALUE;
                } else {
                    // Type 1 puts "$" before both parts, 2 only before the row, 3 only before the
                    // column, and any other number before neither.
                    int refType = 1;
                    if (nArgs >= 3) {
                        refType = (int) toNumber(args[2]).getNumberValue();
                    }
                    if (nArgs == 4) {
                        Refreshable refA1 = args[3];
                        BooleanValue refABool;
                        if (refA1 instanceof ValueRef) {
                            refABool = (BooleanValue) ((ValueRef) refA1).getInnerValue();
                        } else if (refA1 instanceof BooleanValue) {
                            refABool = (BooleanValue) refA1;
                        } else {
                            refABool = null;
                        }
                        // The boolean's value does not change the text. The call only sends a
                        // non-boolean fourth argument into the ERROR result.
                        refABool.getBooleanValue();
                    }
                    String sheetName = "";
                    if (nArgs == 5) {
                        Refreshable sn = args[4];
                        StringValue sneval;
                        if (sn instanceof ValueRef) {
                            sneval = (StringValue) ((ValueRef) sn).getInnerValue();
                        } else if (sn instanceof StringValue) {
                            sneval = (StringValue) sn;
                        } else {
                            sneval = null;
                        }
                        sheetName = sneval.getStringValue();
                    }
                    StringBuilder builder = new StringBuilder(sheetName);
                    // Trace: row 5, column 2, type 3 gives "$", then the name AddressParser
                    // returns for 2, then "5" with no second "$".
                    if (refType == 3 || refType == 1) {
                        builder.append("$");
                    }
                    builder.append(AddressParser.toColumnName((int) refCol));
                    if (refType == 1 || refType == 2) {
                        builder.append("$");
                    }
                    builder.append((int) refRow);
                    result = new StringValue(builder.toString());
                }
            }
        } catch (Throwable t) {
            result = ErrorValue.ERROR;
        }
        return result;
    }
}
