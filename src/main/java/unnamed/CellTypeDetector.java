package unnamed;

import android.content.Context;

/**
 * A cell's number format code read back into the number format dialog's terms: its kind (type: 0
 * general, 1 number, 2 currency, 3 accounting, 4 date, 5 time, 6 percentage, 7 scientific, 8
 * text), decimal places, thousands separator, how negatives show (negativeType: 0 "-1", 1 red, 2
 * "(1)", 3 red "(1)") and the currency symbol. The grid opens a date or time picker on kinds 4
 * and 5.
 */
public final class CellTypeDetector {
    public int type;
    public String format;
    public int decimalPlaces;
    public boolean thousandsSeparator;
    public int negativeType;
    public String currencySymbol = "";
    public String currencyLabel = "";

    public static CellTypeDetector detect(String code, Context context) {
        CellTypeDetector d = new CellTypeDetector();
        d.format = code == null ? "" : code;
        String positive = d.format;
        int semicolon = positive.indexOf(';');
        String negative = semicolon < 0 ? "" : positive.substring(semicolon + 1);
        if (semicolon >= 0) {
            positive = positive.substring(0, semicolon);
        }
        // the format without its quoted text, escapes and colour or locale brackets
        String plain = positive.replaceAll("\"[^\"]*\"", "").replaceAll("\\\\.", "").replaceAll("\\[[^\\]]*\\]", "");
        String lower = plain.toLowerCase();
        if (plain.length() == 0 || "general".equals(lower)) {
            d.type = 0;
        } else if ("@".equals(plain.trim())) {
            d.type = 8;
        } else if (lower.indexOf("e+") >= 0 || lower.indexOf("e-") >= 0) {
            d.type = 7;
        } else if (lower.indexOf('y') >= 0 || lower.indexOf('d') >= 0 || lower.indexOf("mmm") >= 0
                || (lower.indexOf('m') >= 0 && lower.indexOf('h') < 0 && lower.indexOf('s') < 0)) {
            d.type = 4;
        } else if (lower.indexOf('h') >= 0 || lower.indexOf('s') >= 0 || lower.indexOf('m') >= 0) {
            d.type = 5;
        } else if (plain.indexOf('%') >= 0) {
            d.type = 6;
        } else if (positive.indexOf("[$") >= 0 || positive.indexOf('$') >= 0 || positive.indexOf('\u20AC') >= 0
                || positive.indexOf('\u00A3') >= 0 || positive.indexOf('\u00A5') >= 0) {
            d.type = plain.indexOf('*') >= 0 || plain.indexOf('_') >= 0 ? 3 : 2;
            d.currencySymbol = currencyOf(positive);
            d.currencyLabel = d.currencySymbol;
        } else {
            d.type = 1;
        }
        int point = plain.indexOf('.');
        if (point >= 0) {
            int n = 0;
            while (point + 1 + n < plain.length() && "0#".indexOf(plain.charAt(point + 1 + n)) >= 0) {
                n++;
            }
            d.decimalPlaces = n;
        }
        d.thousandsSeparator = plain.indexOf(',') >= 0;
        boolean red = negative.toLowerCase().indexOf("[red]") >= 0;
        boolean brackets = negative.indexOf('(') >= 0;
        d.negativeType = (red ? 1 : 0) + (brackets ? 2 : 0);
        return d;
    }

    // "[$€-407]" gives "€"; a plain symbol gives itself.
    private static String currencyOf(String code) {
        int start = code.indexOf("[$");
        if (start >= 0) {
            int end = code.indexOf(']', start);
            String inner = code.substring(start + 2, end < 0 ? code.length() : end);
            int dash = inner.indexOf('-');
            return dash < 0 ? inner : inner.substring(0, dash);
        }
        String symbols = "$\u20AC\u00A3\u00A5";
        for (int i = 0; i < code.length(); i++) {
            if (symbols.indexOf(code.charAt(i)) >= 0) {
                return String.valueOf(code.charAt(i));
            }
        }
        return "";
    }
}
