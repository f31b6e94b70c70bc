/*
 * A pair of callbacks that a drawing pass calls at its start and at its end.
 */
package unnamed;

/**
 * Told when a pass that draws the cells starts and ends.
 */
public interface RenderCallback {
    void onRenderStarted();

    void onRenderFinished();
}
