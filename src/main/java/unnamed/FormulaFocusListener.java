/*
 * Callbacks for the formula bar gaining and losing the keyboard focus.
 */
package unnamed;

/**
 * Told when the formula bar takes the focus (the keyboard comes up) and gives it back.
 */
public interface FormulaFocusListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
