/*
 * Holds the suite's feature switches as static fields set in their declarations, which the rest of
 * the code reads to enable or hide features. Only the help menu, multi-touch, the open menu and
 * double-tap zoom are on; every other switch, including the tablet flag, is off. The fields are
 * not final, so a value is only fixed as long as nothing assigns it.
 */
package unnamed;

/**
 * What this build of the suite offers on the device it runs on. Every flag is fixed here: the
 * phone build, with none of the vendor-specific extras (printing services, vendor storage, OEM
 * provider names).
 */
public final class DeviceFeatures {

    /**
     * The private constructor keeps the class from being instantiated; everything on it is static.
     */
    private DeviceFeatures() {
    }

    /** Suffix of the content provider authorities of this build; empty for the store build. */
    public static String providersSuffix = "";

    public static boolean clickOnItemSelect = false;
    public static boolean hasFileTypeIconInProperties = false;
    public static boolean hasHPNemeaPrinting = false;
    public static boolean hasHTCProgressBar = false;
    public static boolean hasHelpMenu = true;
    public static boolean hasMagnifier = false;
    public static boolean hasMenuInSearchBar = false;
    public static boolean hasMotoPrinting = false;
    public static boolean hasMultiTouch = true;
    public static boolean hasNoIndeterminateProgress = false;
    public static boolean hasOneFingerZoom = false;
    public static boolean hasOpenMenu = true;
    public static boolean hasQOAllFilesList = false;
    public static boolean hasQORecentTypes = false;
    public static boolean hasQWPageLayoutViaDoubleTap = false;
    public static boolean hasReflowModeInPdf = false;
    public static boolean hasRestrictionsOnRename = false;
    public static boolean hasSamsungExternalSdcard = false;
    public static boolean hasSamsungPrinting = false;
    public static boolean hasSoftwareMenu = false;
    public static boolean hasStaticActionBar = false;
    public static boolean hasUpdatesMenu = false;
    public static boolean hasZoomAtStartOfPanning = false;
    public static boolean hasZoomByDoubleTap = true;
    public static boolean isAm = false;
    public static boolean isTablet = false;
}
