package unnamed;

import android.content.Context;

/**
 * The update check of a screen that offers one.
 */
public final class UpdateChecker {

    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }
}
