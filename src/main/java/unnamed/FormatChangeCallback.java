/*
 * One call per pick, with the level as a single int.
 */
package unnamed;

/** Told the list level picked in the toolbox's level list (0 none, 1.. bullets, 101.. numbering). */
public interface FormatChangeCallback {
    void onValueChanged(int level);
}
