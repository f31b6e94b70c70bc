/*
 * Walks the decor view of each registered activity depth first and appends each visible view's id
 * name, comma-separated, to one string. describeVisibleViews is the same call under another name.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the views that are shown on the registered screens, by id name, for the test log.
 */
public final class ViewDump {
    private ViewDump() {
    }

    public static String dump() {
        StringBuilder out = new StringBuilder();
        // This goes over a copy of the registry, so a register during the walk does not disturb
        // it; items that are not activities, and activities without a window, are skipped.
        for (Object item : ViewRegistry.instance.getRegistered()) {
            if (item instanceof Activity && ((Activity) item).getWindow() != null) {
                collect(((Activity) item).getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    public static String describeVisibleViews() {
        return dump();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is left out together with all its children, even the visible ones.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // An id without a resource entry name is written in hex instead, so one odd id
                // cannot stop the dump.
                name = Integer.toHexString(view.getId());
            }
            // The separator goes before every name except the first.
            if (out.length() > 0) {
                out.append(", ");
            }
            out.append(name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
