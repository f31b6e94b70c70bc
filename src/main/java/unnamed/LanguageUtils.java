/*
 * Finds a Locale for a binary document's language id through two parallel tables: first by exact
 * id, then by the primary-language bits alone.
 */
package unnamed;

import java.util.Locale;

/** Maps the language ids (LCID) of binary documents to locales. */
public final class LanguageUtils {

    /**
     * Entry i here pairs with entry i of LOCALES, so both arrays must keep the same length and
     * order. Different ids may share one locale.
     */
    private static final int[] IDS = {0x0409, 0x0809, 0x0C09, 0x1009, 0x0407, 0x0807, 0x040C, 0x0C0C, 0x080C,
            0x0410, 0x0C0A, 0x040A, 0x080A, 0x0416, 0x0816, 0x0413, 0x0813, 0x0419, 0x0415, 0x0405, 0x041B,
            0x040E, 0x0418, 0x0402, 0x0408, 0x041F, 0x041D, 0x0406, 0x0414, 0x040B, 0x0411, 0x0412, 0x0804,
            0x0404, 0x040D, 0x0401, 0x0422, 0x041A, 0x0424, 0x0425, 0x0426, 0x0427};
    private static final String[][] LOCALES = {{"en", "US"}, {"en", "GB"}, {"en", "AU"}, {"en", "CA"},
            {"de", "DE"}, {"de", "CH"}, {"fr", "FR"}, {"fr", "CA"}, {"fr", "BE"}, {"it", "IT"}, {"es", "ES"},
            {"es", "ES"}, {"es", "MX"}, {"pt", "BR"}, {"pt", "PT"}, {"nl", "NL"}, {"nl", "BE"}, {"ru", "RU"},
            {"pl", "PL"}, {"cs", "CZ"}, {"sk", "SK"}, {"hu", "HU"}, {"ro", "RO"}, {"bg", "BG"}, {"el", "GR"},
            {"tr", "TR"}, {"sv", "SE"}, {"da", "DK"}, {"nb", "NO"}, {"fi", "FI"}, {"ja", "JP"}, {"ko", "KR"},
            {"zh", "CN"}, {"zh", "TW"}, {"iw", "IL"}, {"ar", "SA"}, {"uk", "UA"}, {"hr", "HR"}, {"sl", "SI"},
            {"et", "EE"}, {"lv", "LV"}, {"lt", "LT"}};

    private LanguageUtils() {
    }

    /** The locale of a language id; for an unknown sublanguage, that of its primary language; else null. */
    public static Locale toLocale(int lid) {
        // An exact match wins and keeps the country.
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == lid) {
                return new Locale(LOCALES[i][0], LOCALES[i][1]);
            }
        }
        for (int i = 0; i < IDS.length; i++) {
            // The low ten bits hold the primary language. For example, 0x1409 & 0x3FF = 0x009
            // matches the first entry with those bits, 0x0409, and returns Locale("en") with no
            // country. Earlier entries win when several share the bits.
            if ((IDS[i] & 0x3FF) == (lid & 0x3FF)) {
                return new Locale(LOCALES[i][0]);
            }
        }
        return null;
    }
}
