/*
 * Opens a tapped file by sending a VIEW intent to the suite's dispatcher activity. The file
 * travels as a file URI with the MIME type of its path. When the dispatcher cannot be started, a
 * toast replaces the crash.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;

import java.io.File;

/**
 * Opens a tapped file: hands it to the suite's dispatcher (a VIEW intent naming it), which starts
 * the viewer for its type.
 */
public final class FileOperationTask {

    private final FileItem fileItem;
    private final Context context;

    /**
     * Only the file item and the context are kept; the other arguments are not stored.
     */
    public FileOperationTask(FileItem fileItem, FileListAdapter adapter, String currentPath, Context context,
            FileSelectionManager fileSelectionManager) {
        this.fileItem = fileItem;
        this.context = context;
    }

    public void execute() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileItem.getPath())), FileUtils.getMimeType(fileItem.getPath()));
        // An explicit class makes the intent go to the dispatcher in this app's own package
        // instead of a chooser.
        intent.setClassName(context.getPackageName(), "com.qo.android.lormelio.LormelioDispatcher");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // startActivity throws ActivityNotFoundException when no such activity exists; the
            // user sees the unsupported-type message instead.
            Toast.makeText(context, ResourceHelper.getStringId("error_unsupported_type"), Toast.LENGTH_LONG).show();
        }
    }
}
