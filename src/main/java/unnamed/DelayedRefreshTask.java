/*
 * Posted task that only refreshes the selection controller's toolbar when it runs.
 */
package unnamed;

final class DelayedRefreshTask implements Runnable {
	
    private SelectionController owner;
    
    DelayedRefreshTask(SelectionController owner) {
    	this.owner = owner;
    }

	@Override
	public final void run() {
		owner.updateToolbar();
	}
}
