/*
 * The path is passed to File as given; getLocalPath returns that same path here, and a subclass
 * may override it to point at the local copy.
 */
package unnamed;

import java.io.File;

/**
 * A file the file manager shows under a path that is no place on the device (an account, an
 * archive); its content is read from a local copy.
 */
public class VirtualFile extends File {

    public VirtualFile(String path) {
        super(path);
    }

    public String getLocalPath() {
        return getPath();
    }
}
