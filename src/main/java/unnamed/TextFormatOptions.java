package unnamed;

/**
 * Text formatting to apply; a null field means that attribute is left as it is.
 */
public final class TextFormatOptions {
    public Boolean bold = null;
    public String fontName = null;
    public Integer fontSize = null;
    public Boolean italic = null;
    public Float opacity = null;
    public Boolean shadow = null;
    public Boolean underline = null;
}
