/*
 * Dialog button handler that saves under the name exactly as typed; it is used when the user
 * confirms dropping the original extension.
 */
package com.lormelio.mx;

import android.content.DialogInterface;

class SaveFileAsHelper$2
implements android.content.DialogInterface.OnClickListener
{
	private SaveFileAsHelper helper;
	private String fileName;

	SaveFileAsHelper$2(SaveFileAsHelper helper, String fileName)
	{
		this.helper = helper;
		this.fileName = fileName;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		helper.performSaveAs(fileName);
	}
}
