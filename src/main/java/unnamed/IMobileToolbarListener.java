/*
 * Single callback with no arguments, so each listener has to know which tab it stands for.
 */
package unnamed;

/** Told when a tab of a toolbox (QWDragTableToolbox) is tapped. */
public interface IMobileToolbarListener {
    void onClick();
}
