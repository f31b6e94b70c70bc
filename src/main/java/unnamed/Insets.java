/*
 * Holds four float edge distances and a gravity value. The edges are public and can be changed
 * directly, while gravity is set only by the constructor.
 */
package unnamed;

public final class Insets {

    public float left;
    public float top;
    public float right;
    public float bottom;
    /**
     * Readable only through getGravity; nothing here changes it after construction.
     */
    private int gravity;

    public Insets(float left, float top, float right, float bottom, int gravity) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.gravity = gravity;
    }

    public final float getLeft() {
        return left;
    }

    public final int getGravity() {
        return gravity;
    }

    public final float getTop() {
        return top;
    }

    public final float getRight() {
        return right;
    }

    public final float getBottom() {
        return bottom;
    }
}
