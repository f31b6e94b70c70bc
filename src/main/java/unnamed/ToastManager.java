package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Use this class to show only one toast at a time in your app
 */
public final class ToastManager {
    /**
     * Single shared instance; only one toast exists at a time.
     */
    private static ToastManager instance = null;

    private static Context previousContext;
    public Toast toast;

    /**
     * Returns a toast for the given context with given text, reusing the previous
     * toast if the context is the same
     * 
     * @param context
     * @param text
     * @return ToastManager
     */
    public static synchronized ToastManager showToast(Context context, CharSequence text) {
        // Contexts are compared by identity; a different context object always creates a new
        // toast.
        if (previousContext == context && instance != null) {
            instance.toast.setText(text);
            instance.toast.setDuration(Toast.LENGTH_LONG);
            return instance;
        }

        previousContext = context;
        instance = new ToastManager(Toast.makeText(context, text, Toast.LENGTH_LONG));
        return instance;
    }

    private ToastManager(Toast toast) {
        this.toast = toast;
    }
}
