/*
 * Dialog button handler that strips a newly added extension before saving; it is used when the
 * original name had none.
 */
package com.lormelio.mx;

import android.content.DialogInterface;

class SaveFileAsHelper$4
implements android.content.DialogInterface.OnClickListener
{
	private SaveFileAsHelper helper;
	private String fileName;
	private String extension;

	SaveFileAsHelper$4(SaveFileAsHelper helper, String fileName, String extension)
	{
		this.helper = helper;
		this.fileName = fileName;
		this.extension = extension;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// For "notes.txt" and "txt", ".txt" is found at 5 and "notes" is saved; with no match the
		// name is saved unchanged.
		int index = fileName.lastIndexOf((new StringBuilder(".")).append(extension).toString());
		String filenameNoExt = index == -1 ? fileName : fileName.substring(0, index);
		helper.performSaveAs(filenameNoExt);
	}
}
