/*
 * Lists the display modes of the toolbox's colour picker; palette is the only one.
 */
package unnamed;

/** How the toolbox's colour picker shows its colours: as a palette of swatches. */
public enum ColorPickerMode {
	PALETTE_MODE
}
