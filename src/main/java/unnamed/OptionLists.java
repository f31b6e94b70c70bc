/*
 * Builds number format codes by joining a positive section with the chosen negative form; the
 * percentage, scientific, text and general builders take no negative form. dateFormats and
 * timeFormats are fixed-size lists whose indexes are the dialog's rows. Samples render a Date
 * through one shared Apache POI DataFormatter.
 */
package unnamed;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * The number format dialog's choices turned into number format codes (the file formats' codes,
 * e.g. #,##0.00;[Red]-#,##0.00), and its lists of date and time formats, shown by a sample.
 * Negative forms: 0 -1234, 1 red, 2 in brackets, 3 red in brackets.
 */
public final class OptionLists {
    public static final List dateFormats = Arrays.asList(new String[] {
        "m/d/yyyy", "d-mmm-yy", "d-mmm", "mmm-yy", "mmmm d, yyyy", "yyyy-mm-dd", "d/m/yyyy", "dd.mm.yyyy"});
    public static final List timeFormats = Arrays.asList(new String[] {
        "h:mm", "h:mm AM/PM", "h:mm:ss", "h:mm:ss AM/PM", "mm:ss", "[h]:mm:ss"});
    private static final DataFormatter SAMPLER = new DataFormatter();

    private OptionLists() {
    }

    // 0 gives "0", 2 gives "0.00".
    private static String digits(int decimalPlaces) {
        // A negative count of places acts like 0.
        StringBuilder b = new StringBuilder("0");
        if (decimalPlaces > 0) {
            b.append('.');
            for (int i = 0; i < decimalPlaces; i++) {
                b.append('0');
            }
        }
        return b.toString();
    }

    // a positive section and its negative form.
    private static String withNegative(String positive, int negativeType) {
        // Positive 0.00 with type 2 gives 0.00_);(0.00). The _) reserves the width of a bracket,
        // so positives line up with bracketed negatives. Any type outside 1..3 gives a single
        // section, and the number's own sign shows.
        switch (negativeType) {
            case 1:
                return positive + ";[Red]" + positive;
            case 2:
                return positive + "_);(" + positive + ")";
            case 3:
                return positive + "_);[Red](" + positive + ")";
            default:
                return positive;
        }
    }

    public static String buildNumberFormat(int decimalPlaces, boolean thousandsSeparator, int negativeType) {
        // Two places, separator on and type 1 give #,##0.00;[Red]#,##0.00.
        return withNegative((thousandsSeparator ? "#,##" : "") + digits(decimalPlaces), negativeType);
    }

    // the symbol as the file writes it: tagged [$X] for a chosen locale, quoted otherwise.
    private static String symbol(String currencySymbol, boolean useSymbol, int localeIndex) {
        if (!useSymbol || currencySymbol == null || currencySymbol.length() == 0) {
            return "";
        }
        // With a locale index of 0 or more, € becomes [$€]; with a negative index it is wrapped in
        // double quotes instead.
        return localeIndex >= 0 ? "[$" + currencySymbol + "]" : "\"" + currencySymbol + "\"";
    }

    public static String buildCurrencyFormat(int decimalPlaces, int negativeType, String currencySymbol,
            boolean useSymbol, int localeIndex) {
        String positive = symbol(currencySymbol, useSymbol, localeIndex) + "#,##" + digits(decimalPlaces);
        // Type 0 still writes a second section with an explicit minus, so -1234 shows as
        // -$1,234.00.
        if (negativeType == 0) {
            return positive + ";-" + positive;
        }
        return withNegative(positive, negativeType);
    }

    // the accounting form: the symbol at the cell's left edge, zero shown as a dash.
    public static String buildAccountingFormat(int decimalPlaces, int negativeType, String currencySymbol,
            boolean useSymbol, int localeIndex) {
        String sym = symbol(currencySymbol, useSymbol, localeIndex);
        String number = "#,##" + digits(decimalPlaces);
        // Negatives always sit in brackets here; types 1 and 3 only add red.
        String red = negativeType == 1 || negativeType == 3 ? "[Red]" : "";
        // The zero section is a quoted dash followed by one ? per decimal place, so 2 places give
        // a dash and ??.
        StringBuilder dashes = new StringBuilder("\"-\"");
        for (int i = 0; i < decimalPlaces; i++) {
            dashes.append('?');
        }
        // The four sections are positive, negative, zero and text. A * followed by a space fills
        // the cell with spaces, which pushes the number right and leaves the symbol at the left
        // edge.
        return "_(" + sym + "* " + number + "_);" + red + "_(" + sym + "* (" + number + ");_(" + sym + "* "
                + dashes + "_);_(@_)";
    }

    // a date format code: one of the list, else the list's first.
    public static String toDateFormat(String code) {
        // An unknown or null code falls back to m/d/yyyy.
        return dateFormats.contains(code) ? code : (String) dateFormats.get(0);
    }

    public static String toTimeFormat(String code) {
        return timeFormats.contains(code) ? code : (String) timeFormats.get(0);
    }

    public static String buildPercentageFormat(int decimalPlaces) {
        return digits(decimalPlaces) + "%";
    }

    public static String buildScientificFormat(int decimalPlaces) {
        return digits(decimalPlaces) + "E+00";
    }

    public static String buildTextFormat() {
        return "@";
    }

    public static String buildGeneralFormat() {
        return "General";
    }

    // a date or time shown in the list's format at an index, as the dialog offers it.
    public static String formatDateSample(int index, Date date) {
        // The Date becomes a spreadsheet serial number and is formatted with the list's code. An
        // index outside the list throws IndexOutOfBoundsException.
        return SAMPLER.formatRawCellContents(DateUtil.getExcelDate(date), -1, (String) dateFormats.get(index));
    }

    public static String formatTimeSample(int index, Date date) {
        return SAMPLER.formatRawCellContents(DateUtil.getExcelDate(date), -1, (String) timeFormats.get(index));
    }

    // the place of a code in the lists, or -1.
    public static int indexOfDateFormat(String code) {
        return dateFormats.indexOf(code);
    }

    public static int indexOfTimeFormat(String code) {
        return timeFormats.indexOf(code);
    }
}
