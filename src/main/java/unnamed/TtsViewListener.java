/*
 * Receives two signals about the reading controls: hide them, or refresh them while reading
 * continues.
 */
package unnamed;

/** Told when the reading controls are to hide, or to show again while reading goes on. */
public interface TtsViewListener {
    void onTtsHidden();

    void onTtsRefresh();
}
