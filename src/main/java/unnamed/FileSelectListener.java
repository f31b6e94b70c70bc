/*
 * Callbacks from the folder view to its host: a file picked, the folder found empty, or a reload
 * requested.
 */
package unnamed;

import com.lormelio.mx.engine.MxFile;

/**
 * Told about the files of the folder shown: one picked (its name goes into Save As), the folder
 * found empty, or a reload asked for.
 */
public interface FileSelectListener {
    void onFileSelected(MxFile file);

    void onFolderEmpty();

    void onReloadRequested();
}
