/*
 * Opens the host's picker on the default palette for the color swatch, with the color grid and
 * recent colors shown.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.SwatchColorPickerView;

final class SwatchColorClickListener implements View.OnClickListener {
 
    SwatchColorClickListener(BaseFormatPanel baseFormatPanel) {
        this.panel = baseFormatPanel;
    }

    @Override
    public final void onClick(View v) {
        // Recorded even when host is null, but the picker opens only when there is a host.
        panel.selectedSwatch = panel.colorSwatch;
        if (panel.host != null) {
            panel.host.showPanel(panel.panelView);
            panel.host.setPickerMode(SwatchColorPickerView.DEFAULT_PALETTE, 7);
            panel.host.setCurrentColor(panel.colorSwatch.getColor());
            // Unlike the shading path, this path does not hide the shading grid.
            panel.host.showColorGrid();
            panel.host.showRecentColors();
            panel.host.notifyChanged();
        }
    }

    private BaseFormatPanel panel;
}
