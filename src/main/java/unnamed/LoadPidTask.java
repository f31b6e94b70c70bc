/*
 * Reads, off the UI thread, a process id stored as a four-byte big-endian int in a file named
 * after the prefix, handing it back as the task's Integer result.
 */
package unnamed;

import android.os.AsyncTask;

import com.qo.android.filesystem.StorageHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads the process id an activity of the given prefix stored (StorePidThread); -1 when none was
 * stored.
 */
public class LoadPidTask extends AsyncTask<Void, Void, Integer> {
    private final String prefix;

    public LoadPidTask(String prefix) {
        this.prefix = prefix;
    }

    /**
     * The same prefix always gives the same file, "<prefix>.pid" under internal storage.
     */
    static File pidFile(String prefix) {
        return new File(StorageHelper.intStorageBase, prefix + ".pid");
    }

    @Override
    protected Integer doInBackground(Void... params) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(pidFile(prefix)));
            return in.readInt();
        } catch (Exception e) {
            // A missing file, a file shorter than four bytes or any other read error all end here.
            return -1;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
