/*
 * Builds an Android intent from a LinkTarget and starts it: an e-mail target becomes SENDTO with a
 * mailto URI, a URL target becomes VIEW, and any other target gets no intent. open wraps
 * createIntent and turns a missing handler activity into false instead of an exception.
 * ensureInitialized does nothing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a cell's hyperlink in the application that handles it: a web address in the browser, an
 * e-mail address in the mail composer.
 */
public final class HyperlinkNavigator {
    private HyperlinkNavigator() {
    }

    /** Nothing to set up: the system resolves the intents that open the links. */
    public static void ensureInitialized() {
    }

    /** The intent that opens the target, or null for a target that no intent opens. */
    public static Intent createIntent(LinkTarget target) {
        if (target == null || target.getAddress() == null || target.getAddress().length() == 0) {
            return null;
        }
        String address = target.getAddress();
        if (target.getType() == LinkTarget.TYPE_EMAIL) {
            // The scheme check ignores case: an address without the scheme gets mailto: in front,
            // and one already starting with MAILTO: is left as it is.
            if (!address.toLowerCase().startsWith("mailto:")) {
                address = "mailto:" + address;
            }
            return new Intent(Intent.ACTION_SENDTO, Uri.parse(address));
        }
        if (target.getType() == LinkTarget.TYPE_URL) {
            if (address.indexOf("://") < 0) {
                address = "http://" + address;
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        }
        // Targets of any other type are not opened here.
        return null;
    }

    /** Opens the target; false when nothing can open it. */
    public static boolean open(Context context, LinkTarget target) {
        Intent intent = createIntent(target);
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
