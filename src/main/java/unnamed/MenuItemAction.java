/*
 * Extends the shared menu handler with actions that need only a Context: copying a content URI's
 * bytes to a file in the external temp folder and reporting the path to a Handler, starting
 * registration, and a plain properties dialog. Inherited methods that use the activity need a
 * context that is an Activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filesystem.StorageHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The document menu's actions as ExtMenuItemAction reaches them: MenuActionHandler's (about, help,
 * update check, go to) for a context that is an activity, and saving a content document to local
 * storage, registration and properties.
 */
public class MenuItemAction extends MenuActionHandler {

    public Context context;

    public MenuItemAction(Context context) {
        // A non-activity context leaves the inherited activity null; this class's own methods use
        // context instead.
        super(context instanceof Activity ? (Activity) context : null);
        this.context = context;
    }

    public static void open(Activity activity) {
        IntentUtils.startFileManager(activity, false, null, false);
    }

    public static void goTo(Activity activity) {
        if (activity instanceof OfficeActivity) {
            new MenuItemAction(activity).showGoTo((OfficeActivity) activity);
        }
    }

    /**
     * Copies the document at uri into the local temp folder under its last path segment, then sends
     * the handler message 49 with the saved path (arg1 the "saved" string).
     */
    public void save(Uri uri, String mime, Handler handler) {
        // The last segment comes back decoded and File.getName keeps only its final part, so a
        // segment "dir%2Fa.docx" names the copy "a.docx"; no segment gives "document".
        saveAs(uri, uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "document", handler);
    }

    /** As save, under the given name; false when the copy could not be written. */
    public boolean saveAs(Uri uri, String name, Handler handler) {
        try {
            // An existing file of that name in the temp folder is overwritten.
            File outFile = new File(StorageHelper.getExternalTempDir(), name);
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(outFile);
            try {
                StreamUtils.copyStream(in, out);
            } finally {
                in.close();
                out.close();
            }
            if (handler != null) {
                // what is 49, arg1 the string id of file_saved_to, arg2 0, and obj the path of the
                // copy.
                Message msg = handler.obtainMessage(49, ResourceHelper.getStringId("file_saved_to"), 0, outFile.getPath());
                handler.sendMessage(msg);
            }
            return true;
        } catch (Exception e) {
            // Any failure is logged and returns false; no message is sent then.
            Logger.getLogger().log(e);
            return false;
        }
    }

    public void register() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.lormelio.mx.register.RegisterActivity");
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showProperties(Uri uri, String mime, String description, String category) {
        // A null description or category leaves an empty line; the title is the URI's last path
        // segment.
        new AlertDialog.Builder(context).setTitle(uri.getLastPathSegment())
            .setMessage(mime + "\n" + (description != null ? description : "") + "\n" + (category != null ? category : ""))
            .setPositiveButton(android.R.string.ok, null).create().show();
    }
}
