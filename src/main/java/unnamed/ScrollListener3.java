/*
 * Scroll listener that refreshes the selection UI both when scrolling starts and when it ends.
 */
package unnamed;

final class ScrollListener3 implements ScrollListener {
	
    private SelectionController owner;
    
    ScrollListener3(SelectionController owner) {
    	this.owner = owner;
    }

	@Override
	public final void onScrollStart() {
		owner.refreshSelectionUi();		
	}

	@Override
	public final void onScrollEnd() {
		owner.refreshSelectionUi();
	}
}
