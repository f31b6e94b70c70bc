/*
 * Single-method callback that receives the integer id of the chosen popup command.
 */
package unnamed;

/** Told of the command chosen in an ActionPopup. */
public interface ActionPopupListener {
    void onAction(int id);
}
