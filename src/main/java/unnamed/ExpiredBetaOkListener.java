/*
 * OK only dismisses the notice, which triggers its dismiss listener; the activity passed in is not
 * kept.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK on the expired-beta notice closes the notice; its dismiss listener ends the screen.
 */
public final class ExpiredBetaOkListener implements DialogInterface.OnClickListener {

    public ExpiredBetaOkListener(Activity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
