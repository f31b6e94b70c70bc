/*
 * Callback for when a panel's separator drag starts or stops.
 */
package unnamed;

/**
 * Told by a resizable panel (RelativeLayoutExt) while the user drags its separator.
 */
public interface DropHost {
    void onResizing(boolean resizing);
}
