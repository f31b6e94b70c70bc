/*
 * Told when content changes and when the view has been updated.
 */
package unnamed;

public interface StateListener
{
    public void onContentChanged();

    public void onViewUpdated();
}
