/*
 * Click listener that forwards every click to the zoomIn action of the controller for the given
 * ResizerView. Neither the clicked view nor the byte constructor argument is used.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickpoint.ResizerView;

public final class ResizerZoomInClickListener implements View.OnClickListener {

    private ResizerView resizerView;

    private ResizerZoomInClickListener(ResizerView view) {
        resizerView = view;
    }

    public ResizerZoomInClickListener(ResizerView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View v) {
        ResizerView.getController(resizerView).zoomIn();
    }
}
