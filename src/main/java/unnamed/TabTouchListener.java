/*
 * Consumes every touch it gets while the toolbox is shown, by returning true. While the toolbox is
 * hidden it returns false, so touches pass on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qo.android.quickcommon.tablettoolbox.BaseTabletToolbox;

/**
 * Touches on the tablet toolbox's background stay in the toolbox: they do not fall through to
 * the document under it.
 */
public final class TabTouchListener implements View.OnTouchListener {

    private final BaseTabletToolbox toolbox;

    public TabTouchListener(BaseTabletToolbox toolbox) {
        this.toolbox = toolbox;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return toolbox.isShown();
    }
}
