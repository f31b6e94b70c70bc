/*
 * Static helper, never instantiated, that hides the banner view by setting it GONE. The activity
 * argument is not used.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad service's banner helper: no ad service is rebuilt here. The banner that the
 * file manager shows is the web banner's page (string banner_url), served on this machine by the
 * stand-in server of stubs/.
 */
public final class BannerHelper {

    private BannerHelper() {
    }

    /** Takes the banner off the screen while it is loaded anew; a null banner leaves the screen as it is. */
    public static void hideBanner(Activity activity, View banner) {
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }
}
