/*
 * Eager singleton that adds files to the application's recent-documents list. load takes that list
 * from the application object. add loads it first when no load has run yet, then records the
 * file's name, URI, MIME type, modification time, size and parent folder. save does nothing,
 * because the list stores each entry as it is added.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.recentdocs.RecentFiles;

import java.io.File;
import java.util.Date;

/**
 * The file manager's door to the recent documents: the engine's RecentFiles, kept in its database.
 */
public final class RecentFilesManager {

    private static final RecentFilesManager instance = new RecentFilesManager();
    private RecentFiles recentFiles;

    private RecentFilesManager() {
    }

    public static RecentFilesManager getInstance() {
        return instance;
    }

    public void load(Context context) {
        // The context's application must be an MxApplication, or the cast throws
        // ClassCastException.
        recentFiles = ((MxApplication) context.getApplicationContext()).getRecentDocs();
    }

    /** The database keeps each entry as it is added: nothing is left to write. */
    public void save(Context context) {
    }

    public void add(String path, Context context) {
        // A lazy load lets add work even when load was never called.
        if (recentFiles == null) {
            load(context);
        }
        File file = new File(path);
        MxFile.Builder builder = new MxFile.Builder();
        builder.setName(file.getName());
        builder.setUri(Uri.fromFile(file));
        builder.setMimeType(MimeUtils.getMimeType(path));
        // For a file that does not exist, File reports a time and a length of 0.
        builder.setModified(new Date(file.lastModified()));
        builder.setSize(file.length());
        builder.setParent(Uri.fromFile(file.getParentFile()));
        recentFiles.add(builder.build());
    }
}
