/*
 * Returns the running platform's SDK_INT, so version checks read it from one place.
 */
package unnamed;

import android.os.Build;

/**
 * The platform API level the program runs on.
 */
public final class ApiLevel {

    public static int get() {
        return Build.VERSION.SDK_INT;
    }
}
