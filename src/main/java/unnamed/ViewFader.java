/*
 * Fades a set of views in or out together with one-second alpha animations. Views eligible to fade
 * have a visibility flag of 0. fadedIn makes fadeIn and fadeOut alternate: a second call of the
 * same one does nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.Collection;
import java.util.HashMap;

public class ViewFader
{
    /**
     * Views to fade; only the map's values are used.
     */
    public final HashMap views;
    /**
     * Keyed by view, with 0 meaning the view takes part in fades. Every view in views needs an
     * entry, or unboxing a null entry throws NullPointerException.
     */
    private final HashMap visibilityFlags;
    public boolean fadedIn;
    
    public ViewFader() {
        super();
        this.views = new HashMap();
        this.visibilityFlags = new HashMap();
        this.fadedIn = false;
    }
    
    /**
     * The final visibility is set just after the animation starts, so the view ends in that state
     * once the animation finishes.
     */
    private static void fadeView(final View view, final int visibility, final float fromAlpha, final float toAlpha) {
        final AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(1000L);
        view.startAnimation(animation);
        view.setVisibility(visibility);
    }
    
    public final void fadeIn() {
        if (!this.fadedIn) {
            for (final View view : (Collection<View>)this.views.values()) {
                // Views that are already visible are skipped.
                if ((int)this.visibilityFlags.get(view) == 0 && view.getVisibility() != View.VISIBLE) {
                    fadeView(view, View.VISIBLE, 0.0f, 1.0f);
                }
            }
            // Set even when no view was faded.
            this.fadedIn = true;
        }
    }
    
    /**
     * Only acts after a fade-in; views end INVISIBLE, not GONE, so layout space is kept.
     */
    public final void fadeOut() {
        if (this.fadedIn) {
            for (final View view : (Collection<View>)this.views.values()) {
                if ((int)this.visibilityFlags.get(view) == 0 && view.getVisibility() != View.INVISIBLE) {
                    fadeView(view, View.INVISIBLE, 1.0f, 0.0f);
                }
            }
            this.fadedIn = false;
        }
    }
}
