/*
 * Logs a verbose test-point message each time the save button gains or loses focus, with the new
 * focus state; it changes nothing else.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.view.View;


class SaveFileAsHelper$1
implements android.view.View.OnFocusChangeListener
{
	private SaveFileAsHelper helper;

	SaveFileAsHelper$1(SaveFileAsHelper helper)
	{
		this.helper = helper;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		Logger.getLogger().verbose((new StringBuilder("TESTPOINT: ")).append("Save button got focus ").append(hasFocus).toString());
	}
}
