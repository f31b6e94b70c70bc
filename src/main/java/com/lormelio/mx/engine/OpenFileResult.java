/*
 * Immutable result of opening a file, holding the original file, an external file, and a save-to
 * Uri with its folder name, all passed once to the constructor.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

public class OpenFileResult {
	
	private final MxFile originalFile;
	private final MxFile externalFile;
	private final Uri saveTo;
	private final String saveToFolderName;
	
	public OpenFileResult(MxFile originalFileParam, MxFile externalFileParam, Uri saveToParam, String saveToFolderNameParam) {
		originalFile = originalFileParam;
		externalFile = externalFileParam;
		saveTo = saveToParam;
		saveToFolderName = saveToFolderNameParam;
	}

	public MxFile getExternalFile() {
		return externalFile;
	}

	public MxFile getOriginalFile() {
		return originalFile;
	}

	public Uri getSaveTo() {
		return saveTo;
	}

	public String getSaveToFolderName() {
		return saveToFolderName;
	}

}
