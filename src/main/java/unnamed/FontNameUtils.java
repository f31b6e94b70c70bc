/*
 * Resolves font names found in documents. getFallbackName tries shipped fonts first, then the
 * serif and monospace name lists, and otherwise returns sans-serif. getMetrics measures the
 * resolved face on a Paint. Shipped fonts are consulted only after init has given TypefaceLoader
 * the asset manager; before that, every name resolves to a device family.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * Fonts for document text: the fonts the program ships (see TypefaceLoader) and, for the others,
 * the family of the device that stands in for them.
 */
public final class FontNameUtils {

    /**
     * Names are compared ignoring case, so "times new roman" also maps to serif.
     */
    private static final String[] SERIF = {"Times New Roman", "Times", "Cambria", "Georgia", "Garamond",
            "Book Antiqua", "Palatino Linotype", "Century", "Bookman Old Style", "Constantia"};
    private static final String[] MONOSPACE = {"Courier", "Courier New", "Consolas", "Lucida Console",
            "Monaco", "Andale Mono"};

    /**
     * Set by init and never cleared. Until then loadShipped returns null and getFallbackName does
     * not ask TypefaceLoader.
     */
    private static boolean initialized;

    private FontNameUtils() {
    }

    /** The metrics, in units of 2048 to the em, of the font a key of IntentUtils.buildFontKey names. */
    public static FontMetricsInfo getMetrics(String key) {
        // The key is a name, a comma and a style. Splitting at the last comma lets the name itself
        // contain commas: "A, B,1" gives the name "A, B" and style 1. A key without a comma makes
        // substring(0, -1) throw.
        int comma = key.lastIndexOf(',');
        String name = key.substring(0, comma);
        Typeface shipped = loadShipped(name);
        String fallback = getFallbackName(name);
        Typeface typeface = Typeface.create(shipped != null ? shipped : Typeface.create(fallback, Typeface.NORMAL),
                Integer.parseInt(key.substring(comma + 1)));
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTypeface(typeface);
        // At a text size of 2048 one pixel is one design unit, so the rounded metrics are already
        // in the 2048 units per em reported below.
        paint.setTextSize(2048);
        FontMetricsInfo info = new FontMetricsInfo();
        info.unitsPerEm = 2048;
        info.descent = Math.round(paint.getFontMetrics().descent);
        // Paint gives the underline position as positive below the baseline. The sign is flipped
        // to match FontMetricsInfo, where below the baseline is negative.
        info.underlinePosition = -Math.round(paint.getUnderlinePosition());
        return info;
    }

    /** Lets the shipped fonts be loaded from the program's assets. */
    public static void init(Resources resources) {
        TypefaceLoader.setAssetManager(resources.getAssets());
        initialized = true;
    }

    /** The device family that stands in for a font the program does not ship; null for a shipped one. */
    public static String getFallbackName(String name) {
        if (name == null) {
            return "sans-serif";
        }
        if (initialized && TypefaceLoader.isKnownFont(name)) {
            return null;
        }
        for (int i = 0; i < SERIF.length; i++) {
            if (SERIF[i].equalsIgnoreCase(name)) {
                return "serif";
            }
        }
        for (int i = 0; i < MONOSPACE.length; i++) {
            if (MONOSPACE[i].equalsIgnoreCase(name)) {
                return "monospace";
            }
        }
        return "sans-serif";
    }

    /** The typeface a resolved font stands for; the default one for none. */
    public static Typeface toTypeface(Object font) {
        if (font instanceof Typeface) {
            return (Typeface) font;
        }
        if (font instanceof String) {
            // A string is taken as a family name, such as the "serif" or "monospace" that
            // getFallbackName returns.
            return Typeface.create((String) font, Typeface.NORMAL);
        }
        return Typeface.DEFAULT;
    }

    /** A shipped font, or null when it is not shipped or cannot be loaded. */
    static Typeface loadShipped(String name) {
        if (!initialized || name == null || !TypefaceLoader.isKnownFont(name)) {
            return null;
        }
        return TypefaceLoader.getTypeface(name);
    }
}
