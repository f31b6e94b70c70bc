/*
 * Static test a line breaker uses to allow a break after certain chars besides spaces.
 */
package unnamed;

/** Which chars a line may break after besides spaces: hyphens, dashes and ideographic text. */
public final class CharClassifier {

    private CharClassifier() {
    }

    public static boolean isBreakable(char ch) {
        // Hyphen, slash and the range U+2010 to U+2014 of hyphens and dashes always allow a break.
        if (ch == '-' || ch == '/' || (ch >= '\u2010' && ch <= '\u2014')) {
            return true;
        }
        return (ch >= '\u2e80' && ch <= '\u9fff') // CJK radicals, kana, ideographs
                || (ch >= '\uac00' && ch <= '\ud7af') // hangul
                || (ch >= '\uf900' && ch <= '\ufaff')
                || (ch >= '\uff00' && ch <= '\uffef');
    }
}
