package unnamed;

/**
 * Told which bullet index was picked.
 */
public interface BulletListener
{
    public void onBulletChanged(int index);
}
