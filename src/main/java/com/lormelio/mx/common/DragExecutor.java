/*
 * Moves a floating item image that sits in its own window and relays drag events to listeners. The
 * constructor takes the image, its window layout params and the touch offset; dragView repositions
 * it on each move, notifyListersAboutFinishDrop reports the drop, and stopDragging removes the
 * image and clears the list's dragging flag. After stopDragging the image reference is null, so
 * dragView and the drawable setters must not be called again.
 */
package com.lormelio.mx.common;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lormelio.mx.tablet.DnDListView;

import java.util.List;

public class DragExecutor {

	private Point touchOffset;
	private Point dragOffset;
	private Drawable normalDrawable;
	private ImageView itemView;
	private Drawable stoppedDrawable;
	private List<DnDListViewListener> listeners;
	private AdapterView<?> adapterView;
	private DnDListView listView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Handler handler;
	private int position;

	public DragExecutor(DnDListView fileSystemList, ImageView itemView, List<DnDListViewListener> listeners, WindowManager.LayoutParams layoutParams, Point dragOffset, Point touchOffset,
			AdapterView<?> parent, int position, Handler handler, Bitmap stoppedDragImage, WindowManager wm) {
		this.itemView = itemView;
		this.listeners = listeners;
		this.layoutParams = layoutParams;
		this.dragOffset = dragOffset;
		this.touchOffset = touchOffset;
		this.handler = handler;

		// Remembers the starting image so setItemDrawableNormal can restore it after
		// setItemDrawableStopped.
		normalDrawable = this.itemView.getDrawable();
		stoppedDrawable = new BitmapDrawable(stoppedDragImage);
		windowManager = wm;
		adapterView = parent;
		this.position = position;
		listView = fileSystemList;
	}

	public void dragView(int rawX, int rawY) {
		itemView.setVisibility(View.VISIBLE);
		// Subtracting the touch offset keeps the grabbed point under the finger: raw (300, 500)
		// with offset (40, 20) puts the window at (260, 480).
		layoutParams.x = rawX - touchOffset.x;
		layoutParams.y = rawY - touchOffset.y;
		windowManager.updateViewLayout(itemView, layoutParams);
		if (listeners.size() > 0) {
			for (DnDListViewListener listener : listeners) {
				listener.onDragging(adapterView, position, rawX, rawY);
			}
		}
	}

	public void notifyListersAboutFinishDrop(MotionEvent m) {
		if (listeners.size() > 0) {
			for (DnDListViewListener listener : listeners) {
				// Listeners are asked in list order and the first one returning true ends the
				// loop, so later ones never see that drop.
				if (listener.onFinishDrop(adapterView, position, (int) m.getRawX(), (int) m.getRawY())) {
					break;
				}
			}
		}
	}

	public void removeMessageAboutStart() {
		// Removes pending messages with what code 1 from the handler given to the constructor.
		handler.removeMessages(1);
	}

	public void setItemDrawableNormal() {
		itemView.setImageDrawable(normalDrawable);
	}

	public void setItemDrawableStopped() {
		itemView.setImageDrawable(stoppedDrawable);
	}

	public void stopDragging() {
		if(listView != null) {
			listView.setDragging(false);
		}
		if (itemView != null) {
			windowManager.removeView(itemView);
			// Nulling the reference makes a second stopDragging skip removeView.
			itemView = null;
		}
	}
}
