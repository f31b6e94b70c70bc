/*
 * Shows and hides a named set of views as one group, and remembers for each view the visibility it
 * gets while the group shows. hide sets every view GONE without forgetting those values, so the
 * next show restores each view as it was set.
 */
package unnamed;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of controls over an editor's document (buttons of the screen's layout): each kept under
 * a name with the visibility it takes while the group shows; the group shows and hides them
 * together.
 */
public abstract class DialogControls {

    /**
     * Both maps use the same names as keys and keep insertion order, so views change visibility in
     * the order they were added.
     */
    private final Map views = new LinkedHashMap();
    private final Map visibilities = new LinkedHashMap();
    private boolean showing;

    protected final void addView(String name, View view) {
        views.put(name, view);
        // Adding a view, even again under a name set earlier, resets its remembered visibility to
        // VISIBLE.
        visibilities.put(name, Integer.valueOf(View.VISIBLE));
    }

    /** The visibility the control takes while the group shows (at once, when it shows now). */
    protected final void setVisibility(String name, int visibility) {
        visibilities.put(name, Integer.valueOf(visibility));
        View view = (View) views.get(name);
        if (showing && view != null) {
            view.setVisibility(visibility);
        }
    }

    public void show() {
        showing = true;
        for (Object name : views.keySet()) {
            ((View) views.get(name)).setVisibility(((Integer) visibilities.get(name)).intValue());
        }
    }

    public void hide() {
        showing = false;
        for (Object view : views.values()) {
            ((View) view).setVisibility(View.GONE);
        }
    }

    public final boolean isShowing() {
        return showing;
    }
}
