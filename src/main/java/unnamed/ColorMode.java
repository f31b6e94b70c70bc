/*
 * Lists the two pages the tablet colour picker can show.
 */
package unnamed;

/** Which page the tablet colour picker shows: its palette of swatches, or the custom colour (rainbow). */
public enum ColorMode {
    DEFAULT,
    CUSTOM
}
