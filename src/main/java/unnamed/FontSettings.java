/*
 * A value object for the font control that can be copied and compared by what is chosen.
 */
package unnamed;

/**
 * The font of a tablet toolbox's font control (QOGEDFontControl): the names and sizes it offers,
 * the chosen name and size, and bold, italic, underline and strike as 0 or 1.
 */
public final class FontSettings {
    public String[] fontNames;
    public int[] fontSizes;
    public String fontName;
    public int size;
    public int bold;
    public int italic;
    public int underline;
    public int strike;

    public FontSettings() {
    }

    public FontSettings(FontSettings other) {
        // A copy shares the arrays of offered names and sizes with the original; only the chosen
        // values belong to the copy alone.
        fontNames = other.fontNames;
        fontSizes = other.fontSizes;
        fontName = other.fontName;
        size = other.size;
        bold = other.bold;
        italic = other.italic;
        underline = other.underline;
        strike = other.strike;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FontSettings)) {
            return false;
        }
        FontSettings other = (FontSettings) o;
        // The offered lists are not compared, so two settings with the same choices are equal
        // whatever they offer. Names compare null-safely, with null equal to null.
        return (fontName == null ? other.fontName == null : fontName.equals(other.fontName)) && size == other.size
                && bold == other.bold && italic == other.italic && underline == other.underline && strike == other.strike;
    }

    @Override
    public int hashCode() {
        // With flags of 0 or 1, the weights 8, 4, 2 and 1 give each flag its own bit; bold and
        // strike alone add 9.
        return (fontName == null ? 0 : fontName.hashCode()) * 31 + size * 16 + bold * 8 + italic * 4 + underline * 2 + strike;
    }
}
