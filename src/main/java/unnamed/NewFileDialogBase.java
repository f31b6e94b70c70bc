/*
 * Builds and shows a list dialog the moment it is constructed. The subclass supplies the type keys
 * in initFileTypes, and each key is shown through the string resource of the same name. A pick
 * dismisses the dialog and passes its key to createFile, which by default sends the dispatcher a
 * VIEW intent for an empty document of that type.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;

import java.io.File;

/**
 * The dialog that offers the types of a new document (fileTypes: the keys of their names); the
 * chosen type opens as a new document through the dispatcher, the way the file manager opens one.
 */
public abstract class NewFileDialogBase {

    protected final Activity activity;
    protected final NewFileCallback callback;
    /** The keys of the offered types, in the order shown. */
    protected String[] fileTypes;
    public final Dialog dialog;

    protected NewFileDialogBase(Activity activity, NewFileCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Called from the constructor, before any subclass constructor body, so implementations
        // must set fileTypes from what they compute themselves; a null array fails on the next
        // line.
        initFileTypes();
        String[] labels = new String[fileTypes.length];
        for (int i = 0; i < fileTypes.length; i++) {
            // Each key doubles as a string resource name, so a key with no such resource cannot be
            // labeled.
            labels[i] = activity.getString(ResourceHelper.getStringId(fileTypes[i]));
        }
        dialog = new AlertDialog.Builder(activity).setTitle(ResourceHelper.getStringId("new_document"))
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // which indexes fileTypes, matching labels built in the same order.
                        createFile(fileTypes[which]);
                    }
                }).create();
        // Shown on construction; callers need not call show.
        dialog.show();
    }

    /** Sets the offered types. */
    protected abstract void initFileTypes();

    /** Opens a new document of the type (a key of fileTypes). */
    public void createFile(String filename) {
        startNewDocument(activity, filename);
    }

    /**
     * Sends the dispatcher a VIEW intent of no file with the type's MIME type and the type in
     * com.lormelio.android.NewDocumentType: the editor opens an empty document of that type.
     */
    public static void startNewDocument(Activity activity, String type) {
        // "new_document_2003" gives the doc type and "new_presentation_2003" the ppt type. Any
        // other key starting "new_presentation", for instance "new_presentation_2007", gives the
        // pptx type, and every remaining key gives the docx type.
        String mimeType = "new_document_2003".equals(type) ? "application/msword"
                : "new_presentation_2003".equals(type) ? "application/vnd.ms-powerpoint"
                : type.startsWith("new_presentation") ? "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                : "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(activity.getPackageName(), "com.qo.android.lormelio.LormelioDispatcher");
        // The data is a file URI built from an empty path, so there is no real file; the extra
        // below tells the editor which blank document to make.
        intent.setDataAndType(Uri.fromFile(new File("")), mimeType);
        intent.putExtra("com.lormelio.android.NewDocumentType", type);
        activity.startActivity(intent);
    }
}
