/*
 * Builds a path from the package name, the version name and the device language, for appending to
 * web page URLs. Package and version are percent-encoded with Uri.encode, while the language code
 * is appended as it is.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

/**
 * Parameters that the pages of the product's web site take from the app, appended to a page URL.
 */
public final class BannerUrlParams {
    private BannerUrlParams() {
    }

    /**
     * The path that tells the site which app asks: "/PACKAGE/VERSION/LANGUAGE", for example
     * "/com.qo.android/1.0/en". Callers append it to a page URL before any query.
     */
    public static String getUrlSuffix(Context context) {
        // Falls back to "0" when the package lookup fails or the package has no version name, so
        // the path always has three segments.
        String version = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed as a package (under a test host): version 0
        }
        return "/" + Uri.encode(context.getPackageName()) + "/" + Uri.encode(version) + "/"
                + Locale.getDefault().getLanguage();
    }
}
