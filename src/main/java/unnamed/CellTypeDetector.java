/*
 * Parses an Excel-style number format code into the settings the format UI shows, starting from
 * the General defaults. detect splits off the negative section and strips quoted text and
 * bracketed tags. It then reads the grouping, decimals and currency, and picks one category by a
 * fixed order of tests. The two private helpers are pure string scans that detect calls once each.
 */
package unnamed;

import android.content.Context;

/**
 * What a cell's number format code is, as the number format dialog and the cell tab show it: its
 * category (the number format spinner's position: 0 general, 1 number, 2 currency, 3 accounting,
 * 4 date, 5 time, 6 percentage, 7 scientific, 8 text), its decimal places, whether it groups
 * thousands, its negative-number form (0 -1234, 1 red, 2 in brackets, 3 red in brackets), its
 * currency symbol, and the code itself.
 */
public final class CellTypeDetector {
    public int type;
    public int decimalPlaces = 2;
    public boolean thousandsSeparator;
    public int negativeType;
    public String currencySymbol = "$";
    public String currencyLabel = "$";
    public String format = "General";

    private static final String CURRENCIES = "$\u20ac\u00a3\u00a5\u20a9\uffe6\u20b9\u20bd";

    public static CellTypeDetector detect(String code, Context context) {
        CellTypeDetector d = new CellTypeDetector();
        // A null, empty or General code returns the defaults untouched: type 0, two decimals, "$"
        // and format "General".
        if (code == null || code.length() == 0 || code.equalsIgnoreCase("General")) {
            return d;
        }
        d.format = code;
        String positive = code;
        // Only the first semicolon counts. Any further sections stay inside the negative text, and
        // that text is searched as a whole.
        int semicolon = code.indexOf(';');
        if (semicolon >= 0) {
            positive = code.substring(0, semicolon);
            String negative = code.substring(semicolon + 1);
            boolean red = negative.indexOf("[Red]") >= 0;
            boolean brackets = negative.indexOf('(') >= 0;
            // Example: "0;[Red](0)" gives 1 for red plus 2 for brackets, so negativeType is 3.
            d.negativeType = (red ? 1 : 0) + (brackets ? 2 : 0);
        }
        String plain = stripQuotedAndBracketed(positive);
        d.thousandsSeparator = plain.indexOf("#,##") >= 0;
        int dot = plain.indexOf('.');
        // Resets the default of 2 so that a code without a dot, such as "0", yields 0 decimals.
        d.decimalPlaces = 0;
        if (dot >= 0) {
            // Counts the run of 0 or # right after the first dot. For example, "#,##0.00" gives 2
            // and "0.0#" gives 2.
            for (int i = dot + 1; i < plain.length() && (plain.charAt(i) == '0' || plain.charAt(i) == '#'); i++) {
                d.decimalPlaces++;
            }
        }
        // Reads the currency from the unstripped positive section, because stripping would remove
        // a [$...] tag.
        String symbol = currencyIn(positive);
        if (symbol != null) {
            d.currencySymbol = symbol;
            d.currencyLabel = symbol;
        }
        // The categories are tested in this order, so a code holding both E+ and % counts as
        // scientific.
        String lower = plain.toLowerCase();
        if (plain.equals("@")) {
            d.type = 8;
        } else if (lower.indexOf("e+") >= 0 || lower.indexOf("e-") >= 0) {
            d.type = 7;
        } else if (plain.indexOf('%') >= 0) {
            d.type = 6;
        } else if (lower.indexOf('y') >= 0 || lower.indexOf('d') >= 0
                || (lower.indexOf('m') >= 0 && lower.indexOf('h') < 0 && lower.indexOf('s') < 0)) {
            // A lone m means a date, but m together with h or s means a time. For example, "mm" is
            // a date and "mm:ss" is a time.
            d.type = 4;
        } else if (lower.indexOf('h') >= 0 || lower.indexOf('s') >= 0) {
            d.type = 5;
        } else if (symbol != null && (code.startsWith("_") || code.indexOf('*') >= 0)) {
            // Accounting is told apart from currency by a leading _ or a * fill anywhere in the
            // unstripped code.
            d.type = 3;
        } else if (symbol != null) {
            d.type = 2;
        } else if (plain.indexOf('0') >= 0 || plain.indexOf('#') >= 0) {
            // A code with digit placeholders and no other mark is a number; anything else stays
            // general (type 0).
            d.type = 1;
        }
        return d;
    }

    // the code without its quoted text, its [...] parts and its escaped characters.
    private static String stripQuotedAndBracketed(String code) {
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        int bracket = 0;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == '"') {
                // A quote toggles quoting and is dropped itself; everything between quotes is
                // skipped, brackets included.
                quoted = !quoted;
            } else if (!quoted && c == '[') {
                // Brackets nest as a counter, and only text at depth 0 is kept. For example,
                // "[Red]0.00" keeps "0.00".
                bracket++;
            } else if (!quoted && c == ']') {
                bracket--;
            } else if (!quoted && (c == '\\' || c == '_' || c == '*')) {
                // Skips the char after a \, _ or *; if that char is past the end, the loop simply
                // ends.
                i++;
            } else if (!quoted && bracket == 0) {
                b.append(c);
            }
        }
        return b.toString();
    }

    // the currency symbol a code writes ([$X-409] or a plain symbol), or null.
    private static String currencyIn(String code) {
        // A [$...] tag wins over plain symbols, and the symbol ends at the first - or ], whichever
        // comes first.
        int tag = code.indexOf("[$");
        if (tag >= 0) {
            int end = code.indexOf('-', tag);
            int close = code.indexOf(']', tag);
            // Example: in "[$USD-409]" the dash comes before the ], so the symbol is "USD". In
            // "[$USD]" there is no dash, so the ] ends it.
            end = end < 0 || (close >= 0 && close < end) ? close : end;
            // An empty tag such as "[$-409]" gives no symbol here, and the search falls through to
            // the plain scan.
            if (end > tag + 2) {
                return code.substring(tag + 2, end);
            }
        }
        // Otherwise the first char found in CURRENCIES is the symbol, even when it sits inside
        // quoted text.
        for (int i = 0; i < code.length(); i++) {
            if (CURRENCIES.indexOf(code.charAt(i)) >= 0) {
                return String.valueOf(code.charAt(i));
            }
        }
        return null;
    }
}
