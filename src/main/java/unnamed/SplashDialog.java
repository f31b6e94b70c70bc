/*
 * Wraps a themed full-screen dialog: the constructor builds it, setListener wires the show and
 * dismiss callbacks, and show displays it and schedules its own dismissal on the main thread after
 * SPLASH_TIME. A tap anywhere cancels it sooner, and either way the dismiss listener runs.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.qo.android.base.ResourceHelper;

/**
 * The splash screen: a full-screen dialog with the splash layout that closes itself after
 * SPLASH_TIME or at a tap.
 */
public final class SplashDialog {

    /**
     * Milliseconds, as postDelayed takes them.
     */
    public static final long SPLASH_TIME = 1500;

    private final Activity activity;
    private final Dialog dialog;

    public SplashDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, ResourceHelper.getStyleId("Theme_Splash"));
        this.dialog.setContentView(ResourceHelper.getLayoutId("splash"));
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The listener hears the dialog being shown; the activity hears it being dismissed.
     */
    public void setListener(SplashDialogListener listener) {
        // Must be called before show, or the show callback is missed.
        dialog.setOnShowListener(listener);
        dialog.setOnDismissListener(new SplashDismissListener(activity));
    }

    public void show() {
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // A tap may have closed it already, so the check skips a second dismiss.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SPLASH_TIME);
    }
}
