/*
 * A single method; a false result leaves the key unhandled.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * Gets the back key before the soft keyboard does; true when it has handled it.
 */
public interface OnBackKeyListener {
    boolean handleBackKey(KeyEvent event);
}
