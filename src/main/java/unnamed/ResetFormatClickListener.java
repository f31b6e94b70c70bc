/*
 * Clears the highlight. The shading swatch goes to color 0, a copy of the format gets highlight 0,
 * and the copy becomes the active format after the callback sees it.
 */
package unnamed;

import android.view.View;

final class ResetFormatClickListener implements View.OnClickListener {
    ResetFormatClickListener(BaseFormatPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.shadingSwatch.setColor(0);
        CharStyle format = panel.activeFormat.copy();
        format.setHighlight(0);
        // When the old highlight was already 0, the old format is given a non-zero one before the
        // callback, so the two formats passed to it differ in highlight.
        if (panel.activeFormat.getHighlight() == 0) {
            // opaque black
            panel.activeFormat.setHighlight(-16777216);
        }
        if (panel.callback != null) {
            panel.callback.onFormatChanged(format, panel.activeFormat);
        }
        panel.activeFormat = format;
    }

    private BaseFormatPanel panel;
}
