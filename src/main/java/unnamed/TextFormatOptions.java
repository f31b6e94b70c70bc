/*
 * Text format settings. Every field is boxed and starts as null, so an unset field can be told
 * apart from false or zero.
 */
package unnamed;

public final class TextFormatOptions {
    public Boolean bold = null;
    public String typeface = null;
    public Integer color = null;
    public Boolean italic = null;
    public Float fontSize = null;
    public Boolean strikethrough = null;
    public Boolean underline = null;
}
