/*
 * Dialog button handler that cancels the rename by putting the original file name back into the
 * box.
 */
package com.lormelio.mx;

import android.content.DialogInterface;

class SaveFileAsHelper$3
implements android.content.DialogInterface.OnClickListener
{
	private SaveFileAsHelper helper;

	SaveFileAsHelper$3(SaveFileAsHelper helper)
	{
		this.helper = helper;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		helper.restoreOriginalName();
	}
}
