/*
 * Lazily creates one SharedState per holder; synchronization makes concurrent first calls share
 * it.
 */
package unnamed;

public final class InstanceHolder {
    private volatile SharedState instance;

    public final synchronized SharedState getInstance() {
        if (this.instance == null) {
            this.instance = new SharedState();
        }
        return this.instance;
    }
}
