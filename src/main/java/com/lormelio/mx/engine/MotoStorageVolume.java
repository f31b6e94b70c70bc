/*
 * Plain holder for one storage volume, filled by MotoStorageSystem.getMountedVolumeList with path,
 * type, icon and string resource names, and read-only and removable flags.
 */
package com.lormelio.mx.engine;

public class MotoStorageVolume {

    private String volumePath;

    /**
     * Set to "INTERNALSTORAGE", "USB" or "SDCARD" by getMountedVolumeList.
     */
    private String volumeType;

    /**
     * Holds a resource name such as "sd_card", not a numeric resource id.
     */
    private String resourceIconId;

    private String resourceStringId;

    private boolean readonlyMount;

    private boolean removable;

    public String getResourceIconId() {
        return resourceIconId;
    }

    public String getResourceStringId() {
        return resourceStringId;
    }

    /**
     * Reads volumeType, so the volume name and type are always the same value.
     */
    public String getVolumeName() {
        return volumeType;
    }

    public String getVolumePath() {
        return volumePath;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public boolean isReadonlyMount() {
        return readonlyMount;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setReadonlyMount(boolean readonlyMount) {
        this.readonlyMount = readonlyMount;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setResourceIconId(String resourceIconId) {
        this.resourceIconId = resourceIconId;
    }

    public void setResourceStringId(String resourceStringId) {
        this.resourceStringId = resourceStringId;
    }

    /**
     * Writes volumeType, so it overwrites any value set through setVolumeType.
     */
    public void setVolumeName(String volumeName) {
        this.volumeType = volumeName;
    }

    public void setVolumePath(String volumePath) {
        this.volumePath = volumePath;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

}
