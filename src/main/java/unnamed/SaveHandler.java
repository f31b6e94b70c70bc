/*
 * The constructor normalises the extension and the name once. The dialog-showing save then fills
 * the name field with both and wires Save and Cancel to listener objects that get this handler.
 * The three-argument save does the copy through a new MenuItemAction, which reports to the handler
 * given here.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.dialogs.AttachmentSaveDlg$1;
import com.qo.android.dialogs.AttachmentSaveDlg$2;

/**
 * The attachment save dialog: asks for the name to save a content document under in local storage
 * (the type's extension, ext, is kept unless the user agrees to change it), then copies it there
 * through MenuItemAction and reports to the handler.
 */
public class SaveHandler {

    /** With its dot (".pdf"); "" for a type without one. */
    private final String extension;
    /** The name offered, without the extension. */
    private final String fileName;
    private final Uri uri;
    private final Handler handler;
    /**
     * Set only by the dialog-showing save, which must run before dismiss.
     */
    private Dialog dialog;

    public SaveHandler(Context context, String extension, String fileName, Uri uri, Handler handler) {
        this.extension = extension.length() > 0 ? "." + extension : "";
        // Cuts a trailing extension, case-sensitively: "report.pdf" gives "report", but
        // "report.PDF" stays whole. An empty extension matches every name and cuts nothing.
        this.fileName = fileName.endsWith(this.extension) ? fileName.substring(0, fileName.length() - this.extension.length()) : fileName;
        this.uri = uri;
        this.handler = handler;
    }

    /** Shows the dialog: the name field, Save (AttachmentSaveDlg$1) and Cancel (AttachmentSaveDlg$2). */
    public void save(Context context, Uri uri, String mime) {
        dialog = new Dialog(context);
        dialog.setTitle(ResourceHelper.getStringId("SaveAs"));
        dialog.setContentView(ResourceHelper.getLayoutId("dlg_save"));
        EditText nameEdit = (EditText) dialog.findViewById(ResourceHelper.getViewId("file_name"));
        // Name and extension are joined again: "report" and ".pdf" show as "report.pdf".
        nameEdit.setText(fileName + extension);
        dialog.findViewById(ResourceHelper.getViewId("save_button")).setOnClickListener(
                new AttachmentSaveDlg$1(this, nameEdit, extension, fileName, context, uri));
        dialog.findViewById(ResourceHelper.getViewId("cancel_button")).setOnClickListener(new AttachmentSaveDlg$2(this));
        dialog.show();
    }

    /** Copies the document into the local folder under name; false when it could not be written. */
    public boolean save(String name, Context context, Uri uri) {
        // Returns whatever saveAs returns; a new MenuItemAction is made on each call.
        return new MenuItemAction(context).saveAs(uri, name, handler);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
