/*
 * A mutable bundle of font and line settings handed along with a run while it is measured or
 * drawn. Both fonts start as the default typeface.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * How the run being measured or drawn looks beyond its paint: its fonts (the fallback draws the
 * chars the primary font lacks), size in pixels, underline and strike-through.
 */
public final class Decoration {

    public Typeface primaryFont = Typeface.DEFAULT;
    public Typeface fallbackFont = Typeface.DEFAULT;
    /**
     * Left at 0 until set.
     */
    public float fontSize;
    public boolean underline;
    public boolean strikeThrough;
}
