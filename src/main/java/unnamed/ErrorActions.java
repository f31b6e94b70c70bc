package unnamed;

/**
 * Interface for generic error actions
 */
public interface ErrorActions {
    /**
     * Called after cancel button is clicked or the dialog is cancelled.
     */
    public void onCancel();

    /**
     * Called after retry button is clicked.
     */
    public void onRetry();

    /**
     * Called after overwrite button is clicked.
     */
    public void onOverwrite();

    /**
     * Called after skip button is clicked.
     */
    public void onSkip();
}
