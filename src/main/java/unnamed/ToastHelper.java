/*
 * Shows a hint as a toast-style overlay window. The constructor inflates the hint layout and
 * prepares the window parameters, and showTask places the layout near the top of the screen
 * through the window manager. hideTask, posted by scheduleHide, removes it again. The tasks share
 * the layout, parameters and window manager held here, and the handler runs them on the thread
 * that built this helper.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.graphics.PixelFormat;

import com.qo.android.quickcommon.OfficeActivity;

import java.util.ArrayList;

public final class ToastHelper {
    LinearLayout layout;
    private OfficeActivity activity;
    public final Handler handler = new Handler();
    private ArrayList items = new ArrayList();
    public TextView textView;
    WindowManager.LayoutParams layoutParams;
    int yOffset;
    WindowManager windowManager;
    /**
     * Runs ToastShowTask, which adds the layout as a window again each time it runs.
     */
    public final Runnable showTask = new ToastShowTask(this);
    private final Runnable hideTask = new ToastHideTask(this);

    public ToastHelper(OfficeActivity screen) {
        this.activity = screen;
        this.layout = (LinearLayout) this.activity.getLayoutInflater().inflate(
                ResourceHelper.getLayoutId("qs_function_hint"),
                (ViewGroup) this.activity.findViewById(ResourceHelper.getViewId("toast_layout_root")), true);
        this.textView = (TextView) this.layout.findViewById(ResourceHelper.getViewId("toast_text"));
        this.windowManager = this.activity.getWindowManager();
        // The offset is 55 dp converted to pixels for the screen density.
        this.yOffset = (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        55.0F,
                        this.activity.getResources().getDisplayMetrics());
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay never takes touches or focus, so input keeps going to the activity beneath
        // it.
        this.layoutParams.flags = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        this.layoutParams.setTitle("Toast");
    }

    public final void removeToast() {
        // Removing only an attached layout avoids the window manager's error for a view it does
        // not hold.
        if ((this.layout != null) && (this.layout.getParent() != null))
            this.windowManager.removeView(this.layout);
    }

    public final void scheduleHide() {
        this.handler.post(this.hideTask);
    }
}
