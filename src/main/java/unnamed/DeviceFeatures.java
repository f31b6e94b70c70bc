package unnamed;

/**
 * What this build and device offer. Only the flags that the remote requests' user agent reads
 * stand here so far; the other parts add theirs.
 */
public final class DeviceFeatures {

    /** Whether the tablet screens run (the tablet build). */
    public static boolean isTablet = false;

    /** Whether this is the retail ("am") deployment rather than a device maker's ("oem") one. */
    public static boolean isAm = true;

    private DeviceFeatures() {
    }
}
