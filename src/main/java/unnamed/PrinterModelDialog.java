/*
 * A printer-model chooser whose show accepts an activity and does nothing with it.
 */
package unnamed;

import android.app.Activity;

/**
 * Stand-in for a device maker's printer chooser, which this build does not have (its printing is
 * switched off in DeviceFeatures): shows nothing.
 */
public class PrinterModelDialog {

    public static void show(Activity activity) {
    }
}
