/*
 * Maps locales to their index in CurrencyLocales' list and back, and reads a locale's currency
 * pattern to place the symbol. A static fallback locale, set from outside, answers for ids that
 * index nothing.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The locales that the number format dialogs offer a currency of, each under a fixed number (its
 * place in CurrencyLocales' list), and where each writes its currency symbol. Number -1 stands for
 * the screen's own locale.
 */
public final class LocaleIds {
    /**
     * Starts as the JVM default; setCurrentLocale only ever replaces it with a non-null locale.
     */
    private static Locale current = Locale.getDefault();

    private LocaleIds() {
    }

    public static void setCurrentLocale(Locale locale) {
        if (locale != null) {
            current = locale;
        }
    }

    // the number of a locale, or -1 when the list lacks it.
    public static int getId(Locale locale) {
        return CurrencyLocales.getSupportedLocales().indexOf(locale);
    }

    public static Locale getLocale(int id) {
        LinkedList locales = CurrencyLocales.getSupportedLocales();
        // Any out-of-range id, -1 included, falls back to the current locale.
        return id >= 0 && id < locales.size() ? (Locale) locales.get(id) : current;
    }

    // whether the locale writes the symbol before the amount ($1.00) rather than after (1,00 €).
    public static boolean isSymbolFirst(Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale == null ? current : locale);
        if (!(format instanceof DecimalFormat)) {
            return true;
        }
        String pattern = ((DecimalFormat) format).toPattern();
        // The currency sign in a DecimalFormat pattern: "¤#,##0.00" puts it at 0 before the digit
        // at 1, so true; "#,##0.00 ¤" puts it at 9 after 0, so false; a pattern with no '#' or '0'
        // gives false.
        int symbol = pattern.indexOf('\u00A4');
        int digit = pattern.indexOf('#') >= 0 ? pattern.indexOf('#') : pattern.indexOf('0');
        return symbol >= 0 && symbol < digit;
    }
}
