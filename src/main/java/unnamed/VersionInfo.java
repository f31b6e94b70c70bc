/*
 * A static-only utility: it asks the package manager for this app's own package, and any lookup
 * failure or missing name gives an empty string.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The version of the installed application, as its package declares it.
 */
public final class VersionInfo {

    private VersionInfo() {
    }

    /** The package's version name, or "" when the package manager does not know it. */
    public static String getVersionName(Context context) {
        try {
            // Flags of 0 are enough, because versionName is part of the basic package info.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without a version name gives null here, and that is mapped to "" as well.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
