/*
 * Only keeps the file manager it was built for, in a package-visible field.
 */
package unnamed;

import com.qo.android.filemanager.LormelioFileManager;

/**
 * The file manager's options menu helper; the menu itself is built in onPrepareOptionsMenu.
 */
public final class MenuHelper {

    final LormelioFileManager fileManager;

    public MenuHelper(LormelioFileManager fileManager) {
        this.fileManager = fileManager;
    }
}
