/*
 * Holds one shared, lock-guarded view setting and a dirty flag for the spreadsheet screen. A
 * setter marks the settings dirty only when the value really changes. save() clears the flag and
 * calls refresh() on every registered SheetListener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The spreadsheet screen's view settings (whether the grid follows a selection that runs off the
 * screen). A changed setting leaves them dirty until they are saved; saving tells the listeners,
 * which show the sheet again with them.
 */
public final class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    /**
     * Raw list that holds only SheetListener objects, each at most once and never null, because
     * addListener checks both.
     */
    private final List listeners = new ArrayList();
    private boolean autoScrollEnabled = true;
    private boolean dirty;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    public final synchronized void addListener(SheetListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final synchronized boolean isAutoScrollEnabled() {
        return autoScrollEnabled;
    }

    public final synchronized void setAutoScrollEnabled(boolean enabled) {
        if (enabled != autoScrollEnabled) {
            autoScrollEnabled = enabled;
            dirty = true;
        }
    }

    public final synchronized boolean isDirty() {
        return dirty;
    }

    /**
     * The flag is cleared and the listeners are copied under the lock, but refresh() runs outside
     * it. A listener can therefore call back into this object, or add a listener, without
     * blocking; one added during the loop is not told until the next save.
     */
    public final void save() {
        Object[] toTell;
        synchronized (this) {
            dirty = false;
            toTell = listeners.toArray();
        }
        for (int i = 0; i < toTell.length; i++) {
            ((SheetListener) toTell[i]).refresh();
        }
    }
}
