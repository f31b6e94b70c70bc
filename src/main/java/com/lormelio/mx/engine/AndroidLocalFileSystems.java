package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.qo.android.R;
import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.SdCardReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import unnamed.FileNameUtils;
import unnamed.IoUtils;

/**
 * Class that implements an Android specific local file system for SdCard access
 * using Java IO.
 */
public class AndroidLocalFileSystems extends LocalFileSystems {

  /** The context. */
  private Context context;

  /** The mounted devices. */
  private List mountedDevices;

  /** Receiver for SD card state changes. */
  private SdCardReceiver sdCardReceiver;

	/**
	 * This list is shared by all instances and parsed from XML only once, on first use. An empty
	 * result makes every detection return early.
	 */
	public static List storageDefinitionList;

  /**
   * Instantiates a new android local file systems.
   * 
   * @param context the context
   */
  public AndroidLocalFileSystems(Context context) {
    this.context = context;
    sdCardReceiver = new SdCardReceiver();

    IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
    iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
    iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    // Media broadcasts carry a file: data URI, so without this scheme the filter would match none
    // of them.
    iFilter.addDataScheme("file");

    context.registerReceiver(sdCardReceiver, iFilter);
  }

  @Override
  public void addObserver(FileSystemEventObserver observer) {
    sdCardReceiver.registerForSdCardChanges(observer);
  }

  /**
   * Gets the primary storage directory.
   * 
   * @return the primary storage directory
   */
  private static File getPrimaryStorageDirectory() {
    final File primaryStorageDir;
    // For this model, the primary storage path is fixed instead of using the value reported by
    // Environment.
    if (android.os.Build.MODEL.equals("sec_aries")) {
      primaryStorageDir = new File("/sdcard/sd");
    } else {
      primaryStorageDir = Environment.getExternalStorageDirectory();
    }
    return primaryStorageDir;
  }

  /**
   * Reads the /proc/mounts line by line and stores it in an ArrayList.
   * 
   * @return the string list
   */
  static List readProcMounts() {
    List arrayListMountLines = new ArrayList();
    // Returns an empty list, never null, when /proc/mounts cannot be read. Lines read before a
    // failure are kept.
    String line = "";
    BufferedReader inMountLines = null;

    try {
      inMountLines = new BufferedReader(new FileReader("/proc/mounts"));

      while ((line = inMountLines.readLine()) != null) {
        arrayListMountLines.add(line);
      }
    } catch (Exception ex) {
      Logger.getLogger().error("An exception occured while parsing /proc/mounts file ",ex);
    } finally {
      IoUtils.closeQuietly(inMountLines);
    }

    return arrayListMountLines;
  }

  /**
   * Detects all the Mounted storages and populate IO devices data members in
   * this class.
   */
  private void detectMountedStorages() {
    List arrayListPorts = null;

    // AsyncTask.get() blocks the calling thread until the read finishes, so only the file I/O runs
    // off the calling thread.
    AsyncTask<Void, Void, List> listReadFileTask = new AsyncTask<Void, Void, List>() {

      @Override
      protected List doInBackground(Void... params) {
        return readProcMounts();
      }
    };

    try {
      arrayListPorts = listReadFileTask.execute().get();
    } catch (InterruptedException e) {
      Logger.getLogger().error("InterruptedException in AsyncTask ",e);
      // A null result here reaches iterator() below, where the exception is caught and logged, and
      // mountedDevices stays as it was.
      arrayListPorts = null;
    } catch (ExecutionException e) {
      Logger.getLogger().error("ExecutionException in AsyncTask ",e);
      arrayListPorts = null;
    }

    try {
      if (storageDefinitionList == null) {
        storageDefinitionList = StorageDefinition.parseStorageDefinitionXML(context);
      }

      if (storageDefinitionList.size() == 0) {
        Logger.getLogger().error("No data not available as per storage definition xml");
        return;
      }

      Iterator<String> itr = arrayListPorts.iterator();

      // Each mount line is tested against the definitions in list order. The first enabled
      // definition that passes all checks claims the line, so order in the XML sets priority.
      while (itr.hasNext()) {
        String mountLine = itr.next();

        Iterator<StorageDefinition> itrStorage = storageDefinitionList.iterator();

        while (itrStorage.hasNext()) {
          StorageDefinition storageDefinition = itrStorage.next();

          // Skip the definition if it is disabled.
          if (!storageDefinition.isEnabled()) {
            continue;
          }

          boolean toBeConsidered = true;

          // 1. Check for matchPattern in a Storage Definition.
          List matchPatternArray = storageDefinition.getMatchPatterns();
          // Every match pattern must appear as a substring of the line. A null list skips this
          // check.
          if (matchPatternArray != null) {
            Iterator<String> matchPattern = matchPatternArray.iterator();
            String matchPatternString = "";

            while (matchPattern.hasNext()) {
              matchPatternString = matchPattern.next();

              if (!mountLine.contains(matchPatternString)) {
                Logger.getLogger().debug("[matchPattern] " + matchPatternString + " is not present in the mount line, hence skipping this storage definition.");
                toBeConsidered = false;
                break;
              }
            }
          }

          // 2. Check for skipPattern in a Storage Definition.
          if (toBeConsidered) {
            List skipPatternArray = storageDefinition.getSkipPatterns();
            if (skipPatternArray != null) {
              Iterator<String> skipPattern = skipPatternArray.iterator();
              String skipPatternString = "";

              while (skipPattern.hasNext()) {
                skipPatternString = skipPattern.next();

                // Any skip pattern found in the line rejects this definition for the line.
                if (mountLine.contains(skipPatternString)) {
                  Logger.getLogger().debug("[skipPattern] " + skipPatternString + " is  present in the mount line, hence skipping this storage definition.");
                  toBeConsidered = false;
                  break;
                }
              }
            }
          }

          // 3. Check for build properties.
          if (toBeConsidered) {
            // Device match the build properties.
            List buildPatternArray = storageDefinition.getBuildPatterns();
            if (buildPatternArray != null && buildPatternArray.size() > 0) {
              Iterator<String> buildPattern = buildPatternArray.iterator();
              String buildPatternString = "";
              String[] buildPatternSplitArray;

              while (buildPattern.hasNext()) {
                buildPatternString = buildPattern.next();

                buildPatternSplitArray = buildPatternString.split("=");

                // Entries that do not split into exactly name=value are ignored instead of
                // rejecting the definition.
                if (buildPatternSplitArray.length == 2) {
                  if (!isDeviceMatchedWithBuidProperty(buildPatternSplitArray[0], buildPatternSplitArray[1])) {
                    toBeConsidered = false;
                    break;
                  }
                }
              }
            }
          }

          // 4. Finally fill the matched Device information items in list.
          if (toBeConsidered) {
            MountedDeviceInformation mountedDevice = new MountedDeviceInformation(mountLine);
            // The list is created only on the first match, so null means nothing matched. The
            // retry loop in getMountedFileSystems depends on this.
            if (mountedDevices == null) {
              mountedDevices = new ArrayList();
            }
            mountedDevice.setStorageInfo(storageDefinition);
            mountedDevices.add(mountedDevice);

            // No need to iterate further as we have found a mount point.
            break;
          }
        }
      }
    } catch (Exception ex) {
      Logger.getLogger().error("An exception occured in getAllMountedStorages method.",ex);
    }
  }

  /**
   * Is Device matched with the given build property values.
   * 
   * @param fixedPropName fixed property name.
   * @param fixPropValue fix property value to match.
   * @return true if device matches, else false.
   */
  private boolean isDeviceMatchedWithBuidProperty(String fixedPropName, String fixPropValue) {
    boolean buildMatched = false;
    // valueOf throws IllegalArgumentException for a name outside the enum. That exception is
    // caught by the outer catch in detectMountedStorages, which ends detection for all remaining
    // lines.
    switch (StorageDefinition.BuildProperties.valueOf(fixedPropName)) {
      case BRAND:
        // Each comparison ignores case, so a definition value such as "samsung" also matches
        // "Samsung".
        buildMatched = android.os.Build.BRAND.equalsIgnoreCase(fixPropValue);
        break;
      case DEVICE:
        buildMatched = android.os.Build.DEVICE.equalsIgnoreCase(fixPropValue);
        break;
      case DISPLAY:
        buildMatched = android.os.Build.DISPLAY.equalsIgnoreCase(fixPropValue);
        break;
      case MANUFACTURER:
        buildMatched = android.os.Build.MANUFACTURER.equalsIgnoreCase(fixPropValue);
        break;
      case MODEL:
        buildMatched = android.os.Build.MODEL.equalsIgnoreCase(fixPropValue);
        break;
      case PRODUCT:
        buildMatched = android.os.Build.PRODUCT.equalsIgnoreCase(fixPropValue);
        break;
      default:
        Logger.getLogger().error("Unknown build property: " + fixedPropName + " value is " + fixPropValue);
        break;
    }
    return buildMatched;
  }

  /**
   * Method used to check if any external SD Card is mounted or not.
   * 
   * @return true if SDCard is mounted, else false
   */
  private static boolean isSdCardMounted() {
    boolean isSDCardMounted = false;

    if (android.os.Build.MODEL.equals("sec_aries")) {
      // For Samsung dual sdcard devices
      try {
        FileReader fr = new FileReader("/proc/mounts");
        BufferedReader br = new BufferedReader(fr);
        String line;

        while ((line = br.readLine()) != null) {
          if (line.contains("/sdcard/sd")) {
            isSDCardMounted = true;
            break;
          }
        }
        // Only the FileReader is closed, and only on success. An exception thrown while reading
        // skips the close.
        fr.close();

      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      isSDCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    return isSDCardMounted;
  }

  /**
   * Gets the ALT external storage directory.
   * 
   * @return the ALT external storage directory, or null if not available
   */
  private static File getAltExternalStorageDirectory() {
    File fileAltStorageDirectory = null;

    try {
      final Class<?> moto = Class.forName("android.os.MotoEnvironment");

      final Method getExternalAltStorageDirectory = moto.getDeclaredMethod("getExternalAltStorageDirectory");

      // Calls a static method that exists only on some devices, through reflection. Any failure
      // lands in the catch below and gives null.
      return (File) getExternalAltStorageDirectory.invoke(null);
    } catch (Exception ex) {
      // Ignore as we expect an exception on a non-Motorola Device and there is
      // nothing to handle.
    }

    return fileAltStorageDirectory;
  }

  /**
   * Gives numbered user friendly names to mounted devices that share the same
   * resource string.
   */
  private void assignUserFriendlyNames() {
    List storages = new ArrayList();

    for (MountedDeviceInformation item : (List<MountedDeviceInformation>) mountedDevices) {
      // Set the friendly names
      storages.add(item.getStorageInfo().getResourceString());
    }
    Set duplicates = new HashSet(storages);
    // A set smaller than the list means at least one resource string is repeated.
    if (duplicates.size() < storages.size()) {
      for (String str : (HashSet<String>) duplicates) {
        // HashSet holds unique values, therefore if the HashSet is smaller
        // than the list,
        // there are some repeating values, therefore red flag
        if (storages.indexOf(str) != storages.lastIndexOf(str)) {
          // str is repeated, give unique friendly name
          int index = 0;
          for (MountedDeviceInformation mount : (List<MountedDeviceInformation>) mountedDevices) {
            if (mount.getStorageInfo().getResourceString().equalsIgnoreCase(str)) {
              
                String ret =
                    context.getString(ResourceHelper.getStringId(mount.getStorageInfo().getResourceStringItemized()));                
                // Numbering starts at 1 and follows the order in mountedDevices. For example, two
                // entries that share a string get the itemized format with 1 and then 2.
                mount.setUserFriendlyName(String.format(ret, ++index));                
            }
          }
        }
      }
    }
  }

  /**
   * Method used to check if any ALT external SD Card is mounted or not.
   * 
   * @return true if SDCard is mounted, else false
   */
  private static boolean isAltExternalStorageMounted() {
    try {
      final Class<?> moto = Class.forName("android.os.MotoEnvironment");

      final Method getExternalAltStorageState = moto.getDeclaredMethod("getExternalAltStorageState");

      return Environment.MEDIA_MOUNTED.equals((String) getExternalAltStorageState.invoke(null));
    } catch (Exception ex) {
      // Ignore as if we are here, we are on a non-Motorola Devices
    }

    return false;
  }

  /**
   * Adds the mounted devices to the prefix lists.
   */
  private void updatePrefixes() {
    if (mountedDevices != null) {
      List ext = new ArrayList(Arrays.asList(FileNameUtils.Prefixes_ext));
      List internal = new ArrayList(Arrays.asList(FileNameUtils.Prefixes_int));
      List internal_slash = new ArrayList(Arrays.asList(FileNameUtils.Prefixes_int_slash));
      List ext_slash = new ArrayList(Arrays.asList(FileNameUtils.Prefixes_ext_slash));

      final Set internalSet = new HashSet(internal);

      // The list size before additions is used to detect whether any new mount path was appended.
      int counter = internal.size();

      for (MountedDeviceInformation item : (List<MountedDeviceInformation>) mountedDevices) {
        String mountPath = item.getMountPath();
        // Only mount paths that were not in the original internal prefixes are added. All four
        // lists grow together so their indexes stay aligned.
        if (!internalSet.contains(mountPath)) {
          internal.add(mountPath);
          String resourceString = context.getString(ResourceHelper.getStringId(item.getStorageInfo().getResourceString()));
          ext.add(resourceString);
          internal_slash.add("/" + mountPath);
          ext_slash.add("/" + resourceString);
        }

        // Recreate the prefix list
        if (counter != internal.size()) {
          // The static FileNameUtils arrays are replaced, which is visible to every user of those
          // prefixes.
          FileNameUtils.Prefixes_ext = (String[]) ext.toArray(new String[ext.size()]);
          FileNameUtils.Prefixes_int = (String[]) internal.toArray(new String[internal.size()]);
          FileNameUtils.Prefixes_int_slash = (String[]) internal_slash.toArray(new String[internal_slash.size()]);
          FileNameUtils.Prefixes_ext_slash = (String[]) ext_slash.toArray(new String[ext_slash.size()]);
        }
      }
    }
  }

  public List getMountInfo() {
    return mountedDevices;
  }

  @Override
  public LocalFileSystem[] getMountedFileSystems() {

    File fileSystemStorage;
    ArrayList<LocalFileSystem> arrayListLocalFileSystem = new ArrayList<LocalFileSystem>();
    // Reset so that detection starts fresh and a null afterwards reliably signals that nothing
    // matched.
    mountedDevices = null;

    // detect mounted storages.
    // if detection method get failed even after the retry then it leaved on the
    // OS order.
    for (int i = 0; i < 3; i++) {
      detectMountedStorages();
      if (mountedDevices != null) {
        break;
      }
    }
    
    if (mountedDevices != null) {
      assignUserFriendlyNames();
      Iterator<MountedDeviceInformation> itr = mountedDevices.iterator();

      while (itr.hasNext()) {
        MountedDeviceInformation mountedDevice = itr.next();
        fileSystemStorage = new File(mountedDevice.getMountPath());
        Uri uriSystemStorage = Uri.fromFile(fileSystemStorage);

        String sFriendlyName = mountedDevice.getUserFriendlyName();
        // A numbered friendly name wins. Otherwise the name comes from the definition's string
        // resource.
        if (sFriendlyName != null) {
        	arrayListLocalFileSystem.add(new LocalFileSystem(context, uriSystemStorage, sFriendlyName,
        			ResourceHelper.getDrawableId(mountedDevice.getStorageInfo().getResourceIcon()),
        			mountedDevice.isMountedROnly()));
        } else {
        	arrayListLocalFileSystem.add(new LocalFileSystem(context, uriSystemStorage,
        			ResourceHelper.getStringId(mountedDevice.getStorageInfo().getResourceString()),
        			ResourceHelper.getDrawableId(mountedDevice.getStorageInfo().getResourceIcon()),
        			mountedDevice.isMountedROnly()));
        }
      }

      // Update the prefixes only if there is something added
      if (arrayListLocalFileSystem.size() > 0) {
        updatePrefixes();
        return arrayListLocalFileSystem.toArray(new LocalFileSystem[arrayListLocalFileSystem.size()]);
      }

    } else {
      // mountInformation is null which means detection is failed.
      Logger.getLogger().error("mountInformation is still null.");
    }

    // Fallback used when no storage definition matched: the device-specific alternate card plus
    // primary storage first, then the plain external-storage state.
    if (isAltExternalStorageMounted()) {
        // Add all the Moto Relevant LocalFileSystems.
        Uri uriRoot = Uri.fromFile(getAltExternalStorageDirectory());
        arrayListLocalFileSystem.add(new LocalFileSystem(context, uriRoot, 
        		R.string.text_sd_card, R.drawable.sd_card, false));

        // Add the general external storage (or, /sdcard).
        uriRoot = Uri.fromFile(getPrimaryStorageDirectory());
        arrayListLocalFileSystem.add(new LocalFileSystem(context, uriRoot, 
        		ResourceHelper.getStringId("text_internal_storage"), 
        		ResourceHelper.getDrawableId("ic_thb_device"), false));

        return arrayListLocalFileSystem.toArray(new LocalFileSystem[0]);
    } else if (isSdCardMounted()) {
      // When the alternate directory exists, the primary storage is labeled as internal storage,
      // not as the SD card.
      if (getAltExternalStorageDirectory() != null) {
        final Uri uriRoot = Uri.fromFile(getPrimaryStorageDirectory());
        arrayListLocalFileSystem.add(new LocalFileSystem(context, uriRoot,
            ResourceHelper.getStringId("text_internal_storage"), ResourceHelper.getDrawableId("ic_thb_device"),
            false));

        return arrayListLocalFileSystem.toArray(new LocalFileSystem[0]);
      } else {
        final Uri uriRoot = Uri.fromFile(getPrimaryStorageDirectory());
        arrayListLocalFileSystem.add(new LocalFileSystem(context, uriRoot, R.string.text_sd_card,
            R.drawable.sd_card, false));
      }
    }

    return arrayListLocalFileSystem.toArray(new LocalFileSystem[0]);
  }

  @Override
  public void removeObserver(FileSystemEventObserver observer) {
    sdCardReceiver.unregisterForSdCardChanges(observer);
  }
}
