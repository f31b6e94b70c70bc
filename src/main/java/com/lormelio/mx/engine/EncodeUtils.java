/*
 * Computes lowercase hex MD5 digests of strings, either of the UTF-8 bytes followed by extra key
 * bytes or of the string's bytes alone. If the encoding or MD5 is unavailable, the input string
 * itself is returned instead of a digest.
 */
package com.lormelio.mx.engine;


import com.qo.logger.Logger;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {
	private static final String TAG = EncodeUtils.class.getSimpleName();

	// Bytes appended to the value before hashing.
	private static final short[] default_key = new short[]{
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
			};

	private EncodeUtils() {
	}

	public static String genareteMxServerKey(String key) {
		return genareteMxServerKey(key, default_key);
	}

	public static String genareteMxServerKey(String value, short[] key) {
		byte[] bytes = null;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger().error(TAG, "UTF-8 encoding is not supported.", e);
			return value;
		}

		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(bytes);
			// Each short contributes only its low byte, so 0x1FF adds the same byte as 0xFF.
			for (short i : key)
				md.update((byte) i);

			byte[] messageDigest = md.digest();
			StringBuffer hexString = new StringBuffer();
			// Masking with 0xFF avoids sign extension, and single digits get a leading zero, so
			// byte 0x0A becomes 0a and the result is always 32 characters.
			for (int i = 0; i < messageDigest.length; ++i) {
				String subShahString = Integer.toHexString(0xFF & messageDigest[i]);
				if (subShahString.length() == 1) {
					subShahString = "0" + subShahString;
				}
				hexString.append(subShahString);
			}

			result = "" + hexString;

		} catch (NoSuchAlgorithmException e) {
			Logger.getLogger().error(TAG, "MD5 algorithm could not be found", e);
			return value;
		}

		return result;

	}

	public static String md5(String value) {
		// Uses the platform default charset, so for non-ASCII input this may hash different bytes
		// than the UTF-8 overload.
		byte[] bytes = value.getBytes();

		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(bytes);
			byte[] messageDigest = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; ++i) {
				String subShahString = Integer.toHexString(0xFF & messageDigest[i]);
				if (subShahString.length() == 1) {
					subShahString = "0" + subShahString;
				}
				hexString.append(subShahString);
			}

			result = "" + hexString;

		} catch (NoSuchAlgorithmException e) {
			Logger.getLogger().error(TAG, "MD5 algorithm could not be found", e);
			return value;
		}

		return result;

	}

}
