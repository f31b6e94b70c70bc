/*
 * Saves the open presentation to an autosave file. It writes first to a tilde-prefixed name and
 * then renames to the final name, so the final name is written only by a rename after saveTo
 * returns. The file goes beside the document, or into the storage directory when the document URI
 * is a content URI. A non-cancelable progress dialog is shown and dismissed by runnables posted to
 * the UI thread, while the save runs on the caller's thread. AutosaveTask compares lastSaveTime
 * with the undo manager's last change time to decide whether to call autosave.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.net.Uri;

import com.qo.android.quickpoint.Quickpoint;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public final class AutosaveManager {
    public AutosaveTask autosaveTask;
    /**
     * Set only after a successful save. AutosaveTask skips its run while this is at or past the
     * last change time.
     */
    public long lastSaveTime = 0L;
    public long saveStartTime = 0L;
    Quickpoint presentation;
    private Timer timer = new Timer();

    public AutosaveManager(Quickpoint presentation) {
        this.presentation = presentation;
        this.autosaveTask = new AutosaveTask(this);
    }

    /**
     * Returns true only when the model was saved, renamed and marked clean. An IOException or
     * RuntimeException is logged and gives false.
     */
    public final boolean autosave(String autosaveName) {
        String dir;
        boolean saved = false;
        ThreadProgressDialog progress = new NonCancelableProgressDialog(this.presentation, this.presentation.getString(ResourceHelper.getStringId("saving")));
        progress.init();
        progress.setTitle(this.presentation.getString(ResourceHelper.getStringId("progress_dlg_autosave_file_title")));
        File file = null;
        try {
            this.saveStartTime = System.currentTimeMillis();
            // A content URI has no file path to save beside, so the storage directory is used
            // instead.
            if (MemoryUtils.isContentUri(this.presentation.documentUri)) {
                String storage = StorageUtils.getStorageDirectory();
                File storageDir = new File(storage);
                Uri uri = Uri.fromFile(new File(storageDir, autosaveName));
                dir = new File(uri.getPath()).getParent();
            } else {
                dir = new File(this.presentation.documentUri.getPath()).getParent();
            }
            file = new File(dir, "~" + autosaveName);
            try {
                this.presentation.runOnUiThread(new ShowProgressRunnable(this, progress));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.presentation.getPresentationModel().saveTo(file.getAbsolutePath());
            // A failed rename counts as a failed save, so the document stays dirty.
            if (!file.renameTo(new File(dir, autosaveName))) {
                throw new IOException("Could not rename " + file.getAbsolutePath());
            }
            this.lastSaveTime = System.currentTimeMillis();
            this.presentation.getPresentationModel().setDirty(false);
            saved = true;
        } catch (IOException e) {
            Logger.getLogger().debug("Exception during autosave: " + e);
        } catch (RuntimeException e2) {
            Logger.getLogger().info("TESTPOINT: autosaving interrupted.");
        } finally {
            // Always posts the dismissal and deletes the tilde file. After a successful rename
            // that path names no file, so the delete does nothing.
            this.presentation.runOnUiThread(new DismissProgressRunnable(this, progress));
            if (file != null) {
                file.delete();
            }
        }
        return saved;
    }
}
