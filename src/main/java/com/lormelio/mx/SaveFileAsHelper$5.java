/*
 * Dialog button handler that keeps an added extension and saves the name as typed; it is used when
 * the original name had none.
 */
package com.lormelio.mx;

import android.content.DialogInterface;

class SaveFileAsHelper$5
implements android.content.DialogInterface.OnClickListener
{
	private SaveFileAsHelper helper;
	private String fileName;

	SaveFileAsHelper$5(SaveFileAsHelper helper, String fileName)
	{
		this.helper = helper;
		this.fileName = fileName;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		helper.performSaveAs(fileName);
	}
}
