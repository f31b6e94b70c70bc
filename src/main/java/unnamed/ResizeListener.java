/*
 * A single method, so a lambda can serve as the listener.
 */
package unnamed;

/** Gets the size and angle chosen in the resize dialog. */
public interface ResizeListener {
    void onResize(ImageSize size);
}
