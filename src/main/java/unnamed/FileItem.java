/*
 * A File that also carries the name its list row shows.
 */
package unnamed;

import java.io.File;

/**
 * A row of the file manager's list: a file or folder, or at the root a storage under its name.
 */
public class FileItem extends File {

    private final String displayName;

    /**
     * The display name is kept apart from the path, so a storage root can show under its storage
     * name instead of the last part of its mount path.
     */
    public FileItem(String path, String displayName) {
        super(path);
        this.displayName = displayName;
    }

    public FileItem(File file) {
        // A plain file or folder shows under its own name.
        this(file.getPath(), file.getName());
    }

    public String getDisplayName() {
        return displayName;
    }
}
