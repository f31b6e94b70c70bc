/*
 * Dialog button handler that swaps the typed extension back to the original one before saving.
 */
package com.lormelio.mx;

import android.content.DialogInterface;

class SaveFileAsHelper$6
implements android.content.DialogInterface.OnClickListener
{
	private SaveFileAsHelper helper;
	private String fileName;
	private String newExtension;
	private String oldExtension;

	SaveFileAsHelper$6(SaveFileAsHelper helper, String fileName, String newExtension, String oldExtension)
	{
		this.helper = helper;
		this.fileName = fileName;
		this.newExtension = newExtension;
		this.oldExtension = oldExtension;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// For "notes.doc", new "doc" and old "txt": "doc" is found at 6, the prefix "notes." is
		// kept and "notes.txt" is saved.
		int index = fileName.lastIndexOf(newExtension);
		String filenameNoExt = index == -1 ? fileName : fileName.substring(0, index);
		helper.performSaveAs((new StringBuilder(String.valueOf(filenameNoExt))).append(oldExtension).toString());
	}
}
