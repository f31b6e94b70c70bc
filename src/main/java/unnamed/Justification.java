/*
 * Abstract reader that lets a text layout pull each run's position and formatting without knowing
 * the run's class. Every method takes the run as a plain Object, so an implementation must cast it
 * to its own run type.
 */
package unnamed;

/**
 * How a text layout reads its runs: where each starts and how it looks. The layout knows runs
 * only as objects; each kind of document gives its own reader.
 */
public abstract class Justification {

    /** The offset in the paragraph where the run starts. */
    public abstract int getRunStart(Object run);

    /** The span that draws the run instead of its chars (a picture), or null. */
    public abstract ReplacementSpan getReplacement(Object run);

    /** Whether the run is an alignment tab: text from it on is placed by getAlignment. */
    public abstract boolean isLeftAlignRun(Object run);

    /** The alignment of an alignment tab run: "left", "center" or "right". */
    public abstract String getAlignment(Object run);

    /** What an alignment tab run aligns against: "margin" or "indent". */
    public abstract String getMarginMode(Object run);

    /** The run's font size in points, which the line height is reckoned from. */
    public abstract float getSpacingBefore(Object run);

    /**
     * Bold and italic are separate flags, asked for one call each per run.
     */
    public abstract boolean isBold(Object run);

    public abstract boolean isItalic(Object run);

    public abstract String getFontName(Object run);

    /** The font size in points. */
    public abstract float getFontSize(Object run);

    /** The text colour, ARGB. */
    public abstract int getColor(Object run);

    /** The highlight colour, ARGB; 0 for none. */
    public abstract int getHighlight(Object run);

    /**
     * Underline and strike-through are independent flags; a run may have both.
     */
    public abstract boolean isUnderline(Object run);

    public abstract boolean isStrikeThrough(Object run);

    /** 0 on the baseline, 1 superscript, 2 subscript. */
    public abstract int getVerticalAlign(Object run);
}
