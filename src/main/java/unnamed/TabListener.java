package unnamed;

/**
 * Told when a tab operation begins and ends.
 */
public interface TabListener
{
    public void onBegin();

    /** The sheet screen has nothing to do when a tab operation ends. */
    public default void onFinish() {
    }
}
