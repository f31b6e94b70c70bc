package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.os.Environment;


import java.io.File;

public class MountedDeviceInformation {

	private String device;

	private String mountPath;

	private String fileSystemType;

	private String options;

	private int bootPriority1;

	private int bootPriority2;

	private boolean mountedROnly;

	private StorageDefinition storageInfo;

	private String userFriendlyName = null;

	public MountedDeviceInformation() {
		super();
	}

	/**
	 * Expects one space-separated mount-table line with exactly six fields; any other count leaves
	 * every field at its default.
	 */
	public MountedDeviceInformation(String mountLine) {
		String[] data = mountLine.split(" ");
		if (data.length == 6) {
			device = data[0];
			mountPath = data[1];
			fileSystemType = data[2];
			options = data[3];
			// A non-numeric fifth or sixth field throws NumberFormatException out of the
			// constructor.
			bootPriority1 = Integer.parseInt(data[4]);
			bootPriority2 = Integer.parseInt(data[5]);
			// Read-only is inferred from file access rights on the mount path, not from the mount
			// options.
			mountedROnly = checkMountState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		} else {
			Logger.getLogger().error("The mount line is not inline with the regular format. " + data);
		}
	}

	/**
	 * Reports removed when the path is missing, unreadable or throws, and read-only when it is
	 * readable but not writable.
	 */
	private String checkMountState() {
		File file = new File(mountPath);
		if (file.exists()) {
			try {

				if (file.canRead() && file.canWrite()) {
					return Environment.MEDIA_MOUNTED;
				} else if (file.canRead()) {
					return Environment.MEDIA_MOUNTED_READ_ONLY;
				}

			} catch (Exception e) {
				Logger.getLogger().error("Exception occured.", e);
			}
		}
		return Environment.MEDIA_REMOVED;
	}

	/**
	 * @return the bootPriority1
	 */
	public int getBootPriority1() {
		return bootPriority1;
	}

	/**
	 * @return the bootPriority2
	 */
	public int getBootPriority2() {
		return bootPriority2;
	}

	/**
	 * @return the device
	 */
	public String getDevice() {
		return device;
	}

	/**
	 * @return the fileSystemType
	 */
	public String getFileSystemType() {
		return fileSystemType;
	}

	/**
	 * @return the mountPath
	 */
	public String getMountPath() {
		return mountPath;
	}

	/**
	 * @return the options
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * @return the storageInfo
	 */
	public StorageDefinition getStorageInfo() {
		return storageInfo;
	}

	/**
	 * @return the userFriendlyName
	 */
	public String getUserFriendlyName() {
		return userFriendlyName;
	}

	public boolean isMountedROnly() {
		return mountedROnly;
	}

	/**
	 * @param bootPriority1 the bootPriority1 to set
	 */
	public void setBootPriority1(int bootPriority1) {
		this.bootPriority1 = bootPriority1;
	}

	/**
	 * @param bootPriority2 the bootPriority2 to set
	 */
	public void setBootPriority2(int bootPriority2) {
		this.bootPriority2 = bootPriority2;
	}

	/**
	 * @param device the device to set
	 */
	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * @param fileSystemType the fileSystemType to set
	 */
	public void setFileSystemType(String fileSystemType) {
		this.fileSystemType = fileSystemType;
	}

	/**
	 * @param mountPath the mountPath to set
	 */
	public void setMountPath(String mountPath) {
		this.mountPath = mountPath;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(String options) {
		this.options = options;
	}

	/**
	 * @param storageInfo the storageInfo to set
	 */
	public void setStorageInfo(StorageDefinition storageInfo) {
		this.storageInfo = storageInfo;
	}

	/**
	 * @param userFriendlyName the userFriendlyName to set
	 */
	public void setUserFriendlyName(String userFriendlyName) {
		this.userFriendlyName = userFriendlyName;
	}

	@Override
	public String toString() {
		return "MountedDeviceInformation [device=" + device + ", mountPath="
				+ mountPath + ", fileSystemType=" + fileSystemType + ", options="
				+ options + ", bootPriority1=" + bootPriority1 + ", bootPriority2="
				+ bootPriority2 + ", storageInfo=" + storageInfo + ", userFriendlyName="
				+ userFriendlyName + "]";
	}
}
