/*
 * Shows the hint window: it drops any current copy, sets the window half transparent at the top
 * offset, then adds it back through the window manager.
 */
package unnamed;

import android.view.Gravity;

final class ToastShowTask implements Runnable {
    private ToastHelper owner;

    ToastShowTask(ToastHelper toasthelper) {
        this.owner = toasthelper;
    }

    @Override
    public final void run() {
        ToastHelper toasthelper = this.owner;
        // Removing first avoids adding a view that is already attached, which the window manager
        // rejects.
        toasthelper.removeToast();
        // y sets the distance down from the top edge.
        toasthelper.layoutParams.gravity = Gravity.TOP;
        toasthelper.layoutParams.alpha = 0.5F;
        toasthelper.layoutParams.y = toasthelper.yOffset;
        if (toasthelper.layout.getParent() != null)
            toasthelper.windowManager.removeView(toasthelper.layout);
        toasthelper.windowManager.addView(toasthelper.layout, toasthelper.layoutParams);
    }
}
