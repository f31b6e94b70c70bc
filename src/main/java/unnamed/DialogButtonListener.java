/*
 * A callback that does nothing when the message's OK is pressed, so the dialog only closes.
 */
package unnamed;

/**
 * The OK of the message about a wrong formula: the message only closes; what follows is the
 * dismiss listener's (DismissListener).
 */
public final class DialogButtonListener implements SimpleCallback {
    @Override
    public final void call() {
    }
}
