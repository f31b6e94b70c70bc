/*
 * Sets up multitouch gesture handling for an activity context when the app's features allow it.
 * The constructor picks a native or legacy gesture delegate and wires a TouchHandler carrying the
 * caller's listener to it; for a PdfActivity it also registers that handler for touch events.
 * onTouchEvent then forwards each MotionEvent to the handler, binding the render view on the first
 * call, and onStop releases the delegate. The context must be an Activity for the legacy path and
 * for touch handling.
 */
package com.qo.android.multitouch;

import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PdfActivity;

import unnamed.AppConfig;
import unnamed.LegacyGestureDelegate;
import unnamed.AppFeatures;
import unnamed.GestureDelegateFactory;
import unnamed.TouchHandler;
import unnamed.GestureDelegate;

public class QOMultitouchGestureDetector {
	private Context context;

	private GestureDelegate gestureDelegate;

		private TouchHandler touchHandler;
		private View renderView;

	/**
	 * Leaves every field null, so onTouchEvent on an instance built this way always returns false
	 * and onStop does nothing.
	 */
	public QOMultitouchGestureDetector(final OnMultitouchGestureListener multitouchGestureListener) {
	}

        public QOMultitouchGestureDetector(Context context, final OnMultitouchGestureListener multitouchGestureListener) {
            super();
            this.context = context;

            AppConfig.init(context);

            if (AppFeatures.isMultitouchSupported()) {
                try {

                    if (AppFeatures.isNativeMultitouch()) {
                        gestureDelegate = GestureDelegateFactory.create();
                    } else if (AppFeatures.isLegacyMultitouch()) {
                        // The legacy path also turns the screen on.
                        gestureDelegate = new LegacyGestureDelegate(this);
                        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    }

                    touchHandler = new TouchHandler(null, null);
                    touchHandler.setListener(multitouchGestureListener);
                    if (context instanceof PdfActivity) {
                        ((PdfActivity) context).setTouchEventListener(touchHandler);
                    }

                    gestureDelegate.setTouchHandler(touchHandler);
                    gestureDelegate.attach(context);

                } catch (IllegalAccessException e) {
                    // Each of these failures is only logged, leaving the detector partly set up;
                    // fields assigned before the failure keep their values.
                    Logger.getLogger().error("initMT: ", e);
                } catch (InstantiationException e) {
                    Logger.getLogger().error("initMT: ", e);
                } catch (ClassNotFoundException e) {
                    Logger.getLogger().error("initMT: ", e);
                }
            }
        }

		public void onStop() {
			// Null when multitouch is unsupported or setup failed before a delegate was made, so
			// release is skipped.
			if (gestureDelegate != null) {
				gestureDelegate.release();
			}
		}

    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean f = false;
        // No handler means multitouch was never set up, so the event is reported as not handled.
        if (touchHandler == null) {
            return f;
        } else {
            // The render view is looked up lazily on the first touch.
            if (renderView == null) {
                renderView = ((Activity)context).findViewById(ResourceHelper.getViewId("cer_render_view"));
                touchHandler.setView(renderView);
            }

            f = touchHandler.handleTouch(motionEvent);

            return f;
        }
    }

	public interface OnMultitouchGestureListener {


		/**
		 * A callback for finger pinch action.
		 */
		boolean onZoom(MotionEvent event, MotionEvent event2, float speed);

	}
}
