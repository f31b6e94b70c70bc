/*
 * Records a merged region into a Picture: the first cell's fill over the whole size, then its
 * content drawn by a renderer sized to the region.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;

/**
 * A merged region as the grid draws it: its first cell's fill and text over the whole region.
 */
public final class DrawingEx {
    private final Cell origin;

    public DrawingEx(Cell origin) {
        this.origin = origin;
    }

    /** The region drawn into a picture of that size; null when its first cell is empty. */
    public final Picture createPicture(int width, int height) {
        if (origin == null) {
            return null;
        }
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        int fill = origin.getFormat().fillColor;
        // A fill colour of 0 is drawn as white. The rectangle reaches width - 1 and height - 1.
        canvas.drawRect(0, 0, width - 1, height - 1, Cell.getFillPaint(fill == 0 ? Color.WHITE : fill));
        // Cells that wrap text use the wrapping renderer; others get one given the width up front.
        ObjectRenderer renderer = origin.getFormat().wrapText ? new WrappedObjectRenderer(origin) : new ObjectRenderer(origin, width);
        renderer.setWidth(width);
        renderer.setHeight(height);
        renderer.draw(canvas);
        picture.endRecording();
        return picture;
    }
}
