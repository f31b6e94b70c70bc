/*
 * Answers every query with false, whatever context is passed; the private constructor leaves only
 * the static method to call.
 */
package unnamed;

import android.content.Context;

/**
 * The beta's licence check (stand-in: the licence server cannot be had here). There is no key and
 * nothing sets one, so it always refuses and the beta counts as expired.
 */
public final class LicenseValidator {

    private LicenseValidator() {
    }

    public static boolean isValid(Context context) {
        return false;
    }
}
