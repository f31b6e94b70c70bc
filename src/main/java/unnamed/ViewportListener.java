/*
 * There is one callback with no arguments, so the implementer must find the selection and the
 * viewport on its own.
 */
package unnamed;

/**
 * Told when the visible part of the sheet may have left the selection behind (the format toolbox
 * moved or changed size), so the selected cell is brought back into view.
 */
public interface ViewportListener {
    void ensureSelectionVisible();
}
