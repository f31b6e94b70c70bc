/*
 * While the activity's action popup is showing, each touch move refreshes it and consumes the
 * event, so the view does not also handle the drag. Any other event, or no visible popup, returns
 * false for normal handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.lormelio.mx.FileListActivity;

public final class SelectionTouchListener implements View.OnTouchListener {
    private FileListActivity activity;


    public SelectionTouchListener(FileListActivity act) {
        activity = act;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && FileListActivity.getActionPopup(this.activity) != null
                && FileListActivity.getActionPopup(this.activity).isShowing()) {
            FileListActivity.getActionPopup(this.activity).refresh();
            return true;
        }
        return false;
    }

}
