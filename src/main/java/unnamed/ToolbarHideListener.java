/*
 * Listener for a floating toolbar's hide animation; only the end of the animation acts.
 */
package unnamed;

import com.qo.logger.Logger;
import android.view.View;
import android.view.animation.Animation;

import com.qo.android.quickcommon.ui.FloatingToolbar;

/**
 * Hides the toolbar (INVISIBLE) only after its hide animation ends, so the animation stays
 * visible.
 */
public final class ToolbarHideListener implements Animation.AnimationListener
{
    private FloatingToolbar toolbar;
    
    public ToolbarHideListener(final FloatingToolbar toolbar) {
        super();
        this.toolbar = toolbar;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // INVISIBLE keeps the toolbar's layout space, unlike GONE.
        this.toolbar.setVisibility(View.INVISIBLE);
        // Logs a test point once the toolbar is hidden.
        Logger.getLogger().log("TESTPOINT: Floating toolbar is hidden");
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
