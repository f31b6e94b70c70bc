package com.lormelio.mx.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StatFs;

/**
 * Finds out if it has network connection
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * A missing connectivity service is treated the same as having no active network.
	 */
	public static boolean isNetworkConnectionAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public static long getAvailableBytes(Uri location) {
		StatFs fs = new StatFs(location.getPath());
		long availableBlocks = fs.getAvailableBlocks();
		long blockSize = fs.getBlockSize();
		// Both factors are longs, so the product cannot overflow int. For example, 1,000,000
		// blocks of 4096 bytes gives 4,096,000,000.
		return availableBlocks * blockSize;
	}

}
