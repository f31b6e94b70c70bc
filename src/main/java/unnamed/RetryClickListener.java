/*
 * Forwards the positive button to ErrorActions.onRetry; showError adds it for an MxCommException,
 * or an MxServerException with code 1084.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private ErrorActions listener;


    RetryClickListener(ErrorActions list) {
        listener = list;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onRetry();
    }

}
