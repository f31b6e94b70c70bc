package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

import com.qo.android.quickword.ui.QWInsertTableLayout;

/**
 * Grid that holds the insert-table cells but refuses move events.
 */
public final class InsertTableGridView extends GridView {
    public InsertTableGridView(QWInsertTableLayout layout, Context context) {
        super(context);
        this.layout = layout;
    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Move events are not handled by the grid itself.
        if (motionEvent.getAction() == 2) {
            // Returning false reports the event as unhandled, so a drag never reaches the GridView
            // handling. All other actions take the normal path.
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    private QWInsertTableLayout layout;
}
