/*
 * Finds storage roots and their mount states. When the device has a vendor MotoEnvironment class,
 * it is used through reflection; otherwise the standard Environment primary storage is used. The
 * constructor looks the class up under two names and caches four of its methods. getStorages fills
 * the three root paths and the shared path list. getStorageState and isSdCardPath compare against
 * those roots, so they match nothing until getStorages has run. getMountedVolumes classifies each
 * mounted directory as internal, SD card or USB. Most reflection failures are caught and leave
 * fields unset or lists empty.
 */
package unnamed;

import com.qo.logger.Logger;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MotoStorageDetector
{
    private static String TAG;
    /**
     * Root paths filled by getStorages. Internal is non-removable primary storage, external is the
     * vendor's alternate storage directory, and removable is removable primary storage. Each stays
     * an empty string when not found.
     */
    private String internalPath;
    private String externalPath;
    /**
     * List returned by getStorages; each call appends to it and nothing removes entries.
     */
    private ArrayList storagePaths;
    /**
     * MotoEnvironment class found by the constructor, or null; most methods branch on it.
     */
    private Class motoEnvClass;
    private String removablePath;
    /**
     * Cached vendor methods that isSupported checks and getMountedVolumes invokes. All stay null
     * without the class, and lookup stops at the first missing one, leaving the later ones null.
     */
    private Method getStorageDirsMethod;
    private Method getStorageStateMethod;
    private Method isRemovableMethod;
    private Method getMediaTypeMethod;
    
    static {
        MotoStorageDetector.TAG = MotoStorageDetector.class.getSimpleName();
    }
    
    public MotoStorageDetector() {
        this.internalPath = "";
        this.externalPath = "";
        this.motoEnvClass = null;
        this.removablePath = "";
        this.getStorageDirsMethod = null;
        this.getStorageStateMethod = null;
        this.isRemovableMethod = null;
        this.getMediaTypeMethod = null;
        try {
            // The list is created before the class lookup inside the same try, so it exists even
            // when the class is missing.
            this.storagePaths = new ArrayList();
            this.motoEnvClass = Class.forName("com.motorola.android.storage.MotoEnvironment");
        }
        catch (Exception ex) {
            Logger.getLogger().debug(MotoStorageDetector.TAG, "Exception while accessing motoEnvironment: com.motorola.android.storage.MotoEnvironment");
            Logger.getLogger().debug(MotoStorageDetector.TAG, "Details: " + ex.getMessage());
        }
        // The older package name is tried only if the newer one was not found.
        try {
            if (this.motoEnvClass == null) {
                this.motoEnvClass = Class.forName("android.os.MotoEnvironment");
            }
        }
        catch (Exception e) {
            Logger.getLogger().debug(MotoStorageDetector.TAG, "Exception while accessing motoEnvironment: android.os.MotoEnvironment");
            Logger.getLogger().debug(MotoStorageDetector.TAG, "Details: " + e.getMessage());
        }
        if (this.motoEnvClass != null) {
            try {
                this.getStorageDirsMethod = this.motoEnvClass.getDeclaredMethod("getExternalStorageDirectories", new Class[0]);
                this.getStorageStateMethod = this.motoEnvClass.getDeclaredMethod("getExternalStorageState", String.class);
                this.isRemovableMethod = this.motoEnvClass.getDeclaredMethod("isExternalStorageRemovable", String.class);
                this.getMediaTypeMethod = this.motoEnvClass.getDeclaredMethod("getExternalStorageMediaType", String.class);
            }
            catch (SecurityException ex) {
                Logger.getLogger().error(MotoStorageDetector.TAG, "SecurityException occured ", ex);
            }
            catch (NoSuchMethodException ex2) {
                Logger.getLogger().error(MotoStorageDetector.TAG, "NoSuchMethodException occured ", ex2);
            }
        }
    }
    
    private static int getAndroidVersion() {
        // The default of 3 is returned only if reading SDK_INT throws.
        int sdkInt = 3;
        try {
            sdkInt = Build.VERSION.SDK_INT;
            Logger.getLogger().debug(MotoStorageDetector.TAG, "Android Version:" + sdkInt);
        }
        catch (Exception ex) {
            Logger.getLogger().debug(MotoStorageDetector.TAG, "Failed to get Android version, Error: " + ex.getLocalizedMessage());
        }
        return sdkInt;
    }
    
    /**
     * Uses the same two-name lookup as the constructor, but creates no instance and caches no
     * methods.
     */
    public static boolean isMotoAvailable() {
        Class<?> forName = null;
        try {
            forName = Class.forName("com.motorola.android.storage.MotoEnvironment");
        }
        catch (Exception ex) {
            Logger.getLogger().debug(MotoStorageDetector.TAG, "Exception while accessing New motoEnvironment: com.motorola.android.storage.MotoEnvironment");
            Logger.getLogger().debug(MotoStorageDetector.TAG, "Details: " + ex.getMessage());
        }
        if (forName == null) {
            try {
                forName = Class.forName("android.os.MotoEnvironment");
            }
            catch (Exception ex2) {
                Logger.getLogger().debug(MotoStorageDetector.TAG, "Exception while accessing Old motoEnvironment: android.os.MotoEnvironment");
                Logger.getLogger().debug(MotoStorageDetector.TAG, "Details: " + ex2.getMessage());
            }
        }
        return forName != null;
    }
    
    /**
     * Records the primary external storage root as internal or removable and appends it to the
     * list. Below API level 9 it is always treated as removable.
     */
    private List collectPrimaryStorage() {
        final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (getAndroidVersion() >= Build.VERSION_CODES.GINGERBREAD) {
            boolean removable;
            try {
                // Looked up reflectively so the call also links on platforms below API level 9
                removable = (Boolean)Class.forName("android.os.Environment").getDeclaredMethod("isExternalStorageRemovable", new Class[0]).invoke(null, new Object[0]);
            }
            catch (Exception ex) {
                Logger.getLogger().debug(MotoStorageDetector.TAG, "Cannot determine Storage External" + ex.getLocalizedMessage());
                // If the query fails, the storage counts as not removable.
                removable = false;
            }
            if (!removable) {
                this.internalPath = absolutePath;
            }
            else {
                this.removablePath = absolutePath;
            }
        }
        else {
            this.removablePath = absolutePath;
        }
        this.storagePaths.add(absolutePath);
        return this.storagePaths;
    }
    
    /**
     * Classifies the same way as collectPrimaryStorage, except that below API level 9 the primary
     * root counts as internal. Only the MotoEnvironment branch of getStorages calls it.
     */
    private List collectRemovableStorage() {
        final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (getAndroidVersion() >= Build.VERSION_CODES.GINGERBREAD) {
            boolean removable;
            try {
                removable = (Boolean)Class.forName("android.os.Environment").getDeclaredMethod("isExternalStorageRemovable", new Class[0]).invoke(null, new Object[0]);
            }
            catch (Exception ex) {
                Logger.getLogger().debug(MotoStorageDetector.TAG, "Cannot determine Storage External" + ex.getLocalizedMessage());
                removable = false;
            }
            if (removable) {
                this.removablePath = absolutePath;
            }
            else {
                this.internalPath = absolutePath;
            }
        }
        else {
            this.internalPath = absolutePath;
        }
        this.storagePaths.add(absolutePath);
        return this.storagePaths;
    }
    
    /**
     * Returns a mount-state string for a known root. It returns an empty string for null, for
     * unknown paths, or when the vendor call fails.
     */
    public final String getStorageState(final String path) {
        Logger.getLogger().debug(MotoStorageDetector.TAG, "getStorageState: " + path);
        if (path == null) {
            return "";
        }
        if (this.motoEnvClass == null) {
            // Without MotoEnvironment any path under a known root reports the primary storage
            // state; prefix matching is used here, exact matching below. An unset root matches
            // nothing.
            if ((!this.internalPath.equals("") && path.startsWith(this.internalPath)) || (!this.externalPath.equals("") && path.startsWith(this.externalPath))
                    || (!this.removablePath.equals("") && path.startsWith(this.removablePath))) {
                final String extStorageState = Environment.getExternalStorageState();
                Logger.getLogger().debug(MotoStorageDetector.TAG, "Checking state of Internal memory through android method: " + extStorageState);
                return extStorageState;
            }
        }
        else {
            // With the vendor class, only exact root paths match. Internal and removable roots
            // report the standard external storage state, while the alternate root asks the vendor
            // class.
            if (path.equals(this.internalPath)) {
                final String extStorageState = Environment.getExternalStorageState();
                Logger.getLogger().debug(MotoStorageDetector.TAG, "Checking state of Internal memory: " + extStorageState);
                return extStorageState;
            }
            if (path.equals(this.externalPath)) {
                String state = "";
                try {
                    // Looked up on every call; any failure returns the empty string.
                    state = (String)this.motoEnvClass.getDeclaredMethod("getExternalAltStorageState", new Class[0]).invoke(null, new Object[0]);
                    Logger.getLogger().debug(MotoStorageDetector.TAG, "Checking state of SDCard memory: " + state);
                    return state;
                }
                catch (Exception ex) {
                    return state;
                }
            }
            if (path.equals(this.removablePath)) {
                final String extStorageState = Environment.getExternalStorageState();
                Logger.getLogger().debug(MotoStorageDetector.TAG, "Checking state of SD Card memory through android method: " + extStorageState);
                return extStorageState;
            }
        }
        return "";
    }
    
    /**
     * Without the vendor class, only the primary root is collected. With it, the alternate root is
     * appended first when it resolves, then the primary root, so the order is alternate, then
     * primary.
     */
    public final List getStorages() {
        if (this.motoEnvClass == null) {
            Logger.getLogger().debug(MotoStorageDetector.TAG, "MotoEnvironment couldn't be found while retrieving Storages");
            return this.collectPrimaryStorage();
        }
        try {
            // Any failure is ignored and leaves externalPath at its previous value.
            this.externalPath = ((File)this.motoEnvClass.getDeclaredMethod("getExternalAltStorageDirectory", new Class[0]).invoke(null, new Object[0])).getAbsolutePath();
        }
        catch (Exception ex) {}
        if (this.externalPath != null && !this.externalPath.equals("")) {
            this.storagePaths.add(this.externalPath);
            Logger.getLogger().debug(MotoStorageDetector.TAG, "SDCard location: " + this.externalPath);
        }
        this.collectRemovableStorage();
        return this.storagePaths;
    }
    
    /**
     * True only when the class came from the newer package name, the platform is API level 14 or
     * later, and all four cached methods resolved. getMountedVolumes relies on exactly these
     * methods.
     */
    public final boolean isSupported() {
        return this.motoEnvClass != null && getAndroidVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.motoEnvClass.getName().equalsIgnoreCase("com.motorola.android.storage.MotoEnvironment") && this.getStorageDirsMethod != null && this.getStorageStateMethod != null && this.isRemovableMethod != null && this.getMediaTypeMethod != null;
    }
    
    /**
     * Exact match against the alternate or removable root, so it only reflects roots that
     * getStorages has already set.
     */
    public final boolean isSdCardPath(final String path) {
        return (path != null && path.equals(this.externalPath)) || (path != null && path.equals(this.removablePath));
    }
    
    /**
     * Returns one MountedVolume for each vendor-reported directory whose state is mounted or
     * mounted_ro. An exception part way through keeps the volumes already added.
     */
    public final List getMountedVolumes() {
        final ArrayList list = new ArrayList();
        try {
            final File[] array = (File[])this.getStorageDirsMethod.invoke(null, new Object[0]);
            for (int length = array.length, i = 0; i < length; ++i) {
                final File file = array[i];
                final String state = (String)this.getStorageStateMethod.invoke(this.motoEnvClass, file.getAbsolutePath());
                if (state.equals("mounted") || state.equals("mounted_ro")) {
                    final MountedVolume mountedVolume = new MountedVolume();
                    final boolean removable = (Boolean)this.isRemovableMethod.invoke(this.motoEnvClass, file.getAbsolutePath());
                    mountedVolume.path = file.getAbsolutePath();
                    mountedVolume.removable = removable;
                    // Read-only comes from whether the app can write to the directory, not from
                    // the mounted_ro state.
                    mountedVolume.readOnly = !file.canWrite();
                    final String mediaType = (String)this.getMediaTypeMethod.invoke(this.motoEnvClass, file.getAbsolutePath());
                    // Example: a removable volume of type usb_disk becomes USB, and a removable
                    // volume of any other type except FLASH or EMULATED becomes SDCARD.
                    // Non-removable volumes, and FLASH or EMULATED media, count as internal
                    // storage.
                    if (!mediaType.equalsIgnoreCase("FLASH") && !mediaType.equalsIgnoreCase("EMULATED") && removable) {
                        if (mediaType.toUpperCase().contains("USB")) {
                            mountedVolume.name = "USB";
                            mountedVolume.iconName = "usb";
                            mountedVolume.labelKey = "text_usb_storage";
                        }
                        else {
                            mountedVolume.name = "SDCARD";
                            mountedVolume.iconName = "sd_card";
                            mountedVolume.labelKey = "text_sd_card";
                        }
                    }
                    else {
                        mountedVolume.name = "INTERNALSTORAGE";
                        mountedVolume.iconName = "ic_thb_device";
                        mountedVolume.labelKey = "text_internal_storage";
                    }
                    list.add(mountedVolume);
                }
            }
        }
        catch (SecurityException ex) {
            Logger.getLogger().error(MotoStorageDetector.TAG, "SecurityException occured in getMountedVolumeList", ex);
        }
        catch (IllegalArgumentException ex2) {
            Logger.getLogger().error(MotoStorageDetector.TAG, "IllegalArgumentException occured in getMountedVolumeList", ex2);
        }
        catch (IllegalAccessException ex3) {
            Logger.getLogger().error(MotoStorageDetector.TAG, "IllegalAccessException occured in getMountedVolumeList", ex3);
        }
        catch (InvocationTargetException ex4) {
            Logger.getLogger().error(MotoStorageDetector.TAG, "InvocationTargetException occured in getMountedVolumeList", ex4);
        }
        return list;
    }
}
