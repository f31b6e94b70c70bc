/*
 * Keeps two views of a run's character formatting. Each private field records exactly what was set
 * on this run, with null meaning not set, and the getters return those. The public fields always
 * hold a usable effective value that the setters derive at once: the value set, or else a default
 * such as false, 11 points or Arial. So a setter is the only way to keep both views in step, and
 * writing a public field directly changes only the effective view. Caps, hidden and vertical
 * alignment have no effective twin and are only stored.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/**
 * Character formatting of a run. A property that is null is not set here and comes from the
 * paragraph or the defaults; the public fields hold the values in effect.
 */
public class XCharacterProperties implements Serializable, Cloneable {

    /** The highlight colours a word document can name, with their RGB values. */
    public static final String[] HIGHLIGHT_NAMES = {"black", "blue", "cyan", "green", "magenta", "red",
            "yellow", "white", "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow",
            "darkGray", "lightGray"};
    /**
     * Parallel to HIGHLIGHT_NAMES: the colour at index i belongs to the name at index i, so both
     * arrays must keep the same length and order.
     */
    public static final int[] HIGHLIGHT_COLORS = {0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000,
            0xFFFF00, 0xFFFFFF, 0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0};

    public static final float DEFAULT_FONT_SIZE = 11f;
    public static final String DEFAULT_FONT = "Arial";

    // values in effect
    public Boolean bold = Boolean.FALSE;
    /**
     * Boxed Booleans, but the setters never leave them null; a null passed in becomes FALSE here
     * while the private field keeps the null.
     */
    public Boolean italic = Boolean.FALSE;
    public Boolean underlined = Boolean.FALSE;
    public Boolean strikedThru = Boolean.FALSE;
    /** Size in points. */
    public float effectiveFontSize = DEFAULT_FONT_SIZE;
    public String typefaceFontName = DEFAULT_FONT;
    /** Text colour, RGB. */
    public int color = 0;
    /** Highlight colour, ARGB; 0 means none. */
    public int bgColor = 0;
    /** The span that draws the run's picture, when the run holds one. */
    public transient Object imageSpan;

    // values set on this run (null: not set)
    private Boolean boldSet;
    /**
     * Each xxxSet field backs getXxx() and stays null until its setter is called with a value.
     */
    private Boolean italicSet;
    private Boolean strikeSet;
    private Boolean caps;
    private Boolean hidden;
    private String underline;
    private String highlight;
    private String colorHex;
    private String fontName;
    /**
     * -1 marks the size as not set; setHalfPoints(-1) or any value of 0 or less also falls back to
     * the default effective size.
     */
    private float halfPoints = -1f;
    /** "superscript" or "subscript", or null for text on the line. */
    private String vertAlign;

    /** Sets bold. */
    public final void setBold(Boolean value) {
        // Stores the raw value for getBold() and derives the effective flag; setBold(null) gives
        // getBold() == null but bold == FALSE.
        boldSet = value;
        bold = value == null ? Boolean.FALSE : value;
    }

    /** Sets italic. */
    public final void setItalic(Boolean value) {
        italicSet = value;
        italic = value == null ? Boolean.FALSE : value;
    }

    /** Sets strike-through. */
    public final void setStrike(Boolean value) {
        strikeSet = value;
        strikedThru = value == null ? Boolean.FALSE : value;
    }

    /** Sets all caps. */
    public final void setCaps(Boolean value) {
        // No effective field is derived for caps; readers must handle null themselves.
        caps = value;
    }

    /** Sets hidden text. */
    public final void setHidden(Boolean value) {
        hidden = value;
    }

    /** Sets all caps and hidden text. */
    public final void setCapsAndHidden(Boolean caps, Boolean hidden) {
        setCaps(caps);
        setHidden(hidden);
    }

    /** All caps, or null when not set. */
    public final Boolean getCaps() {
        return caps;
    }

    /** Hidden text, or null when not set. */
    public final Boolean getHidden() {
        return hidden;
    }

    /** Sets the underline kind ("single", ...); an empty or null kind or "none" is no underline. */
    public final void setUnderline(String kind) {
        // An empty kind becomes null, so setUnderline("") and setUnderline(null) read back the
        // same.
        underline = kind == null || kind.length() == 0 ? null : kind;
        // "none" is kept as the stored kind but still gives underlined == FALSE; "double" gives
        // TRUE.
        underlined = Boolean.valueOf(underline != null && !"none".equals(underline));
    }

    /** Sets the highlight by its colour name; null clears it. */
    public final void setHighlight(String name) {
        highlight = name;
        // Reset first, so a null or unknown name leaves no highlight, even though an unknown name
        // is still stored in highlight.
        bgColor = 0;
        if (name != null) {
            for (int i = 0; i < HIGHLIGHT_NAMES.length; i++) {
                // Case-insensitive, so "Yellow" matches index 6; the loop does not stop at a
                // match, but the names are distinct, so at most one entry matches.
                if (HIGHLIGHT_NAMES[i].equalsIgnoreCase(name)) {
                    // Adds a full alpha byte because 0 means no highlight; "yellow" gives
                    // 0xFF000000 | HIGHLIGHT_COLORS[6].
                    bgColor = 0xFF000000 | HIGHLIGHT_COLORS[i];
                }
            }
        }
    }

    /** Sets the text colour as six hex digits, or "auto". */
    public final void setColor(String hex) {
        colorHex = hex;
        // "auto" and null both leave the colour at 0 while colorHex keeps what was given.
        color = 0;
        if (hex != null && !"auto".equals(hex)) {
            try {
                // Parsed as hex and masked to the low 24 bits: "FF0000" gives 0xFF0000, and
                // "1FF0000" also gives 0xFF0000.
                color = Integer.parseInt(hex, 16) & 0xFFFFFF;
            } catch (NumberFormatException e) {
                // A string that is not hex, such as "zz", leaves color 0 and clears the stored
                // text, so getColor() then returns null.
                colorHex = null;
            }
        }
    }

    /** Sets the font. */
    public final void setFontName(String name) {
        fontName = name;
        // Null falls back to the default font for the effective name, while getFontName() returns
        // null.
        typefaceFontName = name == null ? DEFAULT_FONT : name;
    }

    /** Sets the size in half points. */
    public final void setHalfPoints(float size) {
        halfPoints = size;
        // Half points to points: 24 gives 12f; 0 or a negative size gives 11f.
        effectiveFontSize = size > 0 ? size / 2f : DEFAULT_FONT_SIZE;
    }

    public final Boolean getBold() {
        return boldSet;
    }

    public final Boolean getItalic() {
        return italicSet;
    }

    public final Boolean getStrike() {
        return strikeSet;
    }

    public final String getUnderline() {
        return underline;
    }

    public final String getHighlight() {
        return highlight;
    }

    public final String getColor() {
        return colorHex;
    }

    public final String getFontName() {
        return fontName;
    }

    /** The size in half points, or -1 when not set. */
    public final float getHalfPoints() {
        return halfPoints;
    }

    /** Sets the text raised ("superscript") or lowered ("subscript"); null puts it on the line. */
    public final void setVertAlign(String value) {
        vertAlign = value;
    }

    public final String getVertAlign() {
        return vertAlign;
    }

    public final XCharacterProperties copy() {
        try {
            // Object.clone copies every field, so a copy's setters leave the original alone; the
            // imageSpan object is shared between the two.
            return (XCharacterProperties) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
