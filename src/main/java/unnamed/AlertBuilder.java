/*
 * Plain AlertDialog.Builder subclass that adds nothing beyond a constructor taking a context.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert dialog builder of the MX screens.
 */
public class AlertBuilder extends AlertDialog.Builder {

    public AlertBuilder(Context context) {
        super(context);
    }
}
