/*
 * Intercepts touches on the popup window and records each touch's y in the toolbox. An outside
 * touch is consumed when no anchor is set, or when its raw point lies strictly inside the anchor's
 * on-screen rectangle, so the window's default outside handling is skipped. Every other touch
 * returns false and is handled as usual.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener2 implements View.OnTouchListener {
	
	private ToolboxPopup toolbox;
	
	public boolean onTouch(View v, MotionEvent event) {
		toolbox.touchY = event.getY();
        Rect rect = new Rect();
        if(toolbox.anchor != null)
        	toolbox.anchor.getGlobalVisibleRect(rect);
        // consume outside touches unless an anchor is set and the touch is outside of it
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE && 
             (toolbox.anchor == null ||
             (event.getRawX()>rect.left && 
             event.getRawX()<rect.right &&
             event.getRawY()>rect.top &&
             event.getRawY()<rect.bottom))) {
            return true;
        }
        return false;
	}
	
	PopupTouchListener2(ToolboxPopup toolbox) {
			this.toolbox = toolbox;
	}
}
