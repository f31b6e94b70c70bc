/*
 * Builds once, and caches, the locales whose country maps to a currency. It also answers a
 * locale's currency symbol and code, with "" for any locale that has none.
 */
package unnamed;

import java.util.Currency;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The locales that have a currency (a country of their own), in the platform's order, with their
 * currencies' symbols and codes, for the number format dialogs' currency lists.
 */
public final class CurrencyLocales {
    /**
     * Filled on the first call and then shared by every caller, so changes to it are seen by all.
     */
    private static LinkedList supported;

    private CurrencyLocales() {
    }

    /**
     * Synchronized so two first calls cannot both fill the list.
     */
    public static synchronized LinkedList getSupportedLocales() {
        if (supported == null) {
            supported = new LinkedList();
            Locale[] locales = Locale.getAvailableLocales();
            for (int i = 0; i < locales.length; i++) {
                if (currencyOf(locales[i]) != null) {
                    supported.add(locales[i]);
                }
            }
        }
        return supported;
    }

    private static Currency currencyOf(Locale locale) {
        // Only two-letter countries pass, so "en" with no country, or numeric regions such as 419,
        // give null.
        if (locale == null || locale.getCountry().length() != 2) {
            return null;
        }
        try {
            // The call throws IllegalArgumentException for an unsupported country, caught below,
            // and returns null for a territory without a currency; both count as no currency.
            return Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // the symbol as the locale writes it (€, $, £), or "" for a locale without a currency.
    public static String getCurrencySymbol(Locale locale) {
        Currency currency = currencyOf(locale);
        // The symbol is taken in the locale's own form, so the same currency can show differently
        // in other locales.
        return currency == null ? "" : currency.getSymbol(locale);
    }

    // the ISO code (EUR, USD), or "".
    public static String getCurrencyCode(Locale locale) {
        Currency currency = currencyOf(locale);
        return currency == null ? "" : currency.getCurrencyCode();
    }
}
