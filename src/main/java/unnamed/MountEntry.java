/*
 * Holds one mount-table line, split on single spaces into device, mount path, file system type,
 * options and two numeric fields. Read-only is derived from the app's access to the mount path. A
 * line without exactly six fields only logs a warning and leaves the fields unset.
 */
package unnamed;

import com.qo.logger.Logger;
import com.lormelio.mx.engine.StorageDefinition;

import java.io.File;

public final class MountEntry
{
    String device;
    String mountPath;
    String userFriendlyName;
    private String fileSystemType;
    private String options;
    private int bootPriority1;
    private int bootPriority2;
    boolean readOnly;
    StorageDefinition storageInfo;
    
    /**
     * Returns mounted when the path can be read and written, mounted_ro when it can only be read,
     * and removed when it is missing or unreadable.
     */
    private String getMountState() {
        String state = "removed";
        final File file = new File(this.mountPath);
        if (file.exists()) {
            try {
                if (file.canRead() && file.canWrite()) {
                    state = "mounted";
                }
                else if (file.canRead()) {
                    state = "mounted_ro";
                }
            }
            catch (Exception ex) {
                Logger.getLogger().error("Exception occured.", ex);
            }
        }
        return state;
    }
    
    public MountEntry(final String s) {
        this.userFriendlyName = null;
        final String[] split = s.split(" ");
        if (split.length == 6) {
            this.device = split[0];
            this.mountPath = split[1];
            this.fileSystemType = split[2];
            this.options = split[3];
            // A non-numeric fifth or sixth field makes the constructor throw
            // NumberFormatException.
            this.bootPriority1 = Integer.parseInt(split[4]);
            this.bootPriority2 = Integer.parseInt(split[5]);
            this.readOnly = this.getMountState().equals("mounted_ro");
            return;
        }
        Logger.getLogger().warning("The mount line is not inline with the regular format. " + s);
    }
    
    /**
     * Leaves every field at its default, for callers that fill the fields directly.
     */
    public MountEntry() {
        this.userFriendlyName = null;
    }
    
    @Override
    public final String toString() {
        return "MountedDeviceInformation [device=" + this.device + ", mountPath=" + this.mountPath + ", fileSystemType=" + this.fileSystemType + ", options=" + this.options + ", bootPriority1=" + this.bootPriority1 + ", bootPriority2=" + this.bootPriority2 + ", storageInfo=" + this.storageInfo + ", userFriendlyName=" + this.userFriendlyName + "]";
    }
}
