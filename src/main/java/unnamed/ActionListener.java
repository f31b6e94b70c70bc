package unnamed;

/**
 * Told of the result of each sheet action that was done.
 */
public interface ActionListener {
    void onActionResult(ActionResult result);
}
