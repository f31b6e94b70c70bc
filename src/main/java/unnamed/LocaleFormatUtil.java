package unnamed;

import java.util.Currency;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * The currencies of the installed locales, for the number format dialog's currency list: each
 * locale with a country has a currency, shown by its symbol there or by its ISO code.
 */
public final class LocaleFormatUtil {
    private LocaleFormatUtil() {
    }

    private static Currency currencyOf(Locale locale) {
        try {
            return locale.getCountry().length() == 0 ? null : Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // the currency symbol as the locale writes it, or "" when the locale has no currency.
    public static String getCurrencySymbol(Locale locale) {
        Currency currency = currencyOf(locale);
        return currency == null ? "" : currency.getSymbol(locale);
    }

    // the ISO code of the locale's currency (USD), or "".
    public static String getCurrencyCode(Locale locale) {
        Currency currency = currencyOf(locale);
        return currency == null ? "" : currency.getCurrencyCode();
    }

    // the installed locales that have a currency, in id order (LocaleIds).
    public static LinkedList getCurrencyList() {
        LinkedList list = new LinkedList();
        for (int i = 0; i < LocaleIds.getCount(); i++) {
            if (currencyOf(LocaleIds.getLocale(i)) != null) {
                list.add(LocaleIds.getLocale(i));
            }
        }
        return list;
    }

    // one option a locale, labelled by its symbol and its name.
    public static void addSymbolOptions(Map<String, LocaleOption> options, LinkedList locales) {
        for (Object locale : locales) {
            LocaleOption option = LocaleOption.fromLocale((Locale) locale);
            options.put(option.getLabel(), option);
        }
    }

    // one option a currency code.
    public static void addCodeOptions(Map<String, LocaleOption> options, LinkedList locales) {
        for (Object locale : locales) {
            LocaleOption option = LocaleOption.fromLocaleCode((Locale) locale);
            options.put(option.getLabel(), option);
        }
    }
}
