/*
 * Callbacks for storage changes, one for updated content and one for a changed location.
 */
package unnamed;

import android.net.Uri;

/**
 * Told when the storages change: the content at a location was updated (a volume mounted or
 * removed), or a location changed (an account was added there).
 */
public interface AccountChangeListener {
    void onUriUpdated(Uri uri);

    void onUriChanged(Uri uri);
}
