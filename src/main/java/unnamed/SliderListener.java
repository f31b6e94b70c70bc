/*
 * Four callbacks: a press, each value while pressed, the release, and a value set at once without
 * any press.
 */
package unnamed;

/**
 * Told of the changes of an adjustment widget (QOAdjustmentWidget): a press of its minus or plus
 * starts a change, each step reports the new value, the release ends it; a value typed in is
 * reported once through onSliderSet.
 */
public interface SliderListener {
    void onSliderPress();

    void onSliderChange(double value);

    void onSliderRelease();

    void onSliderSet(double value);
}
