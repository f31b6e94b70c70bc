package com.lormelio.mx.engine.remote;

import android.net.Uri;

import com.lormelio.mx.engine.ExtensionToMimeTypeMap;

import java.util.Arrays;
import java.util.HashMap;

public class GoogleDocsFileName {
	
	/**
	 * Map of MIME types to lists of common file extensions used with it. The
	 * first extension in each list is the "primary" extension for this MIME
	 * type.
	 */
	private static final HashMap mimeTypeExtensions = new HashMap() {
		private static final long serialVersionUID = -1563293146655849784L;

		{
			// Each list's order matters, because element 0 is the extension appended when
			// renaming.
			put("text/csv", new String[] { "csv" });
			put("text/tab-separated-values", new String[] { "tsv", "tab" });
			put("text/html", new String[] { "html", "htm" });
			put("application/msword", new String[] { "doc" });
			put("application/x-vnd.oasis.opendocument.spreadsheet",
					new String[] { "ods" });
			put("application/vnd.oasis.opendocument.text",
					new String[] { "odt" });
			put("application/rtf", new String[] { "rtf" });
			put("application/vnd.sun.xml.writer", new String[] { "sxw" });
			put("text/plain", new String[] { "txt" });
			put("application/vnd.ms-excel", new String[] { "xls" });
			put("application/vnd.ms-powerpoint", new String[] { "ppt", "pps" });
			put("application/vnd.ms-word", new String[] { "doc" });
		}
	};

	private static String getPrimaryExtension(String mimeType) {
		String[] extensions = (String[]) mimeTypeExtensions.get(mimeType);
		if (extensions == null || extensions.length == 0) {
			return "";
		}
		return extensions[0];
	}

	private static boolean isExtensionValidForMimeType(String fileName,
			String mimeType) {
		String[] extensions = (String[]) mimeTypeExtensions.get(mimeType);
		if (extensions == null || extensions.length == 0) {
			// We don't know about this MIME type.
			return true;
		}

		String extension = ExtensionToMimeTypeMap
				.getFileExtensionFromFileName(fileName);
		// Only the file's extension is lower-cased; every extension in the table must already be
		// lower case, or it can never match.
		return Arrays.asList(extensions)
				.contains(extension.toLowerCase());
	}

	/**
	 * Returns a normalized file name for a file with the given MIME type and
	 * the given file name. If the file name is already OK, returns the same
	 * file name.
	 */
	public static String getNormalizedFileName(String fileName, String mimeType) {
		// A MIME type missing from the table, or one with no extensions, counts as valid, so the
		// name comes back unchanged and is never given an empty extension.
		if (isExtensionValidForMimeType(fileName, mimeType)) {
			return fileName;
		} else {
			StringBuilder result = new StringBuilder();
			// Only the text after the last dot is replaced, so "report.v2.txt" with
			// "application/msword" becomes "report.v2.doc"; a name without a dot keeps its full
			// text.
			int lastdotIndex = fileName.lastIndexOf('.');
			if (lastdotIndex >= 0) {
				result.append(fileName.substring(0, lastdotIndex));
			} else {
				result.append(fileName);
			}

			result.append('.').append(getPrimaryExtension(mimeType));
			return result.toString();
		}
	}

	/**
	 * Returns true if the given URI's scheme is "gdocs".
	 */
	public static boolean isGoogleDocsFile(Uri u) {
		// getScheme() returns null for a relative URI, which throws here; the comparison is
		// case-sensitive.
		return u.getScheme().equals("gdocs");
	}

}
