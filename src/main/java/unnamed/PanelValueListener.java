/*
 * Forwards every change or set of the indent slider to the panel's listener as a new indent. Press
 * and release are ignored.
 */
package unnamed;

final class PanelValueListener implements SliderListener {
    PanelValueListener(AbstractSpacingPanel spacingPanel) {
        panel = spacingPanel;
    }

    @Override
    public final void onSliderChange(double v) {
        // panel.listener must be set by then, because it is not checked for null.
        panel.listener.onIndentChanged(v);
    }

    @Override
    public final void onSliderPress() {
    }

    @Override
    public final void onSliderRelease() {
    }

    @Override
    public final void onSliderSet(double v) {
        panel.listener.onIndentChanged(v);
    }

    private AbstractSpacingPanel panel;
}
