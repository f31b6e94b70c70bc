package unnamed;

import java.io.File;

/**
 * A file the file manager shows under a path that is no place on the device (an account, an
 * archive); its content is read from a local copy.
 */
public class VirtualFile extends File {

    private String localPath;

    public VirtualFile(String path) {
        super(path);
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath != null ? localPath : getPath();
    }
}
