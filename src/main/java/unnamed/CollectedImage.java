/*
 * Holds one inline image found during layout: its position, the span that draws it, and the wrap
 * indent and wrap kind as given. All fields are final, so an instance cannot change after it is
 * built.
 */
package unnamed;

import com.qo.android.quickword.QWImageSpan;

/** An inline image found in a laid-out node: where it stands, the span that draws it, the wrap indent. */
public final class CollectedImage {

    public final float x;
    public final float y;
    public final QWImageSpan image;
    public final float wrapIndent;
    public final byte wrap;

    public CollectedImage(float x, float y, QWImageSpan image, float wrapIndent, byte wrap) {
        this.x = x;
        this.y = y;
        this.image = image;
        this.wrapIndent = wrapIndent;
        this.wrap = wrap;
    }
}
