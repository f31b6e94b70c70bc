/*
 * Two callbacks: one sets the bottom margin, the other clears it.
 */
package unnamed;

/**
 * Places the sheets bar: a bottom margin while something covers the foot of the screen, none
 * otherwise.
 */
public interface TabsCallback {
    void applyBottomMargin();

    void onResetBottomMargin();
}
