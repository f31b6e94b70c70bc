/*
 * Holds the state of a Save As dialog and performs the save. The dialog field must be set before
 * getFileName, getFilePath or save runs, because the name is read from its file_name text field.
 * save copies the source file byte for byte into the chosen folder under that name and then closes
 * the dialog. It reports to the activity's onActivityResult with request code 6: RESULT_OK with
 * the new file's uri, name and length, or RESULT_FIRST_USER with no data when the copy fails.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What the Save As dialog's listeners (SaveClickListener, CancelClickListener and SaveAsKeyListener
 * in com.qo.android.dialogs) work on: the dialog, the name it offers and the target folder. Saving
 * copies the written copy of the document there and hands the result to the activity as the Save As
 * screen of the file manager does (request 6, with the saveAsName, the new uri and the saved size).
 */
public final class ThumbnailLoader {

    public Dialog dialog;
    public Context context;
    public String originalFileName;
    /** Set when the folder is not the document's own: then even the original name asks first. */
    public boolean forceReplacePrompt;

    private final OfficeActivity activity;
    private final File source;
    private final File folder;

    public ThumbnailLoader(OfficeActivity activity, File source, File folder, String originalFileName,
            boolean forceReplacePrompt) {
        this.activity = activity;
        this.context = activity;
        this.source = source;
        this.folder = folder;
        this.originalFileName = originalFileName;
        this.forceReplacePrompt = forceReplacePrompt;
    }

    public String getFileName() {
        // Surrounding whitespace is trimmed, so a blank field gives an empty name.
        return ((EditText) dialog.findViewById(ResourceHelper.getViewId("file_name"))).getText().toString().trim();
    }

    public String getFilePath() {
        // An empty name gives the folder's own path, which the copy cannot open as a file, so save
        // takes its failure path.
        return new File(folder, getFileName()).getPath();
    }

    /**
     * Copies the written copy to the chosen path; a failure reports a save error through the
     * activity's result handling.
     */
    public static void save(ThumbnailLoader loader) {
        File target = new File(loader.getFilePath());
        try {
            // An existing file at the target is overwritten, since FileOutputStream truncates it.
            copy(loader.source, target);
        } catch (IOException e) {
            Logger.getLogger().log(e);
            loader.dialog.dismiss();
            // The activity gets the same request code as on success; the result code and the null
            // data tell the two apart.
            loader.activity.onActivityResult(6, Activity.RESULT_FIRST_USER, null);
            return;
        }
        // In both outcomes the dialog closes before the result is handed on.
        loader.dialog.dismiss();
        Intent data = new Intent();
        data.setData(Uri.fromFile(target));
        data.putExtra("com.lormelio.mx.saveAsName", target.getName());
        // The size is read from the written file after the copy, as a long.
        data.putExtra("com.lormelio.mx.savedSize", target.length());
        loader.activity.onActivityResult(6, Activity.RESULT_OK, data);
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the file, which ends the loop; each chunk is at
                // most 8192 bytes.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The nested finally blocks close the output and then the input, even when a read
                // or write throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
