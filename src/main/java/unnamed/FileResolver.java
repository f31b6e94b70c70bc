/*
 * Picks a VirtualFile or a device File for a path, depending on whether FileUtils treats the path
 * as virtual.
 */
package unnamed;

import java.io.File;

/**
 * The file behind a path the file manager shows: a VirtualFile for a virtual path, else the file on
 * the device.
 */
public final class FileResolver {

    private FileResolver() {
    }

    public static File resolve(String path) {
        if (FileUtils.isVirtualPath(path)) {
            return new VirtualFile(path);
        }
        return new File(path);
    }
}
