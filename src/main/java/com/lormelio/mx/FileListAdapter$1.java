package com.lormelio.mx;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.qo.android.base.ResourceHelper;

//Adding a touch listener to the list item, so that when a user touches the checkbox or the area around the check box it is toggled.
	class FileListAdapter$1 implements View.OnTouchListener {
		/**
		 * Touch listener for one row: a press on the check box or up to 20 pixels left of it
		 * toggles the item.
		 */
		private View itemView;
		private int position;
		private FileListAdapter adapter;

		FileListAdapter$1(FileListAdapter adapter ,View view, int position){
			this.adapter = adapter;
			this.itemView = view;
			this.position = position;
		}
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			CheckBox ch = (CheckBox)itemView.findViewById(ResourceHelper.getViewId("file_marked"));
			boolean isHandled = false;
			if(ch != null){
				// Only ACTION_DOWN is consumed, so one touch toggles once; touches further left
				// fall through to normal row clicks.
				if(event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > ch.getLeft() - 20){
					adapter.model.toggleItemChecked(position);
					isHandled = true;
				}
			}
			return isHandled;
		}
	}
