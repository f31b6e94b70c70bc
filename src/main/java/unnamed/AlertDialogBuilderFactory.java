/*
 * Static text measurement and lookup helpers. A typeface is first sought among the fonts
 * FontNameUtils loads, and otherwise falls back to a family name. Metrics and widths are read
 * through one shared TextPaint, and highlight colours are matched against the POI highlight
 * tables. The class also transforms frame bounds for slides and fills locale option maps for the
 * currency picker. Every measuring call sets the shared paint's typeface and size anew, so all
 * measuring is synchronized on that paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/** Fonts and colours of document text: typefaces by name and style, their metrics and widths, colour names. */
public final class AlertDialogBuilderFactory {

    /**
     * Single paint reused by every measurement; each call overwrites its typeface and size, so it
     * is only touched while its own lock is held.
     */
    private static final TextPaint measurePaint = new TextPaint();

    private AlertDialogBuilderFactory() {
    }

    /** The typeface of a font in a style: the shipped font, else the device family standing in. */
    public static Typeface resolveFontName(String name, boolean bold, boolean italic) {
        // The flags combine bitwise, so bold and italic together give BOLD | ITALIC, the same
        // value as BOLD_ITALIC.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface shipped = FontNameUtils.loadShipped(name);
        if (shipped != null) {
            return Typeface.create(shipped, style);
        }
        // With no mapped fallback, the requested name itself is tried as a system family.
        String family = FontNameUtils.getFallbackName(name);
        return Typeface.create(family != null ? family : name, style);
    }

    /** The metrics of the typeface at the size, in pixels. */
    public static void applyMetrics(Typeface typeface, float size, Paint.FontMetrics out) {
        synchronized (measurePaint) {
            measurePaint.setTypeface(typeface);
            measurePaint.setTextSize(size);
            measurePaint.getFontMetrics(out);
        }
    }

    /** The advance of each char from start to end, in pixels. */
    public static void measureWidths(Typeface typeface, float size, CharSequence text, int start, int end, float[] widths) {
        synchronized (measurePaint) {
            measurePaint.setTypeface(typeface);
            measurePaint.setTextSize(size);
            measurePaint.getTextWidths(text, start, end, widths);
        }
    }

    /** The name of a highlight colour (ARGB, alpha ignored); "auto" when no highlight has that colour. */
    public static String getColorName(int color) {
        // The alpha byte is masked off before comparing, so 0xFFFFFF00 and 0x00FFFF00 both match
        // 0xFFFF00; the first matching index then picks the name from the parallel names array.
        int rgb = color & 0xFFFFFF;
        for (int i = 0; i < org.apache.poi.xwpf.usermodel.XCharacterProperties.HIGHLIGHT_COLORS.length; i++) {
            if (org.apache.poi.xwpf.usermodel.XCharacterProperties.HIGHLIGHT_COLORS[i] == rgb) {
                return org.apache.poi.xwpf.usermodel.XCharacterProperties.HIGHLIGHT_NAMES[i];
            }
        }
        return "auto";
    }

    // slides: the outline of a frame in slide points, turned and flipped as it is drawn.
    public static ViewRect getBounds(org.apache.poi.xslf.usermodel.Frame frame) {
        org.apache.poi.xslf.model.xfrm.Transform t = frame.getTransform();
        // A frame without a transform gets an empty rectangle rather than null.
        if (t == null) {
            return new ViewRect();
        }
        ViewRect outline = new ViewRect(t.getBounds());
        // The outline is flipped before it is rotated; swapping the two steps changes the outline
        // of a frame that is both rotated and flipped.
        outline.flip(t.isFlipH(), t.isFlipV());
        outline.rotate(t.getRotation());
        return outline;
    }

    // the number format dialog's currency choices: each locale's symbol with its name ("€ German (Germany)").
    public static void addSymbolOptions(java.util.Map<String, LocaleOption> options, java.util.LinkedList locales) {
        for (Object locale : locales) {
            LocaleOption option = LocaleOption.fromLocale((java.util.Locale) locale);
            // Keys are the display labels, so a later locale with the same label replaces an
            // earlier one.
            options.put(option.getLabel(), option);
        }
    }

    // and each currency's code (EUR), once.
    public static void addCodeOptions(java.util.Map<String, LocaleOption> options, java.util.LinkedList locales) {
        for (Object locale : locales) {
            LocaleOption option = LocaleOption.fromLocaleCode((java.util.Locale) locale);
            // Unlike the symbol options, an existing label is kept, so the first locale that lists
            // a currency code wins.
            if (!options.containsKey(option.getLabel())) {
                options.put(option.getLabel(), option);
            }
        }
    }
}
