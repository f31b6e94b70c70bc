package org.apache.poi.ssf;

import unnamed.SheetCollection;

/**
 * Represents a font used in a workbook.
 */
public interface IFont {
    /**
     * Get the index values.
     *
     * @return The index values
     */
    public short[] getIndices();

    /**
     * Font family
     *
     * @return Font family
     */
    public byte getFamily();

    /**
     * Font height
     *
     * @return Font height
     */
    public short getFontHeight();

    /**
     * Font name
     *
     * @return Font name
     */
    public String getFontName();

    /**
     * Is font bold?
     *
     * @return <code>true</code> if font is bold
     */
    public boolean isBold();

    /**
     * Is font italizied?
     *
     * @return <code>true</code> if font is italizied
     */
    public boolean isItalic();

    /**
     * Get Charset
     *
     * @return Charset code
     */
    public short getCharsetCode();

    /**
     * Is font underlined?
     *
     * @return <code>true</code> if font is underlined
     */
    public boolean isUnderline();

    /**
     * Get the Typeface
     *
     * @return Typeface value
     */
    public short getScript();

    /**
     * Is font struckout?
     *
     * @return <code>true</code> if font is struckout
     */
    public boolean isStrikeout();

    /**
     * Get the font weight of the font
     *
     * @return Font weight
     */
    public short getWeight();

    /**
     * Measure the width.
     *
     * @param workbook Workbook used for measuring
     * @return Width
     */
    public int measureWidth(SheetCollection workbook);
}
