/*
 * One method with no arguments and no result, for a plain notification.
 */
package unnamed;

/** Called once something has been done. */
public interface SimpleCallback {
    void call();
}
