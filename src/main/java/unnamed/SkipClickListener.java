/*
 * Forwards the neutral button to ErrorActions.onSkip; showError adds it only when called with
 * showSkip true.
 */
package unnamed;

import android.content.DialogInterface;

final class SkipClickListener implements DialogInterface.OnClickListener {
    private ErrorActions listener;


    SkipClickListener(ErrorActions list) {
        listener = list;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onSkip();
    }

}
