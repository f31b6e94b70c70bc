package unnamed;

/**
 * Told when a tab operation begins and ends.
 */
public interface TabListener
{
    public void onBegin();

    public void onFinish();
}
