/*
 * Loads a document on a worker thread by handing either a stream or a file to the activity, and
 * reports only failures to a handler. Running out of memory is told apart from every other error,
 * and the stream is closed however the load ends.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.logger.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * Reads the document into its activity off the UI thread: from the stream when there is one,
 * else from the path. A document that does not fit in memory is reported to the handler as 16,
 * any other failure as 15 (the activity's messages for those cases).
 */
public final class DocumentLoadTask implements Runnable {

    private final String path;
    private final InputStream stream;
    private final OfficeActivity activity;
    private final Handler handler;

    public DocumentLoadTask(String path, InputStream stream, OfficeActivity activity, Handler handler) {
        this.path = path;
        this.stream = stream;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            if (stream != null) {
                activity.parseDocument(stream);
            } else {
                activity.readFile(new File(path));
            }
        } catch (OutOfMemoryError e) {
            Logger.getLogger().log("Document does not fit in memory", e);
            send(16);
        } catch (Throwable e) {
            Logger.getLogger().log("Document cannot be read", e);
            send(15);
        } finally {
            // Runs on success and on failure alike; a successful load sends no message from here.
            IoUtils.closeQuietly(stream);
        }
    }

    private void send(int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }
}
