package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public final class ProgressDialog2 extends AlertDialog implements Runnable {

    private View dialogView;
    private TextView progressText;
    /**
     * Volatile because it is written by the show and dismiss calls and read in run on the view's
     * thread.
     */
    private volatile int progress;

    /**
     * Class creation method
     * 
     * @param context
     *        the context in witch alert dialog will be showed
     */
    public ProgressDialog2(Context context) {
        super(context);
        dialogView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("quickpoint_progress"), null);
        setView(dialogView);

        progressText = (TextView) dialogView.findViewById(ResourceHelper.getViewId("progress_text"));
    }

    /**
     * Dismisses the progress dialog
     * 
     * @param view
     *        the view on which the post method is called, in order to dismiss the dialog
     */
    public final void showDelayed(View view) {
        // A progress of 0 makes run dismiss the dialog, so this dismisses it rather than showing
        // it.
        progress = 0;
        view.post(this);
    }

    /**
     * Shows the progress dialog with a delay
     * 
     * @param view
     *        the view on which the post method is called, in order to show the dialog
     * @param progress
     *        the resource id of the text that is displayed in the dialog
     */
    public final void showProgress(View view, int progress) {
        this.progress = progress;
        // Showing waits 800 ms; a dismiss posted in the meantime sets 0, so a fast operation never
        // shows the dialog.
        view.postDelayed(this, 800);
    }

    @Override
    public final void run() {
        // Reads the volatile field once so the check and the setText use the same value.
        int currentProgress = progress;
        if (currentProgress != 0) {
            // The value is treated as a string resource id, not a percentage.
            progressText.setText(currentProgress);
            show();
        } else {
            dismiss();
        }
    }
}
