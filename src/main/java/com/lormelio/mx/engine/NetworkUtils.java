package com.lormelio.mx.engine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StatFs;

import com.qo.android.base.ResourceHelper;
import com.qo.android.updates.UpdateXMLWrapper;
import com.qo.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.NotificationWorker;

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

	/**
	 * An error dialog with the given message (a string id) and an OK button.
	 */
	public static Dialog createErrorDialog(Context context, int messageId) {
		return new AlertDialog.Builder(context).setTitle(ResourceHelper.getStringId("dlg_title_generic_error"))
				.setMessage(messageId).setPositiveButton(android.R.string.ok, null).create();
	}
	
	public static long getAvailableBytes(Uri location) {
		StatFs fs = new StatFs(location.getPath());
		long availableBlocks = fs.getAvailableBlocks();
		long blockSize = fs.getBlockSize();
		// Both factors are longs, so the product cannot overflow int. For example, 1,000,000
		// blocks of 4096 bytes gives 4,096,000,000.
		return availableBlocks * blockSize;
	}

	/**
	 * The update description last read by getUpdateInfo; null before.
	 */
	public static UpdateXMLWrapper updateXml;

	/**
	 * Reads the update description from the update server, trying up to the given number of
	 * times; null when none of the tries gets it.
	 */
	public static UpdateXMLWrapper getUpdateInfo(Context context, int tries) {
		for (int i = 0; i < tries; i++) {
			try {
				updateXml = NotificationWorker.check(context);
				return updateXml;
			} catch (Exception e) {
				Logger.getLogger().log(e);
			}
		}
		return null;
	}

	/**
	 * True when the description names an upgrade newer than this version.
	 */
	public static boolean isUpdateAvailable(UpdateXMLWrapper info) {
		return info.upgradeExists;
	}

	/**
	 * Sends a GET request and keeps the body of the answer; returns the HTTP status, or -1 when the
	 * server cannot be reached.
	 */
	public static int sendRequest(Context context, String url, StringBuilder responseBody) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				int status = connection.getResponseCode();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						status < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8"));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					responseBody.append(line);
				}
				in.close();
				return status;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Logger.getLogger().log(e);
			return -1;
		}
	}
}
