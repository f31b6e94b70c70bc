package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The locales a number format can name for its currency, each under a fixed id (its place in the
 * list of installed locales, ordered by tag), and the screen's own locale, which stands for id -1.
 */
public final class LocaleIds {
    private static Locale[] locales;
    private static Locale currentLocale = Locale.getDefault();

    private LocaleIds() {
    }

    private static synchronized Locale[] all() {
        if (locales == null) {
            locales = Locale.getAvailableLocales().clone();
            Arrays.sort(locales, new Comparator<Locale>() {
                @Override
                public int compare(Locale a, Locale b) {
                    return a.toLanguageTag().compareTo(b.toLanguageTag());
                }
            });
        }
        return locales;
    }

    public static void setCurrentLocale(Locale locale) {
        if (locale != null) {
            currentLocale = locale;
        }
    }

    public static int getCount() {
        return all().length;
    }

    // the id of a locale, or -1 when it is not installed.
    public static int getId(Locale locale) {
        Locale[] all = all();
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(locale)) {
                return i;
            }
        }
        return -1;
    }

    // the locale of an id; -1 (or an unknown id) is the screen's locale.
    public static Locale getLocale(int id) {
        Locale[] all = all();
        return id >= 0 && id < all.length ? all[id] : currentLocale;
    }

    // whether the locale writes the currency symbol before the amount ($1.00, not 1,00 €).
    public static boolean isSymbolFirst(Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        if (format instanceof DecimalFormat) {
            String pattern = ((DecimalFormat) format).toPattern();
            int symbol = pattern.indexOf('\u00a4');
            int digit = pattern.indexOf('0') >= 0 ? pattern.indexOf('0') : pattern.indexOf('#');
            return symbol >= 0 && (digit < 0 || symbol < digit);
        }
        return true;
    }
}
