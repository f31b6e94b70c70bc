/*
 * Adds a typing-finished callback to the function panel's open and close callbacks.
 */
package unnamed;

/**
 * Told when typing in the formula bar is done, and when the function panel opens and closes.
 */
public interface FormulaInputListener extends FunctionPanelListener {
    void onInputDone();
}
