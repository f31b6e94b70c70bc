package unnamed;

/**
 * A text format being chosen in a font dialog: the text colour and the highlight colour picked
 * (RGB with alpha; 0 is none, that is automatic text colour and no highlight).
 */
public final class FontFormat {
    public int textColor;
    public int highlightColor;
}
