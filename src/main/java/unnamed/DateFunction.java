/*
 * Extracts the year, month or day from a single date argument through three shared instances,
 * YEAR, MONTH and DAY, each bound to one Calendar field. A text argument is parsed and replaced by
 * its serial day number. The argument is then coerced to an int serial day, which is turned into a
 * Java date whose field is read.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;

public final class DateFunction implements FormulaFunction {
    public static final FormulaFunction YEAR = new DateFunction(Calendar.YEAR, false);
    public static final FormulaFunction MONTH = new DateFunction(Calendar.MONTH, true);
    public static final FormulaFunction DAY = new DateFunction(Calendar.DAY_OF_MONTH, false);
    private final int calendarField;
    private final boolean oneBased;

    /**
     * Private, so the three constants are the only instances and calendarField is always YEAR,
     * MONTH or DAY_OF_MONTH.
     */
    private DateFunction(int calendarField, boolean oneBased) {
        this.calendarField = calendarField;
        this.oneBased = oneBased;
    }

    @Override
    public final Refreshable evaluate(Refreshable[] args, int srcCellRow, short srcCellCol) {
        if (args.length != 1) {
            return ErrorValue.VALUE;
        }
        Refreshable retval;
        try {
            if (args[0] != null && (args[0] instanceof StringValue)) {
                Date date = HSSFDateUtil.parseDate(((StringValue) args[0]).getStringValue());
                Calendar cal = new GregorianCalendar();
                cal.setTime(date);
                double serialNum = HSSFDateUtil.getExcelDate(cal);
                // The caller's array slot is overwritten with the number, so later readers of args
                // see the serial value, not the text.
                args[0] = new NumberValue(serialNum);
            }
            int serialDay = IntentUtils.coerceToInt(IntentUtils.getSingleValue(args[0], srcCellRow, srcCellCol));
            if (serialDay < 0) {
                retval = ErrorValue.NUM_ERROR;
            } else if (serialDay == 0) {
                int date;
                switch (this.calendarField) {
                    case Calendar.YEAR:
                        date = 1900;
                        break;
                    case Calendar.MONTH:
                        date = 1;
                        break;
                    case Calendar.DAY_OF_MONTH:
                        date = 0;
                        break;
                    // Only these three fields are supported.
                    default:
                        throw new IllegalStateException("bad date field " + this.calendarField);
                }
                retval = new NumberValue(date);
            } else {
                // false selects the 1900 date system rather than the 1904 one.
                Date date = HSSFDateUtil.getJavaDate((double) serialDay, false);
                Calendar cal = new GregorianCalendar();
                cal.setTime(date);
                int result = cal.get(this.calendarField);
                // Calendar.MONTH counts from 0, so a March date reads 2 and is returned as 3.
                if (this.oneBased) {
                    result++;
                }
                retval = new NumberValue(result);
            }
        } catch (EvaluationException e) {
            retval = e.getErrorEval();
        }
        return retval;
    }
}
