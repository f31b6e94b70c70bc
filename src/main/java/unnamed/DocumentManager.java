/*
 * Maps a MIME type to one of four viewer activities and launches that viewer for a result. The URI
 * and type come either from the dispatcher's own intent or from a path. When no viewer fits, it
 * shows an error toast and finishes the dispatcher.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;

/**
 * Opens documents for the dispatcher in the editor or viewer of their type, and hands what
 * happens when one closes to a callback.
 */
public final class DocumentManager {

    private final Activity activity;

    public DocumentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The editor class for a MIME type, or null when none opens it.
     */
    public static String getViewerClass(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // The tests run in order and the first match wins. For example, the spreadsheetml type of
        // an .xlsx file contains "sheet" and goes to Quicksheet, while "application/msword"
        // contains "word" and goes to Quickword.
        if (mimeType.equals("application/pdf")) {
            return "com.qo.android.quickcommon.PdfActivity";
        }
        if (mimeType.contains("presentation") || mimeType.contains("powerpoint")) {
            return "com.qo.android.quickpoint.Quickpoint";
        }
        if (mimeType.contains("sheet") || mimeType.contains("excel") || mimeType.equals("text/csv")) {
            return "com.qo.android.quicksheet.Quicksheet";
        }
        if (mimeType.contains("word") || mimeType.equals("text/plain")) {
            return "com.qo.android.quickword.Quickword";
        }
        return null;
    }

    /**
     * Opens the document of the dispatcher's VIEW intent (request 3): the intent's type, else the
     * type of its name.
     */
    public void handleViewIntent() {
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        String type = intent.getType();
        // A type such as "docx" becomes a full MIME type by looking up a dummy name with that
        // extension, here "x.docx".
        if (MimeUtils.isOfficeType(type)) { // the file manager sends the extension as the type
            type = MimeUtils.getMimeType("x." + type);
        }
        // Only when there is still no type is it guessed from the extension of the URI's path.
        if (type == null && uri != null) {
            type = MimeUtils.getMimeType(uri.getPath());
        }
        open(uri, type, 3, intent);
    }

    /**
     * Opens a document path or URI for the given request.
     */
    public void handleDocument(String documentPath, int requestCode, Intent data) {
        if (documentPath == null) {
            return;
        }
        Uri uri = Uri.parse(MemoryUtils.getFilePath(documentPath));
        if (uri.getScheme() == null || uri.getScheme().length() == 0) {
            uri = Uri.parse("file://" + MemoryUtils.getFilePath(documentPath));
        }
        String type = data == null ? null : data.getType();
        if (type == null) {
            type = MimeUtils.getMimeType(documentPath);
        }
        open(uri, type, requestCode, data);
    }

    private void open(Uri uri, String type, int requestCode, Intent source) {
        String viewer = getViewerClass(type);
        // Without a URI or a viewer nothing can be opened, so the dispatcher ends here.
        if (uri == null || viewer == null) {
            Toast.makeText(activity, ResourceHelper.getStringId("error_unsupported_type"), Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.setClassName(activity, viewer);
        // The extras of the incoming intent travel on to the viewer unchanged.
        if (source != null && source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        // Started for a result, so the viewer's closing comes back to this activity under the same
        // request code.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A viewer closed (or the dispatcher ends, with no callback): the callback goes on from there.
     */
    public void handleEvent(int requestCode, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
