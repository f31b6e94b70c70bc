package com.lormelio.mx;

import android.view.View;

import com.qo.logger.Log;

/**
 * Only logs focus changes of the Save button.
 */
class SaveFileAsHelper$1
implements android.view.View.OnFocusChangeListener
{
	private SaveFileAsHelper helper;

	SaveFileAsHelper$1(SaveFileAsHelper savefileashelper)
	{
		helper = savefileashelper;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		Log.verbose((new StringBuilder("TESTPOINT: ")).append("Save button got focus ").append(hasFocus).toString());
	}
}
