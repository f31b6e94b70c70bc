package unnamed;

import android.content.Context;

/**
 * Questions about the device the editors run on.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** @return whether the device has the system feature (e.g. PackageManager.FEATURE_CAMERA) */
    public static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /** Same question as {@link #hasFeature(Context, String)}. */
    public static boolean hasSystemFeature(Context context, String feature) {
        return hasFeature(context, feature);
    }
}
