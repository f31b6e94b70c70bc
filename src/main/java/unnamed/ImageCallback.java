/*
 * One-method callback that receives the chosen ImageParams in order to insert a picture.
 */
package unnamed;

/** Puts a picture in at the size and alignment chosen for it. */
public interface ImageCallback {
    void insert(ImageParams params);
}
