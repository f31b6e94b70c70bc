/*
 * Holds one laid-out line's measurements, filled in by the layout code; only flags is fixed at
 * construction.
 */
package unnamed;

/**
 * One line of a text layout: where it starts and ends (trailing spaces excluded), its top and
 * descent, its width, its direction (1 left to right, -1 right to left), the lengths of its
 * runs of one direction, and the spaces that justification stretches.
 */
public final class LineInfo {

    public final byte flags;
    public int start;
    public int end;
    public float top;
    public float descent;
    public float width;
    public short direction = 1;
    public short[] levels;
    /**
     * Both space arrays start empty rather than null, so readers can loop over them without a null
     * check.
     */
    public int[] spaceIndices = new int[0];
    public float[] spaceWidths = new float[0];

    public LineInfo(byte flags) {
        this.flags = flags;
    }
}
