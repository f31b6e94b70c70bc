/*
 * Hides the tablet insert-shapes toolbox by setting it GONE when its Back tab is tapped, so
 * whatever lies beneath it shows again; nothing else about the toolbox is changed.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickcommon.tablettoolbox.BaseInsertShapesTabletToolbox;

/**
 * The "Back" tab of the tablet insert-shapes toolbox: closes it, back to the toolbox under it.
 */
public final class BackTabClickListener implements View.OnClickListener {

    private final BaseInsertShapesTabletToolbox toolbox;

    public BackTabClickListener(BaseInsertShapesTabletToolbox toolbox) {
        this.toolbox = toolbox;
    }

    @Override
    public void onClick(View v) {
        toolbox.setVisibility(View.GONE);
    }
}
