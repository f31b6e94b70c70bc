/*
 * Stores a picture's file, its unscaled size in EMU, its scale factors and its alignment; the
 * width and height getters return the size with the scale applied. The setters record raw values,
 * and the scale is applied only when a size is read.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/**
 * A picture that stands in a run: the file that holds its image, its size in EMU (12700 to a
 * point), its scale in thousandths and its alignment.
 */
public class XPicture implements Serializable {

    private String path;
    /**
     * 1000 thousandths is a scale of 1, so the getters return the size as set until a scale is
     * given.
     */
    private float scaleX = 1000f;
    private float scaleY = 1000f;
    private int width;
    private int height;
    private short align;

    /** Sets the file that holds the image. */
    public final void setPath(String path) {
        this.path = path;
    }

    /** Sets the horizontal scale in thousandths. */
    public final void setScaleX(float scale) {
        scaleX = scale;
    }

    /** Sets the vertical scale in thousandths. */
    public final void setScaleY(float scale) {
        scaleY = scale;
    }

    /** Sets the width in EMU. */
    public final void setWidth(int emu) {
        width = emu;
    }

    /** Sets the height in EMU. */
    public final void setHeight(int emu) {
        height = emu;
    }

    /** Sets the alignment. */
    public final void setAlign(short align) {
        this.align = align;
    }

    public final String getPath() {
        return path;
    }

    /** The width in EMU, scaled. */
    public final int getWidth() {
        // Scale in thousandths: a width of 914400 with scaleX 500 gives 457200; the result is
        // rounded to the nearest int.
        return Math.round(width * scaleX / 1000f);
    }

    /** The height in EMU, scaled. */
    public final int getHeight() {
        // Computed like getWidth, from height and scaleY.
        return Math.round(height * scaleY / 1000f);
    }
}
