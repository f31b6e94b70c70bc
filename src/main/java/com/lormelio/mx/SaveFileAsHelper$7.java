/*
 * Dialog button handler that accepts a changed extension and saves the name as typed, new
 * extension included.
 */
package com.lormelio.mx;

import android.content.DialogInterface;

class SaveFileAsHelper$7
implements android.content.DialogInterface.OnClickListener
{
	private SaveFileAsHelper helper;
	private String fileName;

	SaveFileAsHelper$7(SaveFileAsHelper helper, String fileName)
	{
		this.helper = helper;
		this.fileName = fileName;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		helper.performSaveAs(fileName);
	}
}
