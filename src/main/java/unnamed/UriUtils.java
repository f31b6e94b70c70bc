package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * URI helpers.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The name the document's provider shows for it; "" when it names none.
     */
    public static String getDisplayName(Context context, Uri uri) {
        return IntentUtils.getFileName(context, uri);
    }
}
