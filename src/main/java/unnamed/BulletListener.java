package unnamed;

/**
 * Told which bullet index was picked. The sheet screen hears its number-format button through it:
 * the index is the menu item to run, as a picked menu item.
 */
public interface BulletListener extends ItemSelectionListener
{
    public default void onBulletChanged(int index) {
        onItemSelected(index);
    }
}
