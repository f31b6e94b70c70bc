/*
 * Listener for a floating toolbar's show animation. It makes the toolbar visible when the
 * animation starts and logs test points when it ends.
 */
package unnamed;

import com.qo.logger.Logger;
import android.view.View;
import android.view.animation.Animation;

import com.qo.android.quickcommon.ui.FloatingToolbar;

public final class ToolbarShowListener implements Animation.AnimationListener
{
    private FloatingToolbar toolbar;
    
    public ToolbarShowListener(final FloatingToolbar toolbar) {
        super();
        this.toolbar = toolbar;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Logs the list of visible views and then marks the toolbar as shown.
        Logger.getLogger().log("TESTPOINT: List of visible views: " + ViewDump.dump());
        Logger.getLogger().log("TESTPOINT: Floating toolbar is shown");
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
        // Made visible at the start, not the end, so the show animation can be seen.
        this.toolbar.setVisibility(View.VISIBLE);
    }
}
