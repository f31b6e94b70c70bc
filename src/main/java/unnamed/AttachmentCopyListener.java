/*
 * Receives the result of the attachment copy job and turns it into one multi-file send. On both
 * paths the progress dialog is dismissed first. A cancelled copy closes the activity, and any
 * other failure is logged and reported. A successful copy gathers the URIs of the directly
 * sendable files, then those of the regular files now in the attachment folder, and passes them to
 * the activity's send.
 */
package unnamed;

import android.net.Uri;

import com.qo.logger.Logger;
import com.lormelio.mx.ProgressBarDialog;
import com.lormelio.mx.SendAttachmentActivity;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

/**
 * The end of copying the files that cannot be sent as they are into the attachment folder: then
 * the copies and the files that can be sent directly go out together.
 */
public final class AttachmentCopyListener implements MxResponseListener {

    private final SendAttachmentActivity activity;
    private final ProgressBarDialog progressDialog;
    private final File attachmentFolder;
    private final ArrayList<MxFile> directFiles;

    public AttachmentCopyListener(SendAttachmentActivity activity, ProgressBarDialog progressDialog,
                                  File attachmentFolder, ArrayList<MxFile> directFiles) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.attachmentFolder = attachmentFolder;
        this.directFiles = directFiles;
    }

    @Override
    public void handleError(Exception e) {
        progressDialog.dismiss();
        // A cancelled copy closes the activity without an error report; only other exceptions are
        // logged and shown.
        if (e instanceof CancellationException) {
            activity.finish();
        } else {
            Logger.getLogger().error(SendAttachmentActivity.getTag(), "Error preparing attachments", e);
            SendAttachmentActivity.reportSendError(activity, e);
        }
    }

    @Override
    public void handleResponse(Object result) {
        progressDialog.dismiss();
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (MxFile file : directFiles) {
            uris.add(Uri.fromFile(file.getFile()));
        }
        // listFiles gives null when the folder is missing or cannot be read, and then only the
        // direct files are sent. Subfolders are skipped, and the copies come in whatever order the
        // file system returns.
        File[] copies = attachmentFolder.listFiles();
        if (copies != null) {
            for (File copy : copies) {
                if (copy.isFile()) {
                    uris.add(Uri.fromFile(copy));
                }
            }
        }
        SendAttachmentActivity.sendMultipleFilesFrom(activity, uris);
    }
}
