/*
 * Lists storage locations by reflection on a vendor MotoEnvironment class, trying two class names,
 * and falls back to the standard Environment primary external storage when neither loads.
 * getStorages fills the shared storages list and records the internal, SD card and removable paths
 * in fields. getStorageState and isStorageRemovable compare later paths against those fields,
 * which start empty, so they depend on getStorages having run first. getMountedVolumeList uses the
 * four cached vendor methods to build MotoStorageVolume objects. isICSCompatible reports whether
 * that vendor path is usable at all.
 */
package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.os.Build;
import android.os.Environment;


import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MotoStorageSystem {

	/**
	 * Media type names; getMountedVolumeList compares against the same literals "FLASH" and
	 * "EMULATED" ignoring case, and looks for "USB" inside the type.
	 */
	public static final String MEDIA_TYPE_SDCARD = "SDCARD";
	public static final String MEDIA_TYPE_FLASH = "FLASH";
	public static final String MEDIA_TYPE_UNKNOW = "UNKNOWN";
	public static final String MEDIA_TYPE_EMULATED = "EMULATED";
	public static final String MEDIA_TYPE_USBDISK = "USBDISK";
	public static final int ANDROID_ICE_CREAM_SANDWICH = 14;

	private static String TAG = MotoStorageSystem.class.getSimpleName();

	/**
	 * Null when neither vendor class could be loaded; the public methods branch on this to pick
	 * the vendor or the fallback path.
	 */
	private Class motoEnvironmentClass;

	/**
	 * These three paths use "" to mean unknown; each path check tests for "" before comparing.
	 */
	private String internalStoragePath = "";

	private String sdCardPath = "";

	private String removableStoragePath = "";

	/**
	 * Cached vendor methods; each stays null if the class is missing or its lookup failed, and
	 * isICSCompatible needs all four.
	 */
	private Method storageDirectoriesMethod = null;

	private Method storageStateMethod = null;

	private Method storageRemovableMethod = null;

	private Method mediaTypeMethod = null;

	/**
	 * Shared list of path strings; getStorages and both legacy helpers append to it and return
	 * this same list, so each call adds entries again rather than rebuilding it.
	 */
	private ArrayList storages;

	public MotoStorageSystem() {
		motoEnvironmentClass = null;
		try {
			// Created before the class lookup so the list exists even when the lookup throws.
			storages = new ArrayList();
			motoEnvironmentClass = Class.forName("com.motorola.android.storage.MotoEnvironment");
		} catch (Exception e) {
			Logger.getLogger().debug(TAG, "Exception while accessing motoEnvironment: "
					+ "com.motorola.android.storage.MotoEnvironment");
			Logger.getLogger().debug(TAG, "Details: " + e.getMessage());
		}
		// The android.os name is tried only if the com.motorola lookup left the class null.
		try {
			if (motoEnvironmentClass == null) {
				motoEnvironmentClass = Class.forName("android.os.MotoEnvironment");
			}
		} catch (Exception e) {
			Logger.getLogger().debug(TAG, "Exception while accessing motoEnvironment: "
					+ "android.os.MotoEnvironment");
			Logger.getLogger().debug(TAG, "Details: " + e.getMessage());
		}

		if (motoEnvironmentClass != null) {
			try {
				// Lookups run in order; if one throws, the earlier methods keep their values and
				// the later ones stay null, which makes isICSCompatible false.
				storageDirectoriesMethod = motoEnvironmentClass.getDeclaredMethod("getExternalStorageDirectories");
				storageStateMethod = motoEnvironmentClass.getDeclaredMethod("getExternalStorageState", new Class[]{String.class});
				storageRemovableMethod = motoEnvironmentClass.getDeclaredMethod("isExternalStorageRemovable", new Class[]{String.class});
				mediaTypeMethod = motoEnvironmentClass.getDeclaredMethod("getExternalStorageMediaType", new Class[]{String.class});
			} catch (SecurityException e) {
				Logger.getLogger().error(TAG, "SecurityException occured ", e);
			} catch (NoSuchMethodException e) {
				Logger.getLogger().error(TAG, "NoSuchMethodException occured ", e);
			}
		}
	}

	private static int getAndroidVersion() {
		int version = 0;
		try {
			version = Build.VERSION.SDK_INT;
			Logger.getLogger().debug(TAG, "Android Version:" + version);
		} catch (final Exception e) {
			Logger.getLogger().debug(TAG, "Failed to get Android version, Error: " + e.getLocalizedMessage());

			// Falls back to 3 if reading the SDK level throws, which sends the legacy helpers down
			// their pre-9 branch.
			version = 3;
		}
		return version;
	}

	/**
	 * Fallback without the vendor class: on API 9 and above it asks
	 * Environment.isExternalStorageRemovable by reflection and stores the primary path as
	 * removable or internal; a failed lookup leaves result false, so the path counts as internal.
	 * Below API 9 the path is taken as removable.
	 */
	private List getLegacyStorages() {
		final String mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (MotoStorageSystem.getAndroidVersion() >= 9) {
			boolean result = false;
			try {
				final Class externalStorageClass = Class.forName("android.os.Environment");
				final Method isExternalStorageRemovableMethod = externalStorageClass
						.getDeclaredMethod("isExternalStorageRemovable");
				result = (Boolean) isExternalStorageRemovableMethod.invoke(null);
			} catch (final Exception e) {
				Logger.getLogger().debug(TAG, "Cannot determine Storage External" + e.getLocalizedMessage());
			}
			if (!result) {
				internalStoragePath = mPath;
			} else {
				removableStoragePath = mPath;
			}
		} else {
			removableStoragePath = mPath;
		}

		storages.add(mPath);

		return storages;
	}

	/**
	 * Same as getLegacyStorages except that below API 9 the primary path is taken as internal;
	 * getStorages calls it after adding the SD card path.
	 */
	private List getLegacyStoragesInverted() {
		final String mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (MotoStorageSystem.getAndroidVersion() >= 9) {
			boolean result = false;
			try {
				final Class externalStorageClass = Class.forName("android.os.Environment");
				final Method isExternalStorageRemovableMethod = externalStorageClass
						.getDeclaredMethod("isExternalStorageRemovable");
				result = (Boolean) isExternalStorageRemovableMethod.invoke(null);
			} catch (final Exception e) {
				Logger.getLogger().debug(TAG, "Cannot determine Storage External" + e.getLocalizedMessage());
			}
			if (result) {
				removableStoragePath = mPath;
			} else {
				internalStoragePath = mPath;
			}
		} else {
			internalStoragePath = mPath;
		}

		storages.add(mPath);

		return storages;

	}

	/**
	 * Keeps only directories whose vendor state is "mounted" or "mounted_ro". A reflection failure
	 * is logged and the volumes gathered before it are still returned.
	 */
	public List getMountedVolumeList() {
		List mountedVolumeList = new ArrayList();
		try {
			File[] storageDirectories = (File[]) storageDirectoriesMethod.invoke(null);
			for (File storageDir: storageDirectories) {
				String state = (String) storageStateMethod.invoke(motoEnvironmentClass, new Object[]{storageDir.getAbsolutePath()});
				if (state.equals("mounted") || state.equals("mounted_ro")) {
					MotoStorageVolume mStorageVolume = new MotoStorageVolume();
					boolean removable = ((Boolean) storageRemovableMethod.invoke(motoEnvironmentClass, new Object[]{storageDir.getAbsolutePath()})).booleanValue();
					mStorageVolume.setVolumePath(storageDir.getAbsolutePath());
					mStorageVolume.setRemovable(removable);
					mStorageVolume.setReadonlyMount(!storageDir.canWrite());
					String type = (String) mediaTypeMethod.invoke(motoEnvironmentClass, new Object[]{storageDir.getAbsolutePath()});
					// Order matters: a non-removable volume is internal whatever its type, so a
					// non-removable "SDCARD" becomes INTERNALSTORAGE, while a removable "USBDISK"
					// falls through to USB.
					if ((type.equalsIgnoreCase("FLASH")) || (type.equalsIgnoreCase("EMULATED")) || (!removable)) {
						mStorageVolume.setVolumeType("INTERNALSTORAGE");
						mStorageVolume.setResourceIconId("ic_thb_device");
						mStorageVolume.setResourceStringId("text_internal_storage");
					} else if (type.toUpperCase().contains("USB")) {
						mStorageVolume.setVolumeType("USB");
						mStorageVolume.setResourceIconId("usb");
						mStorageVolume.setResourceStringId("text_usb_storage");
					} else {
						mStorageVolume.setVolumeType("SDCARD");
						mStorageVolume.setResourceIconId("sd_card");
						mStorageVolume.setResourceStringId("text_sd_card");
					}

					mountedVolumeList.add(mStorageVolume);
				}
			}
		} catch (SecurityException e) {
			Logger.getLogger().error(TAG, "SecurityException occured in getMountedVolumeList", e);
		} catch (IllegalArgumentException e) {
			Logger.getLogger().error(TAG, "IllegalArgumentException occured in getMountedVolumeList", e);
		} catch (IllegalAccessException e) {
			Logger.getLogger().error(TAG, "IllegalAccessException occured in getMountedVolumeList", e);
		} catch (InvocationTargetException e) {
			Logger.getLogger().error(TAG, "InvocationTargetException occured in getMountedVolumeList", e);
		}

		return mountedVolumeList;
	}

	/**
	 * Returns "" for null or unmatched paths. Without the vendor class it matches by prefix; with
	 * it, only exact equality to a recorded path counts.
	 */
	public String getStorageState(String path) {

		Logger.getLogger().debug(TAG, "getStorageState: " + path);

		String state = "";

		if (path == null) {

			return state;

		}

		if (motoEnvironmentClass == null) {

			// The "" checks stop startsWith("") from matching every path. A match returns the
			// primary external storage state, the only state the fallback can read.
			if ((!internalStoragePath.equals("") && path.startsWith(internalStoragePath)) ||

					(!sdCardPath.equals("") && path.startsWith(sdCardPath)) ||
					(!removableStoragePath.equals("") && path.startsWith(removableStoragePath))) {

				state = Environment.getExternalStorageState();
				Logger.getLogger().debug(TAG, "Checking state of Internal memory through android method: " + state);
				return state;
			}

			return state;

		}

		if (path.equals(internalStoragePath)) {

			state = Environment.getExternalStorageState();
			Logger.getLogger().debug(TAG, "Checking state of Internal memory: " + state);

			return state;

		}
		if (path.equals(sdCardPath)) {
			try {
				// Looked up on each call; this local shadows the field of the same name, which
				// takes a String argument. Any failure leaves state as "".
				Method storageStateMethod = motoEnvironmentClass.getDeclaredMethod("getExternalAltStorageState", new Class[0]);
				state = (String) storageStateMethod.invoke(null, new Object[0]);
				Logger.getLogger().debug(TAG, "Checking state of SDCard memory: " + state);
			} catch (Exception e) {
			}
			return state;
		}
		if (path.equals(removableStoragePath)) {

			state = Environment.getExternalStorageState();
			Logger.getLogger().debug(TAG, "Checking state of SD Card memory through android method: " + state);
			return state;

		}

		return state;

	}

	/**
	 * With the vendor class the list holds the SD card path from getExternalAltStorageDirectory
	 * first, then the primary external path. If that reflection fails, sdCardPath keeps its
	 * earlier value.
	 */
	public List getStorages() {

		if (motoEnvironmentClass == null) {
			Logger.getLogger().debug(TAG, "MotoEnvironment couldn't be found while retrieving Storages");
			return getLegacyStorages();

		}

		File file = null;

		try {

			Method storageDirectoryMethod = motoEnvironmentClass.getDeclaredMethod("getExternalAltStorageDirectory", new Class[0]);

			file = (File) storageDirectoryMethod.invoke(null, new Object[0]);

			sdCardPath = file.getAbsolutePath();

		} catch (Exception e) {

		}

		if (sdCardPath != null && !sdCardPath.equals("")) {

			storages.add(sdCardPath);
			Logger.getLogger().debug(TAG, "SDCard location: " + sdCardPath);

		}

		// The return value is ignored because it is the same storages list.
		getLegacyStoragesInverted();

		return storages;

	}

	public boolean isICSCompatible() {
		if (motoEnvironmentClass == null) {
			return false;
		}
		// True only on API 14 or above, with the com.motorola class rather than the android.os
		// one, and with all four methods found.
		return (getAndroidVersion() >= 14)
				&& (motoEnvironmentClass.getName().equalsIgnoreCase("com.motorola.android.storage.MotoEnvironment"))
				&& (storageDirectoriesMethod != null)
				&& (storageStateMethod != null)
				&& (storageRemovableMethod != null)
				&& (mediaTypeMethod != null);
	}

	/**
	 * Needs exact equality, so a file below a removable root, such as its root plus "/x", returns
	 * false; null returns false.
	 */
	public boolean isStorageRemovable(String path) {
		if (((path != null) && (path.equals(sdCardPath))) || ((path != null) && (path.equals(removableStoragePath)))) {
			return true;
		}
		return false;
	}

}
