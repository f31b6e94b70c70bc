/*
 * Holds the character formatting of a text run: boolean flags where null means not set or mixed, a
 * font size in points, a font name, an ARGB color, a highlight index and an alignment name. A
 * style is built empty, from a paragraph builder's alignment code, from a library
 * character-property object, or by copy. toCharacterProperties turns it back into a new library
 * object. intersect merges two styles into the attributes they share. The static defaults are
 * assigned in the static initializer, which runs when the class initializes and so before any
 * constructor reads DEFAULT_FONT_NAME.
 */
package unnamed;

import org.apache.poi.xwpf.usermodel.XCharacterProperties;

public final class CharStyle
{
    /** The highlight of text that has none. */
    public static final int NO_HIGHLIGHT_COLOR = 0;
    /**
     * Font name used by new styles, and by intersect when the two font names differ.
     */
    private static String DEFAULT_FONT_NAME;
    public static int NO_VALUE;
    /**
     * -16777216 is 0xFF000000, opaque black as an ARGB int; intersect uses it when colors differ.
     */
    private static int BLACK;
    private static int DEFAULT_SIZE;
    private String fontName;
    /**
     * Zero means no highlight, matching NO_HIGHLIGHT_COLOR; a nonzero value is turned into a name
     * by TextPropertyUtils.colorName on export.
     */
    private int highlight;
    /**
     * Must stay non-null, because equals and intersect call equals on it; intersect stores "" when
     * the two alignments differ.
     */
    private String alignment;
    /**
     * Each Boolean flag is null when unknown or mixed; intersect gives null when either side is
     * null or when the sides differ.
     */
    private Boolean bold;
    private Boolean italic;
    private Boolean underlined;
    private Boolean strike;
    private Boolean caps;
    private Boolean hidden;
    private Boolean superscript;
    private Boolean subscript;
    /**
     * Size in points; toCharacterProperties doubles it into half-points.
     */
    private float fontSize;
    private int color;
    
    /**
     * Empty style: every flag is null, size and color are 0 and there is no highlight.
     */
    public CharStyle() {
        super();
        this.fontName = CharStyle.DEFAULT_FONT_NAME;
        this.highlight = 0;
        this.alignment = "";
    }
    
    /**
     * Only the alignment is taken from the builder; every other attribute keeps its empty-style
     * default.
     */
    public CharStyle(final ParagraphBuilder paragraphBuilder) {
        super();
        this.fontName = CharStyle.DEFAULT_FONT_NAME;
        this.highlight = 0;
        this.alignment = "";
        // Turns the builder's alignment code into the index that alignmentName takes: 5 gives 2, 8
        // gives 1, 13 gives 3, and any other code keeps 0. For example, code 8 leads to
        // alignmentName(1).
        int b = 0;
        switch (paragraphBuilder.alignment) {
            case 5: {
                b = 2;
                break;
            }
            case 8: {
                b = 1;
                break;
            }
            case 13: {
                b = 3;
                break;
            }
        }
        this.alignment = TextPropertyUtils.alignmentName(b);
    }
    
    /**
     * Used only by copy; caps and hidden are not passed, so copy sets them afterwards.
     */
    private CharStyle(final Boolean bold, final Boolean italic, final Boolean underlined, final Boolean strike, final float fontSize, final String fontName, final int color, final int highlight, final String alignment) {
        super();
        // Field defaults are assigned first and then overwritten by the arguments below.
        this.fontName = CharStyle.DEFAULT_FONT_NAME;
        this.highlight = 0;
        this.alignment = "";
        this.bold = bold;
        this.color = color;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.highlight = highlight;
        this.italic = italic;
        this.strike = strike;
        this.underlined = underlined;
        this.alignment = alignment;
    }
    
    public CharStyle(final XCharacterProperties xCharacterProperties) {
        super();
        this.fontName = CharStyle.DEFAULT_FONT_NAME;
        this.highlight = 0;
        this.alignment = "";
        // Copies every attribute from the library object, so a style read from a document also
        // carries caps, hidden and vertical alignment.
        this.bold = xCharacterProperties.bold;
        this.italic = xCharacterProperties.italic;
        this.underlined = xCharacterProperties.underlined;
        this.strike = xCharacterProperties.strikedThru;
        this.fontSize = xCharacterProperties.effectiveFontSize;
        this.fontName = xCharacterProperties.typefaceFontName;
        this.color = xCharacterProperties.color;
        // A zero background stays zero, which means no highlight.
        this.highlight = ((xCharacterProperties.bgColor == 0) ? 0 : xCharacterProperties.bgColor);
        this.caps = xCharacterProperties.getCaps();
        this.hidden = xCharacterProperties.getHidden();
        // The vertical alignment string is compared through equals on the constant, so a null
        // value gives false; superscript and subscript are therefore never null here.
        this.superscript = Boolean.valueOf("superscript".equals(xCharacterProperties.getVertAlign()));
        this.subscript = Boolean.valueOf("subscript".equals(xCharacterProperties.getVertAlign()));
    }
    
    /**
     * Builds the style shared by two styles: any attribute that differs falls back to null,
     * NO_VALUE (-1), the default font, BLACK, 0 or "". Neither argument may be null, and neither
     * font name nor alignment may be null.
     */
    public static CharStyle intersect(final CharStyle charStyle, final CharStyle charStyle2) {
        // Starts from an empty style; every attribute is then set below.
        final CharStyle charStyle3 = new CharStyle();
        // Flags are compared with ==, by reference. Equal values match when both sides hold the
        // shared Boolean.TRUE or Boolean.FALSE instances, as autoboxing and Boolean.valueOf
        // produce.
        charStyle3.bold = ((charStyle.bold == null || charStyle2.bold == null) ? null : ((charStyle.bold == charStyle2.bold) ? charStyle.bold : null));
        charStyle3.italic = ((charStyle.italic == null || charStyle2.italic == null) ? null : ((charStyle.italic == charStyle2.italic) ? charStyle.italic : null));
        charStyle3.underlined = ((charStyle.underlined == null || charStyle2.underlined == null) ? null : ((charStyle.underlined == charStyle2.underlined) ? charStyle.underlined : null));
        charStyle3.strike = ((charStyle.strike == null || charStyle2.strike == null) ? null : ((charStyle.strike == charStyle2.strike) ? charStyle.strike : null));
        charStyle3.hidden = ((charStyle.hidden == null || charStyle2.hidden == null) ? null : ((charStyle.hidden == charStyle2.hidden) ? charStyle.hidden : null));
        charStyle3.superscript = ((charStyle.superscript == null || charStyle2.superscript == null) ? null : ((charStyle.superscript == charStyle2.superscript) ? charStyle.superscript : null));
        charStyle3.subscript = ((charStyle.subscript == null || charStyle2.subscript == null) ? null : ((charStyle.subscript == charStyle2.subscript) ? charStyle.subscript : null));
        charStyle3.caps = ((charStyle.caps == null || charStyle2.caps == null) ? null : ((charStyle.caps == charStyle2.caps) ? charStyle.caps : null));
        // Exact float comparison: sizes 11 and 11 give 11, while 11 and 12 give NO_VALUE (-1).
        charStyle3.fontSize = ((charStyle.fontSize == charStyle2.fontSize) ? charStyle.fontSize : CharStyle.NO_VALUE);
        charStyle3.fontName = (charStyle.fontName.equals(charStyle2.fontName) ? charStyle.fontName : CharStyle.DEFAULT_FONT_NAME);
        charStyle3.color = ((charStyle.color == charStyle2.color) ? charStyle.color : CharStyle.BLACK);
        // Differing highlights give 0, meaning no highlight.
        charStyle3.highlight = ((charStyle.highlight == charStyle2.highlight) ? charStyle.highlight : 0);
        charStyle3.alignment = (charStyle.alignment.equals(charStyle2.alignment) ? charStyle.alignment : "");
        return charStyle3;
    }
    
    public final float getFontSize() {
        return this.fontSize;
    }
    
    public final int getColor() {
        return this.color;
    }
    
    /**
     * The copy keeps caps and hidden along with the other attributes.
     */
    public final CharStyle copy() {
        final CharStyle copy = new CharStyle(this.bold, this.italic, this.underlined, this.strike, this.fontSize, this.fontName, this.color, this.highlight, this.alignment);
        // Superscript and subscript are not constructor arguments either, so they are copied here
        // as well.
        copy.superscript = this.superscript;
        copy.subscript = this.subscript;
        copy.caps = this.caps;
        copy.hidden = this.hidden;
        return copy;
    }
    
    public final Boolean getBold() {
        return this.bold;
    }
    
    public final String getFontName() {
        return this.fontName;
    }
    
    public final XCharacterProperties toCharacterProperties() {
        // Each call builds a new library object, so changing it later does not change this style.
        final XCharacterProperties xCharacterProperties = new XCharacterProperties();
        xCharacterProperties.setBold(this.bold);
        xCharacterProperties.setItalic(this.italic);
        // Underline is written only when the flag is true; false and null both leave it unset.
        if (this.underlined != null && this.underlined) {
            xCharacterProperties.setUnderline("single");
        }
        xCharacterProperties.setStrike(this.strike);
        // Points to half-points: 12.0 becomes 24.0.
        xCharacterProperties.setHalfPoints(this.fontSize * 2.0f);
        xCharacterProperties.setFontName(this.fontName);
        xCharacterProperties.setColor(TextPropertyUtils.toHexColor(this.color));
        xCharacterProperties.setCapsAndHidden(this.caps, this.hidden);
        // Highlight is written only when it is nonzero.
        if (this.highlight != 0) {
            xCharacterProperties.setHighlight(TextPropertyUtils.colorName(this.highlight));
        }
        return xCharacterProperties;
    }
    
    public final void setFontSize(final float fontSize) {
        this.fontSize = fontSize;
    }
    
    public final void setColor(final int color) {
        this.color = color;
    }
    
    public final void setBold(final Boolean bold) {
        this.bold = bold;
    }
    
    public final void setFontName(final String fontName) {
        this.fontName = fontName;
    }
    
    public final int getHighlight() {
        return this.highlight;
    }
    
    public final Boolean getItalic() {
        return this.italic;
    }
    
    public final String getAlignment() {
        return this.alignment;
    }
    
    public final void setHighlight(final int highlight) {
        this.highlight = highlight;
    }
    
    public final void setItalic(final Boolean italic) {
        this.italic = italic;
    }
    
    public final void setAlignment(final String alignment) {
        this.alignment = alignment;
    }
    
    public final Boolean getStrike() {
        return this.strike;
    }
    
    public final void setStrike(final Boolean strike) {
        this.strike = strike;
    }
    
    @Override
    public final Object clone() {
        return this.copy();
    }
    
    public final Boolean getUnderlined() {
        return this.underlined;
    }
    
    public final void setUnderlined(final Boolean underlined) {
        this.underlined = underlined;
    }
    
    public final Boolean getCaps() {
        return this.caps;
    }
    
    public final void setCaps(final Boolean caps) {
        this.caps = caps;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // The argument must be a non-null CharStyle, because it is cast and read without a check.
        // Superscript and subscript are not compared, so two styles that differ only in those are
        // equal. Flags are compared by reference, as in intersect.
        final CharStyle charStyle = (CharStyle)o;
        return charStyle.bold == this.bold && charStyle.italic == this.italic && charStyle.underlined == this.underlined && charStyle.strike == this.strike && charStyle.fontSize == this.fontSize && charStyle.fontName.equals(this.fontName) && charStyle.color == this.color && charStyle.highlight == this.highlight && charStyle.alignment.equals(this.alignment) && charStyle.caps == this.caps && charStyle.hidden == this.hidden;
    }
    
    public final Boolean getSuperscript() {
        return this.superscript;
    }

    public final void setSuperscript(final Boolean superscript) {
        this.superscript = superscript;
    }

    public final Boolean getSubscript() {
        return this.subscript;
    }

    public final void setSubscript(final Boolean subscript) {
        this.subscript = subscript;
    }

    public final Boolean getHidden() {
        return this.hidden;
    }
    
    public final void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }
    
    static {
        // Defaults given to the static fields. Instance initialization copies DEFAULT_FONT_NAME,
        // so these are in place before any style exists.
        CharStyle.DEFAULT_FONT_NAME = "";
        CharStyle.NO_VALUE = -1;
        CharStyle.DEFAULT_SIZE = 0;
        CharStyle.BLACK = -16777216;
    }
}
