/*
 * Forwards a row's check box changes to the adapter's model. It records the new checked state for
 * the position given at construction, first playing a click sound when the device flag asks for
 * it.
 */
package com.lormelio.mx;

import android.view.SoundEffectConstants;
import android.widget.CompoundButton;

import unnamed.DeviceFeatures;

class FileListAdapter$CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
		private final int position;
		private FileListAdapter adapter;

		FileListAdapter$CheckBoxListener(FileListAdapter adapter, int position){
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
			if(DeviceFeatures.clickOnItemSelect)
        	{
				view.playSoundEffect(SoundEffectConstants.CLICK);
        	}
			adapter.model.setItemChecked(position, isChecked);
		}

	}
