/*
 * Opens the host's picker on the shading palette for the shading swatch, starting from the
 * swatch's current color.
 */
package unnamed;

import android.view.View;

final class ShadingClickListener implements View.OnClickListener {
     ShadingClickListener(BaseFormatPanel pnl) {
        panel = pnl;
    }

    @Override
    public final void onClick(View v) {
        // Set before the host check, so the swatch is recorded even when there is no host.
        panel.selectedSwatch = panel.shadingSwatch;
        if (panel.host != null) {
            panel.host.showPanel(panel.panelView);
            // The shading grid is shown and the color grid hidden, then the host is told to
            // update.
            panel.host.setPickerMode(TableShadingConstants.SHADING_PALETTE, 8);
            panel.host.showShadingGrid();
            panel.host.hideColorGrid();
            panel.host.setCurrentColor(panel.shadingSwatch.getColor());
            panel.host.notifyChanged();
        }
    }

    private BaseFormatPanel panel;
}
