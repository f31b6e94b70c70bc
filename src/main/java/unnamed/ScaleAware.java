/*
 * Gets the old and the new scale, and whether the change animates.
 */
package unnamed;

/**
 * Told when the scale at which a view is shown changes.
 */
public interface ScaleAware {
    void onScaleChanged(float fromScale, float toScale, boolean animated);
}
