/*
 * Record of one mounted volume, as built by MotoStorageDetector.getMountedVolumes.
 */
package unnamed;

public final class MountedVolume
{
    public String path;
    public String iconName;
    public String labelKey;
    public boolean readOnly;
    boolean removable;
    String name;
}
