/*
 * Told of a new current index and of a reset.
 */
package unnamed;

public interface ViewListener
{
    public void onIndexChanged(int index);

    public void onReset();
}
