/*
 * Click listener that forwards every click to the edit action of the controller for the given
 * ResizerView. Neither the clicked view nor the byte constructor argument is used.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickpoint.ResizerView;

public final class ResizerEditClickListener implements View.OnClickListener {

    private ResizerView resizerView;

    private ResizerEditClickListener(ResizerView view) {
        resizerView = view;
    }

    public ResizerEditClickListener(ResizerView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View v) {
        ResizerView.getController(resizerView).edit();
    }
}
