/*
 * Carries the paragraph settings a text layout reads. Indents are kept in twips and turned into
 * pixels only on request, by getIndent and getTrailingMargin.
 */
package unnamed;

import java.util.ArrayList;

import com.qo.android.spans.QOAlignmentSpan;

/**
 * A paragraph as a text layout lays it out: its alignment, indents and right margin (twips, as
 * {left, right, first line, hanging}), tab stops, line spacing and drop cap.
 */
public final class ParagraphStyle2 {

    public QOAlignmentSpan alignment;
    /** Indents in twips: {left, right, first line, hanging}. */
    public int[] margins = new int[4];
    /** The tab stops, each a Tab. */
    public ArrayList tabStops;
    public LineCallback lineCallback;
    public DropCap dropCap;
    public boolean dropCapEnabled;
    /** Draw with the device family standing in for the font even where the font is shipped. */
    public boolean preferAlternate;
    public boolean leftAligned;
    /** The colour of text that has none of its own. */
    public ColorValue color;

    public ParagraphStyle2() {
    }

    /** A style with the alignment, the text colour and the indents (twips: left, right, first line, hanging). */
    public ParagraphStyle2(QOAlignmentSpan alignment, ColorValue color, int[] margins) {
        this.alignment = alignment;
        this.color = color;
        this.margins = margins;
    }

    /**
     * The indent of a line in pixels at the scale (pixels to a point): the left indent, and for
     * the first line its own indent or less the hanging one.
     */
    public final float getIndent(boolean firstLine, float scale, float marginWidth) {
        int twips = margins[0];
        if (firstLine) {
            twips += margins[2] - margins[3];
        }
        // A negative total clamps to 0. Twips divide by 20 to give points, which the scale then
        // turns into pixels; 1080 twips at scale 2 is 1080 / 20 * 2 = 108.
        return Math.max(0, twips) / 20f * scale;
    }

    /** The right indent in pixels at the scale. */
    public final float getTrailingMargin(float scale) {
        // Clamped at 0 and converted the same way, so 240 twips at scale 1.5 is 18 pixels.
        return Math.max(0, margins[1]) / 20f * scale;
    }
}
