/*
 * A process-wide singleton that holds a list of objects without duplicates. register, clear and
 * getRegistered synchronize on the registry, and getRegistered returns a copy, so callers iterate
 * a snapshot, not the live list. handleOutOfMemory goes over that snapshot and posts the dialog to
 * the UI thread of each registered OfficeActivity, so any thread may call it.
 */
package unnamed;

import android.app.Activity;

import com.qo.android.quickcommon.OfficeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects of the open spreadsheet screen that outlive one call: the activity, the freeze-pane
 * controller, the licence check. An out-of-memory failure in the background is shown by the
 * registered editor activity.
 */
public final class ViewRegistry {
    public static final ViewRegistry instance = new ViewRegistry();

    private final List registered = new ArrayList();

    private ViewRegistry() {
    }

    public final synchronized void register(Object item) {
        // Null is ignored, and an item that is already present by equals is not added again.
        if (item != null && !registered.contains(item)) {
            registered.add(item);
        }
    }

    public final synchronized void clear() {
        registered.clear();
    }

    public final synchronized List getRegistered() {
        // It returns a copy, so iterating outside the lock cannot clash with a later register or
        // clear.
        return new ArrayList(registered);
    }

    public final void handleOutOfMemory() {
        for (Object item : getRegistered()) {
            if (item instanceof OfficeActivity) {
                final OfficeActivity activity = (OfficeActivity) item;
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showOutOfMemoryDialog();
                    }
                });
            }
        }
    }
}
