/*
 * Tries a fixed list of text date patterns in turn and passes serial-number conversion on to POI's
 * DateUtil. The class keeps no state and cannot be instantiated.
 */
package org.apache.poi.hssf.usermodel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.hssf.record.formula.eval.EvaluationException;
import org.apache.poi.ss.usermodel.DateUtil;

import unnamed.ErrorValue;

/**
 * Converts between spreadsheet serial dates and Java dates, and reads dates typed as text.
 */
public final class HSSFDateUtil {
    /**
     * Patterns are tried in this order and the first that parses wins: 3/4/2011 is read by
     * M/d/yyyy as March 4.
     */
    private static final String[] TEXT_DATE_FORMATS = {
        "yyyy-MM-dd", "M/d/yyyy", "d-MMM-yyyy", "d MMM yyyy", "MMM d, yyyy", "d.M.yyyy"
    };

    private HSSFDateUtil() {
    }

    // parse a date written as text; text that is no date gives a value error.
    public static Date parseDate(String text) throws EvaluationException {
        String s = text.trim();
        for (String pattern : TEXT_DATE_FORMATS) {
            // Each pattern and call gets a new formatter, so no formatter is shared between
            // threads; Locale.US fixes month names such as Jan.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as 2011-02-30 instead of
            // rolling them over into the next month.
            format.setLenient(false);
            try {
                // DateFormat.parse reads from the start of the text and ignores whatever follows a
                // match; the text is trimmed first, and null text throws.
                return format.parse(s);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new EvaluationException(ErrorValue.VALUE);
    }

    // the serial number of a calendar date (1900 date system).
    public static double getExcelDate(Calendar cal) {
        // false selects the 1900 date system.
        return DateUtil.getExcelDate(cal, false);
    }

    public static Date getJavaDate(double serial, boolean use1904windowing) {
        return DateUtil.getJavaDate(serial, use1904windowing);
    }
}
