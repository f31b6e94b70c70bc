package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

/**
 * Saves a content document to local storage under a file name (fn) with an extension (ext), and
 * reports to a handler, through MenuItemAction's copy.
 */
public class SaveHandler {

    private final String extension;
    private final String fileName;
    private final Uri uri;
    private final Handler handler;

    public SaveHandler(Context context, String extension, String fileName, Uri uri, Handler handler) {
        this.extension = extension;
        this.fileName = fileName;
        this.uri = uri;
        this.handler = handler;
    }

    public void save(Context context, Uri uri, String mime) {
        new MenuItemAction(context).save(uri, mime, handler);
    }
}
