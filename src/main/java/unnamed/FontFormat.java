/*
 * A mutable holder for one text format. Bold, italic, underline, strikethrough, size and face sit
 * behind accessors. The two colours are public fields, which the colour accessors also read and
 * write. A new instance starts undefined: no underline, size -1, empty face and both colours 0.
 */
package unnamed;

/**
 * A text format being chosen in a font dialog: the text colour and the highlight colour picked
 * (RGB with alpha; 0 is none, that is automatic text colour and no highlight).
 */
public final class FontFormat {
    public int textColor;
    public int highlightColor;

    /** A face, size or highlight of these values is not set (or differs over the text). */
    public static final String UNDEFINED_FONT_FACE = "";
    public static final float UNDEFINED_FONT_SIZE = -1f;
    /**
     * This equals the 0 that highlightColor starts at, so an untouched format reads as having no
     * highlight set.
     */
    public static final int UNDEFINED_HIGHLIGHT = 0;
    private boolean bold;
    private boolean italic;
    /** The underline's kind ("single"), "" for none. */
    private String underline = "";
    private boolean strikethrough;
    /**
     * Starts at the undefined marker, so a caller tells whether a size was set by comparing with
     * UNDEFINED_FONT_SIZE.
     */
    private float fontSize = UNDEFINED_FONT_SIZE;
    private String fontFace = UNDEFINED_FONT_FACE;

    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean italic) { this.italic = italic; }
    public String getUnderline() { return underline; }
    public void setUnderline(String underline) { this.underline = underline; }
    public boolean isStrikethrough() { return strikethrough; }
    public void setStrikethrough(boolean strikethrough) { this.strikethrough = strikethrough; }
    public float getFontSize() { return fontSize; }
    public void setFontSize(float fontSize) { this.fontSize = fontSize; }
    public String getFontFace() { return fontFace; }
    public void setFontFace(String fontFace) { this.fontFace = fontFace; }
    /** The text colour (textColor). */
    public int getFontColor() { return textColor; }
    public void setFontColor(int color) { textColor = color; }
    /** The highlight colour (highlightColor). */
    public int getHighlight() { return highlightColor; }
    public void setHighlight(int color) { highlightColor = color; }
}
