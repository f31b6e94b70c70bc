/*
 * A single callback that receives the picked style's int code once for each pick.
 */
package unnamed;

/**
 * Hears the list style picked in a numbering grid: 0 none, 1..9 bulleted, 101..109 numbered,
 * 201..207 outline numbered.
 */
public interface NumberSelectionListener {
    void onNumberSelected(int value);
}
