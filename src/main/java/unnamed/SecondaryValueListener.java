/*
 * Forwards every change or set of the spacing slider to the panel's listener as a new spacing.
 * Press and release are ignored.
 */
package unnamed;

final class SecondaryValueListener implements SliderListener {

    SecondaryValueListener(AbstractSpacingPanel spacingPanel) {
        panel = spacingPanel;
    }

    @Override
    public final void onSliderChange(double v) {
        // Requires panel.listener to be set, since it is used without a null check.
        panel.listener.onSpacingChanged(v);
    }

    @Override
    public final void onSliderPress() {
    }

    @Override
    public final void onSliderRelease() {
    }

    @Override
    public final void onSliderSet(double v) {
        panel.listener.onSpacingChanged(v);
    }

    private AbstractSpacingPanel panel;
}
