/*
 * Declares a workbook colour as either automatic or three RGB parts.
 */
package unnamed;

/**
 * A colour as a workbook gives it: its red, green and blue parts (0-255), unless it is the
 * automatic colour (the viewer's default).
 */
public interface ColorSpec {
    boolean isAutomatic();

    short[] getRgb();
}
