/*
 * Decides from a content URI's authority alone whether the document menus should refuse it.
 */
package unnamed;

import android.net.Uri;

/**
 * Tells which content URIs the document menus must not save to or attach: those this app's own
 * providers hand out (they point at files the app already keeps).
 */
public class ContentUriHelper {

    public static boolean isExcludedUri(Uri uri) {
        String authority = uri.getAuthority();
        // A URI with no authority counts as excluded, as does any authority starting with either
        // prefix.
        return authority == null || authority.startsWith("com.qo.") || authority.startsWith("com.lormelio.");
    }
}
