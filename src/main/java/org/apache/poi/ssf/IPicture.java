package org.apache.poi.ssf;

import java.io.Serializable;

/**
 * Represents an image used in a workbook.
 *
 */
public interface IPicture extends Serializable {

    /**
     * Get image bitmap data.
     *
     * @return byte[]
     */
    public byte[] getData();

    /**
     * Set bottom crop size in pixels.
     *
     * @param cropBottom
     */
    public void setCropBottom(int cropBottom);

    /**
     * Get bottom crop size in pixels.
     *
     * @return int
     */
    public int getCropBottom();

    /**
     * Set left crop size in pixels.
     *
     * @param cropLeft
     */
    public void setCropLeft(int cropLeft);

    /**
     * Get left crop size in pixels.
     *
     * @return int
     */
    public int getCropLeft();

    /**
     * Set right crop size in pixels.
     *
     * @param cropRight
     */
    public void setCropRight(int cropRight);

    /**
     * Get right crop size in pixels.
     *
     * @return int
     */
    public int getCropRight();

    /**
     * Set top crop size in pixels.
     *
     * @param cropTop
     */
    public void setCropTop(int cropTop);

    /**
     * Get top crop size in pixels.
     *
     * @return int
     */
    public int getCropTop();

    /**
     * Get image file original height in pixels.
     *
     * @return int
     */
    public int getOriginalHeight();

    /**
     * Get image file original width in pixels.
     *
     * @return int
     */
    public int getOriginalWidth();

    /**
     * Height used for display; its relation to the crop sizes and the original height is left to
     * each implementation.
     */
    public int getDisplayHeight();

    /**
     * Width used for display; its relation to the crop sizes and the original width is left to
     * each implementation.
     */
    public int getDisplayWidth();
}
