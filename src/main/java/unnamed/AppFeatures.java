/*
 * Static feature switches that the screens read. Some are fixed for this build, some forward to
 * DeviceFeatures and one follows the default locale. The fixed methods always return the same
 * value, while the forwarding ones follow DeviceFeatures.
 */
package unnamed;

import java.util.Locale;

import android.text.TextUtils;
import android.view.View;

/**
 * What this build of the suite shows and does, as its screens ask it. Where DeviceFeatures holds
 * the same setting, the answer comes from there.
 */
public final class AppFeatures {

    private AppFeatures() {
    }

    /** The About dialog links to the product page. */
    public static boolean hasAboutUrl = true;
    /** The suite reaches its server on its own, without asking about the network first. */
    public static boolean hasConnect = false;

    /**
     * This build is a beta: its expiry check (LicenseValidator) runs when the file manager starts.
     */
    public static boolean isBeta() {
        return true;
    }

    public static boolean showsTitle() {
        return DeviceFeatures.hasFileTypeIconInProperties;
    }

    public static boolean isProgressHidden() {
        return DeviceFeatures.hasNoIndeterminateProgress;
    }

    public static boolean usesSystemMenu() {
        // Inverted: the system menu is used exactly when the device's software menu flag is off.
        return !DeviceFeatures.hasSoftwareMenu;
    }

    public static boolean isTabletUx() {
        return DeviceFeatures.isTablet;
    }

    public static boolean isMultitouchSupported() {
        return DeviceFeatures.hasMultiTouch;
    }

    /** Multitouch comes in the platform's own touch events. */
    public static boolean isNativeMultitouch() {
        // Reads the same device flag as isMultitouchSupported, so the two always agree.
        return DeviceFeatures.hasMultiTouch;
    }

    /** Multitouch through a vendor's older touch API; none on this build. */
    public static boolean isLegacyMultitouch() {
        return false;
    }

    public static boolean isDoubleTapZoomEnabled() {
        return DeviceFeatures.hasZoomByDoubleTap;
    }

    public static boolean hasExtendedZoom() {
        return false;
    }

    public static boolean isDarkTheme() {
        return false;
    }

    public static boolean isVerticalPageIndicator() {
        return false;
    }

    public static boolean isSplashEnabled() {
        return true;
    }

    public static boolean isRtl() {
        // Checks the default locale's layout direction on every call, so a locale change is seen
        // at once; Arabic or Hebrew locales give true.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTitleBarControlsEnabled() {
        return false;
    }

    public static boolean isTitleFixed() {
        return false;
    }

    public static boolean isStartupThreadEnabled() {
        return true;
    }
}
