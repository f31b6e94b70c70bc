package unnamed;

import android.graphics.Picture;

/**
 * A cell's content drawn once into a picture, which the grid draws and measures (text wider than
 * its column overflows into the next cells).
 */
public final class CellImage {
    private final Picture picture;

    public CellImage(Picture picture) {
        this.picture = picture;
    }

    public final Picture getPicture() {
        return picture;
    }
}
