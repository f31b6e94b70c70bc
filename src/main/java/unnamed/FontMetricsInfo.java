/*
 * Plain public fields filled by the caller; unitsPerEm gives the scale of the other two.
 */
package unnamed;

/** A font's metrics in its design units: descent and underline position (negative below the baseline). */
public final class FontMetricsInfo {

    public int unitsPerEm;
    public int descent;
    public int underlinePosition;
}
