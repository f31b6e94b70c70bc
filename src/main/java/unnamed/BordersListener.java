/*
 * Get and set pair the border chooser uses to read and apply lines.
 */
package unnamed;

import java.util.Set;

/**
 * Reads and changes the border lines (a set of BorderLine) of the selection a border chooser
 * edits.
 */
public interface BordersListener {
    Set getBorders();

    void setBorders(Set borders);
}
