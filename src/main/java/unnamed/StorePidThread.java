/*
 * Opens the file that LoadPidTask.pidFile names for the current activity prefix and writes the
 * process id as one 4-byte int. A failure is logged, not thrown, and the stream is closed either
 * way.
 */
package unnamed;

import com.qo.android.filesystem.StorageHelper;
import com.qo.logger.Logger;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes this process's id under the current activity prefix, for LoadPidTask to read.
 */
public class StorePidThread extends Thread {
    @Override
    public void run() {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(LoadPidTask.pidFile(StorageHelper.getActivityPrefix())));
            out.writeInt(android.os.Process.myPid());
        } catch (IOException e) {
            Logger.getLogger().error("Can't store the process id " + e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
